/*
 * Builds the Retrofit API a subclass calls through. getServiceBuilder gives a builder bound to
 * this service; its calls collect a base URL, headers and the Gson converter, and build makes the
 * HTTP client and stores the created API in the api field. The builder is an inner class, so build
 * writes the api of the service that made it.
 */
package com.jalbevio.commons.server;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Base of the REST services: the subclass builds its Retrofit API once, with a base URL and the
 * headers sent with every call.
 */
public abstract class Service<T> {

    /**
     * Null until a builder's build has run.
     */
    protected T api;

    protected ServiceBuilder getServiceBuilder() {
        return new ServiceBuilder();
    }

    public class ServiceBuilder {
        private final Map<String, String> headers = new LinkedHashMap<>();
        private final Retrofit.Builder retrofit = new Retrofit.Builder();

        public ServiceBuilder baseUrl(String baseUrl) {
            retrofit.baseUrl(baseUrl);
            return this;
        }

        public ServiceBuilder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public ServiceBuilder useGsonConverter() {
            retrofit.addConverterFactory(GsonConverterFactory.create());
            return this;
        }

        public void build(Class<T> apiClass) {
            // The interceptor reads the builder's header map on every request, so each collected
            // header is set on a copy of the request, and header replaces any value of that name
            // the request already has.
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
                Request.Builder request = chain.request().newBuilder();
                headers.forEach(request::header);
                return chain.proceed(request.build());
            }).build();
            api = retrofit.client(client).build().create(apiClass);
        }
    }
}
