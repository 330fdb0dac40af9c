package com.wellevia.retrofit2.converter.gson;

import com.wellevia.google.gson.Gson;
import com.wellevia.google.gson.JsonIOException;
import com.wellevia.google.gson.TypeAdapter;
import com.wellevia.google.gson.stream.JsonReader;
import com.wellevia.google.gson.stream.JsonToken;
import com.wellevia.okhttp3.ResponseBody;
import com.wellevia.retrofit2.Converter;

import java.io.IOException;

/**
 * Parses a response body with the given adapter and always closes the body.
 */
final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
  private final Gson gson;
  private final TypeAdapter<T> adapter;

  GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

  @Override public T convert(ResponseBody value) throws IOException {
    JsonReader jsonReader = new JsonReader(value.charStream());
    try {
        T result = adapter.read(jsonReader);
        // Trailing content after the first value is rejected rather than silently ignored.
        if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
            throw new JsonIOException("JSON document was not fully consumed.");
        }
        return result;
    } finally {
        // Runs on success and on every parse failure, so the body is never left open.
        value.close();
    }
  }
}
