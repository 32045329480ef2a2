/*
 * Signs each request. It reads the body as UTF-8 text, appends a timestamp from AppInfo, and sends
 * both the timestamp and the MD5 hex of that combined string as headers.
 */
package com.my.xze.net.http.client;

import com.my.xze.AppInfo;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * 请求签名：头 timestamp 为毫秒时间，头 sign 为 MD5(请求体 + timestamp) 的十六进制
 */
public class SignInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String body = "";
        // A request without a body is signed over the timestamp alone, because body stays empty.
        if (request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            body = buffer.readUtf8();
        }
        String timestamp = String.valueOf(AppInfo.getInstance().getTimestamp());
        // The signature covers the body as it stands when this interceptor runs, so a later change
        // to the body would no longer match sign. For example, body {"a":1} with timestamp 123
        // signs {"a":1}123.
        return chain.proceed(request.newBuilder()
                .header("timestamp", timestamp)
                .header("sign", md5(body + timestamp))
                .build());
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // %02x pads each byte to two lowercase digits and treats negative bytes as
                // unsigned, so -1 becomes ff and 10 becomes 0a, giving 32 characters in all.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
