/*
 * Makes three blocking HTTP POSTs to the WeChat open API host, each on a new thread: fetching an
 * access token, then using it to get a mini-program code image or a URL link. The host comes from
 * the "xze.backend" system property when it is set. A shared cancelled flag is checked before each
 * result or failure is delivered, and only getAccessToken clears it. Every callback runs on the
 * worker thread, not the main thread.
 */
package com.my.xze.api.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.my.xze.R;
import com.my.xze.api.callback.ConfigResultCallback;
import com.my.xze.network.db.UserSession;
import com.my.xze.payment.RemoteConfig;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class WeChatApi {

    Context context;

    // 微信开放接口的地址；系统属性 "xze.backend" 设置时指向那里
    static final String HOST = System.getProperty("xze.backend", "https://api.weixin.qq.com");

    public WeChatApi(Context context) {
        this.context = context;
    }

    /**
     * Shared by all worker threads of this object and read after each request completes; it is not
     * volatile.
     */
    private Boolean cancelled = false;

    /**
     * Resets cancelled first, so a new token request is delivered even if earlier work was
     * cancelled.
     */
    public void getAccessToken(ConfigResultCallback callback) {
        cancelled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The app id and secret come from RemoteConfig and go in the query string.
                    String path = HOST + "/cgi-bin/token?grant_type=client_credential&appid=" + RemoteConfig.getInstance().getWxAppId()
                            + "&secret=" + RemoteConfig.getInstance().getWxAppSecret();
                    URL url = new URL(path);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Only a 20-second connect timeout is set, so reads use the connection's
                    // default.
                    conn.setConnectTimeout(20 * 1000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.connect();
                    // Nothing is written, so the POST body is empty.
                    OutputStreamWriter out = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
                    out.flush();
                    InputStream inputStream = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    String result = "";
                    String line;
                    // readLine drops line breaks, so the lines are joined with no separators
                    // before JSON parsing.
                    while ((line = reader.readLine()) != null) {
                        result += line;
                    }
                    reader.close();
                    conn.disconnect();
                    JSONObject jsonObject = new JSONObject(result);
                    // An error reply without "access_token" throws JSONException, which the catch
                    // turns into the network_error message.
                    String access_token = jsonObject.getString("access_token");
                    if (!cancelled && callback != null) {
                        callback.onSuccess(access_token);
                    }
                } catch (Exception ex) {
                    if (!cancelled && callback != null) {
                        callback.onFailed(context.getString(R.string.network_error));
                    }
                }
            }
        }).start();
    }


    /**
     * Posts the page, release env_version, width 280, and the user id as scene, then decodes the
     * response as an image.
     */
    public void getWxaCodeBitmap(String access_token, QrCodeCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String path = HOST + "/wxa/getwxacodeunlimit?access_token=" + access_token;
                    URL url = new URL(path);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("page", "pages/home/home");
                    jsonObject.put("env_version", "release");
                    jsonObject.put("width", 280);
                    jsonObject.put("scene", UserSession.getInstance().userId);
                    String jsonStr = jsonObject.toString();
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(20 * 1000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.connect();
                    OutputStreamWriter out = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
                    out.write(jsonStr);
                    out.flush();
                    InputStream inputStream = conn.getInputStream();
                    // When cancelled, the stream is never decoded and no callback runs.
                    if (!cancelled) {
                        if (callback != null) {
                            // decodeStream returns null when the bytes are not an image, such as a
                            // JSON error body, and that null is passed to onBitmap.
                            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                            callback.onBitmap(bitmap);
                        }
                    }
                    conn.disconnect();
                } catch (Exception ex) {
                    if (!cancelled && callback != null) {
                        callback.onFailed(context.getString(R.string.network_error));
                    }
                }
            }
        }).start();
    }

    /**
     * Asks for a link to the home page with the user id in the query; the expiry fields go exactly
     * as set below.
     */
    public void generateUrlLink(String access_token, ConfigResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String path = HOST + "/wxa/generate_urllink?access_token=" + access_token;
                    URL url = new URL(path);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("path", "pages/home/home");
                    jsonObject.put("query", "userid=" + UserSession.getInstance().userId);
                    jsonObject.put("env_version", "release");
                    jsonObject.put("is_expire", true);
                    jsonObject.put("expire_type", 1);
                    jsonObject.put("expire_interval", 30);
                    String jsonStr = jsonObject.toString();
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(20 * 1000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.connect();
                    OutputStreamWriter out = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
                    out.write(jsonStr);
                    out.flush();
                    InputStream inputStream = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    String result = "";
                    String line;
                    while ((line = reader.readLine()) != null) {
                        result += line;
                    }
                    reader.close();
                    conn.disconnect();
                    JSONObject jsonObject2 = new JSONObject(result);
                    // Replies without "url_link" throw JSONException and end in onFailed with
                    // network_error.
                    String url_link = jsonObject2.getString("url_link");
                    if (!cancelled && callback != null) {
                        callback.onSuccess(url_link);
                    }
                } catch (Exception ex) {
                    if (!cancelled && callback != null) {
                        callback.onFailed(context.getString(R.string.network_error));
                    }
                }
            }
        }).start();
    }





    /**
     * Both methods default to no-ops, so implementers override only the ones they need.
     */
    public interface QrCodeCallback {
        default void onBitmap(Bitmap bitmap) {
        }

        default void onFailed(String message) {
        }
    }

}
