/*
 * Builds one shared OkHttp client and sends asynchronous GET requests through it. The client uses
 * two-minute connect, read and write timeouts and does not retry on connection failure. Its
 * interceptor reads MainApplication.loginToken each time a request is sent, so a token set after
 * the client is built applies to every later call. The parameterised get first runs setParams to
 * build a URL-encoded query string, then enqueues the call. OkHttp runs the RequestBack callback
 * on its own dispatcher threads, not the caller's thread.
 */
package com.calvivan.httputils;

import android.net.Uri;
import android.text.TextUtils;

import com.calvivan.MainApplication;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OKHttpUtils {

    /**
     * volatile makes the instance created inside the lock visible to threads that read it through
     * the unsynchronised first check.
     */
    private static volatile OKHttpUtils mInstance;
    OkHttpClient client;

    /**
     * Double-checked locking: the second null check inside the lock stops two racing threads from
     * each building a client. The constructor is still public, so other instances with their own
     * clients can be created.
     */
    public static OKHttpUtils getInstance() {
        if (mInstance == null) {
            synchronized (OKHttpUtils.class) {
                if (mInstance == null) {
                    mInstance = new OKHttpUtils();
                }
            }
        }
        return mInstance;
    }

    public OKHttpUtils() {
        client = new OkHttpClient()
                .newBuilder()
                .connectTimeout(2 * 60L, TimeUnit.SECONDS)
                .readTimeout(2 * 60L, TimeUnit.SECONDS)
                .writeTimeout(2 * 60L, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .addInterceptor(mTokenInterceptor)
                .build();
    }

    /**
     * Field initialisers run before the constructor body, so this interceptor already exists when
     * the constructor passes it to addInterceptor.
     */
    Interceptor mTokenInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            // With no login token the request goes out unchanged, with no Authorization header.
            if (MainApplication.loginToken == null) {
                return chain.proceed(originalRequest);
            }
            // newBuilder copies the request, so the header goes only on the copy that is sent.
            Request authorised = originalRequest.newBuilder().addHeader("Authorization", "bearer "
                    + MainApplication.loginToken).build();
            return chain.proceed(authorised);
        }
    };


    public void get(String url, RequestBack callBack) {
        Request request = new Request.Builder().url(url).build();
        Call call = client.newCall(request);
        call.enqueue(callBack);
    }

    public void get(String baseUrl, Map<String, String> params, RequestBack callBack) {
        String url = setParams(baseUrl, params, null);
        Request request = new Request.Builder().url(url).build();
        Call call = client.newCall(request);
        call.enqueue(callBack);
    }

    public String setParams(String baseUrl, Map<String, String> params, Map<String, List<String>> paramsList) {
        if (TextUtils.isEmpty(baseUrl)) {
            return baseUrl;
        }

        if (params == null || params.size() == 0) {
            return baseUrl;
        }

        baseUrl += "?";
        for (String key : params.keySet()) {
            // 参数
            baseUrl += Uri.encode(key) + "=" + Uri.encode(params.get(key)) + "&";
        }
        // Each value in a list becomes its own pair under the same key, so {k:[1,2]} adds
        // "k=1&k=2&".
        if (paramsList != null) {
            for (String key : paramsList.keySet()) {
                // 遍历集合
                List<String> list = paramsList.get(key);
                for (String value : list) {
                    baseUrl += Uri.encode(key) + "=" + Uri.encode(value) + "&";
                }
            }
        }

        // Removes the trailing '&' left after the last pair; params is non-empty here, so the
        // string always ends with one.
        return baseUrl.substring(0, baseUrl.length() - 1);
    }

}
