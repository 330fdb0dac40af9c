/*
 * Builds Retrofit converters that turn HTTP bodies into Java objects and back through one shared
 * Gson instance. For each requested type, the factory asks Gson for a TypeAdapter and wraps it in
 * a request or response converter. Both directions therefore reuse the same Gson settings and
 * adapter lookup.
 */
package com.wellevia.retrofit2.converter.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public final class GsonConverterFactory extends Converter.Factory {

  public static GsonConverterFactory create() {
    return create(new Gson());
  }

  /**
   * Rejects null at creation, so the error shows up when the factory is built rather than on the
   * first converted body.
   */
  public static GsonConverterFactory create(Gson gson) {
    if (gson == null) {
      throw new NullPointerException("gson == null");
    }
    return new GsonConverterFactory(gson);
  }

  private final Gson gson;

  private GsonConverterFactory(Gson gson) {
    this.gson = gson;
  }

  @Override
  public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                          Retrofit retrofit) {
    // Annotations and the Retrofit instance are not consulted, so the adapter depends only on the
    // declared type.
    TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
    return new GsonResponseBodyConverter<>(gson, adapter);
  }

  @Override
  public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                                Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
    TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
    return new GsonRequestBodyConverter<>(gson, adapter);
  }
}
