/*
 * Parses a response body into a value of the adapter's type and requires the body to hold exactly
 * one JSON value.
 */
package com.wellevia.retrofit2.converter.gson;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import okhttp3.ResponseBody;
import retrofit2.Converter;

import java.io.IOException;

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
        // Trailing content after the first value, for example a body of {}{}, raises
        // JsonIOException instead of being ignored.
        if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
            throw new JsonIOException("JSON document was not fully consumed.");
        }
        return result;
    } finally {
        // The body is closed both after a successful parse and after any parse failure.
        value.close();
    }
  }
}
