/*
 * Serializes a Java value into a UTF-8 JSON request body, using the Gson adapter the factory
 * picked for the value's type.
 */
package com.wellevia.retrofit2.converter.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import retrofit2.Converter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

final class GsonRequestBodyConverter<T> implements Converter {
  private static final MediaType mediaType = MediaType.get("application/json; charset=UTF-8");
  private static final Charset utf8Charset = Charset.forName("UTF-8");

  private final Gson gson;
  private final TypeAdapter<T> adapter;

  GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

  /**
   * The cast is unchecked, so a value of the wrong type is not caught here and fails inside the
   * adapter's write instead.
   */
  @Override public Object convert(Object value) throws IOException {
    return toRequestBody((T) value);
  }


  public RequestBody toRequestBody(T value) throws IOException {
    Buffer buffer = new Buffer();
    OutputStreamWriter writer = new OutputStreamWriter(buffer.outputStream(), utf8Charset);
    // Creating the writer through Gson applies that Gson instance's writer settings to the output.
    JsonWriter jsonWriter = gson.newJsonWriter(writer);
    adapter.write(jsonWriter, value);
    // Closing flushes the JsonWriter and OutputStreamWriter into the buffer, so it must come
    // before the buffer's bytes are read.
    jsonWriter.close();
    return RequestBody.create(mediaType, buffer.readByteString());
  }
}
