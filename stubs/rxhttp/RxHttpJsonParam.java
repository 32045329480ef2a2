package rxhttp;

import com.google.gson.Gson;
import com.my.xze.net.http.client.HttpConfig;

import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for RxHttp's JSON-POST request builder, called members only. A path without a host gets a
 * domain the way RxHttp's @Domain / @DefaultDomain fields of HttpConfig give it:
 * setDomainToTweetUrlIfAbsent() the TweetUrl domain, setDomainToBizUrlIfAbsent() the BizUrl domain, else
 * the default domain. toObservableString() makes the call with okhttp on RxJava's io scheduler and emits
 * the response body; a non-2xx status is an error, as in RxHttp.
 */
public class RxHttpJsonParam {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private String url;
    private final Map<String, Object> params = new LinkedHashMap<>();
    private OkHttpClient okClient;

    RxHttpJsonParam(String url) {
        this.url = url;
    }

    /** Whether global params are added; the app registers none. */
    public RxHttpJsonParam setAssemblyEnabled(boolean enabled) {
        return this;
    }

    public RxHttpJsonParam setOkClient(OkHttpClient client) {
        okClient = client;
        return this;
    }

    public RxHttpJsonParam add(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public RxHttpJsonParam setDomainToTweetUrlIfAbsent() {
        return domainIfAbsent(HttpConfig.tweetUrl);
    }

    public RxHttpJsonParam setDomainToBizUrlIfAbsent() {
        return domainIfAbsent(HttpConfig.bizUrl);
    }

    private RxHttpJsonParam domainIfAbsent(String domain) {
        if (!url.startsWith("http")) {
            url = domain + url;
        }
        return this;
    }

    public Observable<String> toObservableString() {
        domainIfAbsent(HttpConfig.defaultDomainUrl);
        OkHttpClient client = okClient != null ? okClient : HttpConfig.getHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(new Gson().toJson(params), JSON))
                .build();
        return Observable.fromCallable(() -> {
            try (Response response = client.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new java.io.IOException("HTTP " + response.code() + " " + url);
                }
                return response.body().string();
            }
        }).subscribeOn(Schedulers.io());
    }
}
