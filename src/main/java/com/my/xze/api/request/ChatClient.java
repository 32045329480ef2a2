/*
 * Sends two chat commands, 1080 and 1016, as blocking OkHttp posts on BackgroundExecutor threads.
 * Each builds a fastjson object with "cmd", "base" from Utils.getBaseInfo and "param", passes its
 * JSON text to Base64DES.encrypt2 together with the command code, and posts the result to
 * HttpConfig.chatUrl. The raw response text goes to onSuccess without an HTTP status check, and
 * any exception becomes onFailed("请求失败"). Callbacks fire on the background thread, so callers must
 * switch threads before touching views.
 */
package com.my.xze.api.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.my.xze.api.callback.ConfigResultCallback;
import com.my.xze.net.http.client.HttpConfig;
import com.my.xze.payment.BackgroundExecutor;
import com.my.xze.utils.Base64DES;
import com.my.xze.utils.LogUtils;
import com.my.xze.utils.Utils;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 聊天客户端
 * 提供文本转图片等功能
 */
public class ChatClient {
    
    Context context;
    
    public ChatClient(Context context) {
        this.context = context;
    }
    
    /**
     * 文本转图片
     * @param param 请求参数
     * @param callback 结果回调接口
     */
    public void sendText2Image(HashMap<String, Object> param,ConfigResultCallback callback) {
        // 使用后台线程池执行网络请求
        BackgroundExecutor.getInstance().execute(new Runnable() {
            // Runs on a BackgroundExecutor thread, so the blocking execute() below does not hold
            // up the caller.
            @Override
            public void run() {
                // 直接发送 POST 请求
                String cmdCode = "1080"; // 文本转图片的命令码
                
                // 构建聊天API的URL
                String url = HttpConfig.chatUrl + "/chat/api3/c=1080&v=4&a=aixze";

                // 构建请求参数
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("cmd", "text2Image");
                jsonObject.put("base", Utils.getBaseInfo());
                // The caller's map goes in as is, and fastjson serializes it when toJSONString
                // runs.
                jsonObject.put("param", param);

                String content = jsonObject.toJSONString();
                
                // 使用Base64DES加密请求内容
                String encrypted = Base64DES.encrypt2(content, cmdCode);
                // Logs the URL, the plain JSON and the encrypted text, in that order.
                LogUtils.d(url);
                LogUtils.d(content);
                LogUtils.d(encrypted);
                
                // 创建请求体，使用JSON格式
                RequestBody body = RequestBody.create(MediaType.parse("application/json"), encrypted);
                Request request = new Request.Builder()
                        .url(url)
                        .header("Content-Type", "application/json; charset=utf-8") // 设置请求头
                        .post(body)
                        .build();
                
                // Each call builds a new client with 180-second connect, write and read timeouts
                // and its own pool of up to 20 idle connections kept for 5 minutes; nothing is
                // shared between calls.
                try {
                    // 创建客户端，设置3分钟超时，并同步执行网络请求
                    Response response = new OkHttpClient.Builder()
                            .connectTimeout(180, TimeUnit.SECONDS)
                            .writeTimeout(180, TimeUnit.SECONDS)
                            .readTimeout(180, TimeUnit.SECONDS)
                            .connectionPool(new ConnectionPool(20, 5, TimeUnit.MINUTES))
                            .build()
                            .newCall(request).execute();
                    // The body is read fully before close(); a non-2xx response still reaches
                    // onSuccess with whatever text it carried.
                    String res = response.body().string();
                    response.close();
                    LogUtils.d(res);
                    // 回调成功结果
                    callback.onSuccess(res);
                } catch (Exception e) {
                    // Covers network failures and timeouts, and also a null body, which throws on
                    // string().
                    e.printStackTrace();
                    // 回调失败结果
                    callback.onFailed("请求失败");
                }
            }
        });
    }


    /**
     * 获取免费次数
     * @param callback 结果回调接口
     */
    public void getFreeTimes(ConfigResultCallback callback) {
        // 使用后台线程池执行网络请求
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // 直接发送 POST 请求
                String cmdCode = "1016";

                // The command code appears both in the URL and as the encryption argument, so the
                // two must stay in step.
                String url = HttpConfig.chatUrl + "/chat/api3/c=1016&v=4&a=aixze";

                // 构建请求参数
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("cmd", "getFreeTimes");
                jsonObject.put("base", Utils.getBaseInfo());
                // An empty map, so the body always serializes as "param":{}.
                HashMap param = new HashMap();
                jsonObject.put("param", param);

                String content = jsonObject.toJSONString();

                // 使用Base64DES加密请求内容
                content = Base64DES.encrypt2(content, cmdCode);
                // 创建请求体，使用JSON格式
                RequestBody body = RequestBody.create(MediaType.parse("application/json"), content);
                Request request = new Request.Builder()
                        .url(url)
                        .header("Content-Type", "application/json; charset=utf-8") // 设置请求头
                        .post(body)
                        .build();

                try {
                    // 创建客户端，设置3分钟超时，并同步执行网络请求
                    Response response = new OkHttpClient.Builder()
                            .connectTimeout(180, TimeUnit.SECONDS)
                            .writeTimeout(180, TimeUnit.SECONDS)
                            .readTimeout(180, TimeUnit.SECONDS)
                            .connectionPool(new ConnectionPool(20, 5, TimeUnit.MINUTES))
                            .build()
                            .newCall(request).execute();
                    String res = response.body().string();
                    response.close();

                    // 回调成功结果
                    callback.onSuccess(res);
                } catch (Exception e) {
                    e.printStackTrace();
                    // 回调失败结果
                    callback.onFailed("请求失败");
                }
            }
        });
    }

}
