// Stands in for the maker's closed network SDK (com.belnofen.networksdk): Retrofit services on OkHttp and the
// in-tree Gson converter. A request's "change_base_url" header names the host it goes to (scheme, host, port).
package com.belnofen.networksdk;

import android.content.Context;

import com.belnofen.networksdk.utils.Logger;
import com.wellevia.retrofit2.converter.gson.GsonConverterFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;

public class ApiServiceManager {
    private static final ApiServiceManager INSTANCE = new ApiServiceManager();
    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();
    private Retrofit retrofit;

    public static ApiServiceManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, InitConfig config) {
        Logger.debug = config.debugMode;
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            String base = request.header("change_base_url");
            if (base == null) {
                return chain.proceed(request);
            }
            HttpUrl host = HttpUrl.get(base);
            HttpUrl url = request.url().newBuilder().scheme(host.scheme()).host(host.host()).port(host.port()).build();
            Logger.d("ApiServiceManager", request.method() + " " + url);
            return chain.proceed(request.newBuilder().removeHeader("change_base_url").url(url).build());
        }).build();
        retrofit = new Retrofit.Builder().baseUrl("http://localhost/").client(client)
                .addConverterFactory(GsonConverterFactory.create())
                // as Retrofit does on Android: answers arrive on the main thread
                .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post).build();
        services.clear();
    }

    @SuppressWarnings("unchecked")
    public <T> T obtainService(Class<T> service) {
        if (retrofit == null) {
            throw new IllegalStateException("ApiServiceManager not initialised");
        }
        return (T) services.computeIfAbsent(service, retrofit::create);
    }
}
