/*
 * Sends encrypted chat commands to the backend and relays the server-sent event reply to a
 * StreamCallback on the main thread; it also makes one blocking request that returns text. Each
 * public stream method calls sendEvent with a command name and a code. sendEvent builds a URL
 * carrying c, v, a and t pairs, fills the request's base info from session, app and device data,
 * merges in the caller's params and passes everything to startStream. startStream reads c, a and t
 * back out of that URL to key RequestEncryptor, creates the shared OkHttpClient on first use, and
 * stores the opened EventSource in a field that getEventSource and cancelAll read.
 */
package com.my.xze.api.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.my.xze.AppConstants;
import com.my.xze.AppInfo;
import com.my.xze.R;
import com.my.xze.XzeApplication;
import com.my.xze.net.api.crypto.RequestEncryptor;
import com.my.xze.api.callback.ConfigResultCallback;
import com.my.xze.net.callback.StreamCallback;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.EventCallRequest;
import com.my.xze.network.requests.bean.ParamsInfos;
import com.my.xze.utils.Base64DES;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.LogUtils;
import com.my.xze.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;
import okhttp3.sse.EventSources;

public class ChatStreamApi {
    Context context;

    /**
     * Read once, when the class loads, from the system property "xze.backend". sendEvent and
     * generateAigcText append their "c=..." pairs directly after the trailing slash.
     */
    public static final String BASE_URL = System.getProperty("xze.backend", "https://stream.example") + "/chat/api/";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile ChatStreamApi instance;

    private Handler mainHandler;
    private OkHttpClient httpClient;
    /**
     * Holds only the most recently started stream; each new stream overwrites it.
     */
    private EventSource eventSource;

    private ChatStreamApi() {
        context = XzeApplication.getAppContext();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Builds the client once per ChatStreamApi object, and every later request reuses it. The
     * 180-second timeouts leave room for long streams. The pool keeps up to 20 idle connections
     * for 5 minutes.
     */
    private void initHttpClient() {

        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(180, TimeUnit.SECONDS)
                    .writeTimeout(180, TimeUnit.SECONDS)
                    .readTimeout(180, TimeUnit.SECONDS)
                    .connectionPool(new ConnectionPool(20, 5, TimeUnit.MINUTES))
                    .build();
        }
    }

    private EventSource startStream(String sendUrl, EventCallRequest eventRequest, final StreamCallback callback) {
        // These values come from the URL that sendEvent just built, so the encryption key material
        // matches the query the server receives; a missing pair yields "" from extractParam.
        String c = extractParam(sendUrl, "c");
        String a = extractParam(sendUrl, "a");
        String t = extractParam(sendUrl, "t");
        String src = new Gson().toJson(eventRequest);
        String value = RequestEncryptor.encrypt(src, c, a, t);

        LogUtils.d(src);
        LogUtils.d(value);

        initHttpClient();

        // 使用传入的 sendUrl 参数构建请求
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), value);

        Request request = new Request.Builder()
                .url(sendUrl) // 使用传入的参数
                .post(requestBody)
                .header("Accept", "text/event-stream")
                .header("Connection", "keep-alive")
                .build();

        // Inside the listener, the parameter named eventSource shadows the field, so callbacks get
        // the source that fired.
        try {
            // 创建 EventSource 并发起请求
            eventSource = EventSources.createFactory(httpClient)
                    .newEventSource(request, new EventSourceListener() {

                        @Override
                        public void onOpen(@NonNull EventSource eventSource, @NonNull Response response) {
                            LogUtils.d("onOpen");
                            mainHandler.post(() -> {

                            });
                        }

                        @Override
                        public void onFailure(EventSource eventSource, Throwable t, Response response) {
                            LogUtils.d("onFailure");
                            if (t != null) {
                                LogUtils.d("onFailure  " + t.getMessage());
                            }

                            if (response != null) {
                                LogUtils.d("onFailure  " + response.code());
                            }
                            // The method reference dereferences callback here, so a null callback
                            // fails at this point; only onClose guards against null.
                            mainHandler.post(callback::onFailed);
                        }

                        @Override
                        public void onClosed(EventSource eventSource) {
                            LogUtils.d("onClosed");
                            mainHandler.post(() -> {
                                if (callback != null)
                                    callback.onClose();
                            });
                        }


                        @Override
                        public void onEvent(EventSource eventSource, String id, String type, String data) {
                            LogUtils.d(data);
                            // Only payloads that begin with "{" reach onMessage; any other data
                            // line is logged and dropped.
                            if (data.startsWith("{")) {
                                mainHandler.post(() -> {
                                    callback.onMessage(eventSource, id, data);
                                });
                            }
                        }
                    });
            return eventSource;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns null if building the event source threw; callers must handle a null stream.
        return null;
    }

    /**
     * Fills every base field. Empty model, oaid, unionid and adTrackerId are each replaced by "0",
     * so the server never receives an empty value for them.
     */
    private void fillBaseInfo(EventCallRequest.BaseInfo baseInfo) {
        baseInfo.df = AppConstants.appChannel;

        // 用户信息
        baseInfo.userid = UserSession.getInstance().userId;
        baseInfo.sid = UserSession.getInstance().sessionId;

        // 系统信息
        baseInfo.osid = AppInfo.getInstance().osName.substring(0, 3);
        baseInfo.lg = "zh_hans";
        baseInfo.version = AppInfo.getInstance().versionName;
        baseInfo.model = android.os.Build.MODEL;
        if (TextUtils.isEmpty(baseInfo.model)) {
            baseInfo.model = "0";
        }

        // 设备信息
        baseInfo.deviceid = Utils.getDeviceId(context);
        baseInfo.ua = AppInfo.getInstance().userAgent;
        baseInfo.oaid = TextUtils.isEmpty(AppConstants.oaid) ? "0" : AppConstants.oaid;
        baseInfo.unionid = TextUtils.isEmpty(UserSession.getInstance().unionId) ? "0" : UserSession.getInstance().unionId;

        // 渠道信息
        baseInfo.adtrackerid = !TextUtils.isEmpty(AppConstants.adTrackerId) ? AppConstants.adTrackerId : "0";
        baseInfo.pid = "mix";
    }

    /**
     * Returns "" for null or empty input, a missing name, or any exception, so callers never get
     * null.
     */
    private String extractParam(String url, String param) {
        if (url == null || param == null || url.isEmpty() || param.isEmpty()) {
            LogUtils.e("Invalid input parameters for extractParamFromUrl: url=" + url + ", param=" + param);
            return "";
        }
        try {
            String paramWithEquals = param + "=";
            // Matches the first occurrence of name= anywhere in the string, not only at a pair
            // boundary.
            int startIndex = url.indexOf(paramWithEquals);
            if (startIndex != -1) {
                startIndex += paramWithEquals.length();
                // The value runs to the next "&" or to the end. Example: in
                // "...c=14020&v=9.1&a=aixze&t=123", "c" yields "14020" and "t" yields "123".
                int endIndex = url.indexOf("&", startIndex);
                if (endIndex == -1) {
                    endIndex = url.length();
                }
                String paramValue = url.substring(startIndex, endIndex);
                LogUtils.d("Extracted parameter " + param + "=" + paramValue);
                return paramValue;
            } else {
                LogUtils.w("Parameter " + param + " not found in URL: " + url);
                return "";
            }
        } catch (Exception e) {
            LogUtils.e("Failed to extract parameter " + param + " from URL: " + url, e);
            return "";
        }
    }

    /**
     * Puts the code in c, fixes v at 9.1 and a at aixze, and adds a timestamp as t; startStream
     * later relies on c, a and t being present in this URL.
     */
    private EventSource sendEvent(String baseUrl, String cmd, String code, HashMap<String, Object> params, final StreamCallback callback) {
        String sendUrl = baseUrl + "c=" + code + "&v=9.1&a=aixze&t=" + AppInfo.getInstance().getTimestamp();
        LogUtils.d(sendUrl);

        EventCallRequest eventRequest = new EventCallRequest();
        eventRequest.setCmd(cmd);

        EventCallRequest.BaseInfo baseInfo = eventRequest.getBase();
        fillBaseInfo(baseInfo);
        Map<String, Object> param = eventRequest.getParam();
        // Copies the caller's entries into the request's param map, replacing any keys already
        // there; a null params map throws here.
        param.putAll(params);
        LogUtils.d("eventRequest", code + ": " + GsonUtils.beanToJson(eventRequest));

        return startStream(sendUrl, eventRequest, callback);
    }

    /**
     * Lazily creates the shared instance; the second null check stops two threads that pass the
     * first check from both constructing it.
     */
    public static ChatStreamApi getInstance() {
        if (instance == null) {
            synchronized (ChatStreamApi.class) {
                if (instance == null) {
                    instance = new ChatStreamApi();
                }
            }
        }
        return instance;
    }

    /**
     * Like the other stream methods, differs only in command name and code, and returns the new
     * EventSource or null.
     */
    public EventSource pseudoStream(HashMap<String, Object> params, StreamCallback callback) {
        return sendEvent(BASE_URL, "pseudoBd", "14020", params, callback);
    }

    public EventSource bdStreamNew(HashMap<String, Object> params, StreamCallback callback) {
        return sendEvent(BASE_URL, "bdStreamNew", "14013", params, callback);
    }

    public EventSource articleIllStream(HashMap<String, Object> params, StreamCallback callback) {
        return sendEvent(BASE_URL, "articleIll", "14079", params, callback);
    }


    /**
     * Returns the last stream started through this object, which may already have closed.
     */
    public EventSource getEventSource() {
        return eventSource;
    }


    public EventSource bdStream(HashMap<String, Object> params, StreamCallback callback) {
        return sendEvent(BASE_URL, "bdStream", "14012", params, callback);
    }


    public EventSource magicChatStream(HashMap<String, Object> params, StreamCallback callback) {
        return sendEvent(BASE_URL, "magicChatStream", "14038", params, callback);
    }


    public EventSource aiScoreStream(HashMap<String, Object> params, StreamCallback callback) {
        return sendEvent(BASE_URL, "aiScore", "14028", params, callback);
    }


    public EventSource pseudoMaxStream(HashMap<String, Object> params, StreamCallback callback) {
        return sendEvent(BASE_URL, "pseudoMaxBd", "14019", params, callback);
    }

    /**
     * Runs synchronously with execute(), so it blocks the calling thread and invokes the callback
     * on that thread, unlike the stream methods. On Android it must not run on the main thread.
     */
    public void generateAigcText(ConfigResultCallback callback) {
        String sendUrl = BASE_URL + "c=1113&v=4&a=aixze";
        LogUtils.d(sendUrl);
        ParamsInfos paramsInfos = new ParamsInfos();
        paramsInfos.cmd = "aigcText";
        paramsInfos.base = new ParamsInfos();
        paramsInfos.base.sha1 = AppInfo.getInstance().sha1;
        // Reads userId through the class, not through getInstance() as fillBaseInfo does.
        paramsInfos.base.userid = UserSession.userId;
        String deviceId = "";
        // Prefers a device id saved in the session and otherwise computes one.
        if (UserSession.getInstance().isDeviceIdSaved()) {
            deviceId = UserSession.getInstance().savedDeviceId;
        } else {
            deviceId = Utils.getDeviceId(context);
        }
        paramsInfos.base.deviceid = deviceId;
        paramsInfos.base.sid = "";
        paramsInfos.base.osid = "android";
        paramsInfos.base.lg = "zh_hans";
        paramsInfos.base.df = Utils.getAppChannel();
        paramsInfos.base.version = Utils.getVersionName();
        paramsInfos.base.ua = AppInfo.getInstance().userAgent;
        paramsInfos.base.ap = "wifi";
        paramsInfos.base.apiVersion = "2";
        paramsInfos.base.appId = "aixze";
        String json = new Gson().toJson(paramsInfos);
        // Encrypted with Base64DES keyed by the same "1113" that appears as c in the URL; no
        // timestamp is added here.
        String data = Base64DES.encrypt2(json, "1113");
        initHttpClient();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), data);

        Request request = new Request.Builder()
                .url(sendUrl)
                .post(requestBody)
                .build();

        try {
            Response response = httpClient.newCall(request).execute();
            // The body is read whatever the HTTP status, so a non-2xx reply also reaches
            // onSuccess. Any exception instead yields the network_error string.
            String result = response.body().string();
            response.close();
            callback.onSuccess(result);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailed(context.getString(R.string.network_error));
        }
    }

    /**
     * Cancels the latest stream and then every call queued or running on this client's dispatcher,
     * including older streams no longer held in the field.
     */
    public void cancelAll() {
        if (eventSource != null) {
            eventSource.cancel();
        }
        if (httpClient != null) {
            httpClient.dispatcher().cancelAll();
        }
    }

    /**
     * Creates a separate object with its own client and stream field, independent of the
     * getInstance singleton.
     */
    public ChatStreamApi(Context context) {
        this.context = context;
        mainHandler = new Handler(Looper.getMainLooper());
    }
}
