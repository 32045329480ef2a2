/*
 * Adds the User-Agent, appid and version headers from AppInfo to every request before passing it
 * on.
 */
package com.my.xze.net.http.client;

import com.my.xze.AppInfo;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 公共请求头：User-Agent、应用 id、版本
 */
public class CommonHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any existing value with the same name. String.valueOf turns a null ua
        // into the text null instead of failing.
        Request request = chain.request().newBuilder()
                .header("User-Agent", String.valueOf(AppInfo.getInstance().ua))
                .header("appid", "aixze")
                .header("version", String.valueOf(AppInfo.getInstance().version))
                .build();
        return chain.proceed(request);
    }
}
