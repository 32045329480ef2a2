/*
 * OkHttp interceptor that logs each request's URL, status code and elapsed milliseconds, returning
 * the response unchanged.
 */
package com.my.xze.net.http.client;

import com.my.xze.utils.LogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 接口日志：记录每个请求的地址、返回码与耗时
 */
public class ApiInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Timing wraps chain.proceed, so it covers later interceptors and the network; for
        // example, start 1500 and end 1620 logs (120ms). If proceed throws, nothing is logged.
        long start = System.currentTimeMillis();
        Response response = chain.proceed(request);
        LogUtils.d("ApiInterceptor", request.url() + " -> " + response.code()
                + " (" + (System.currentTimeMillis() - start) + "ms)");
        return response;
    }
}
