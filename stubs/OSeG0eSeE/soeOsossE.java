package OSeG0eSeE;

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
 * Stand-in for RxHttp's JSON-POST request builder (RxHttpJsonParam), called members only, under the
 * names the app calls. A path without a host gets a domain the way RxHttp's @Domain / @DefaultDomain
 * fields of HttpConfig give it: GggeossO() the TweetUrl domain, EgGOSEeeE() the BizUrl domain,
 * else the default domain. g0gE() makes the call with okhttp on RxJava's io scheduler and emits the
 * response body; a non-2xx status is an error, as in RxHttp.
 */
public class soeOsossE {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private String url;
    private final Map<String, Object> params = new LinkedHashMap<>();
    private OkHttpClient okClient;

    soeOsossE(String url) {
        this.url = url;
    }

    /** setAssemblyEnabled: whether global params are added; the app registers none. */
    public soeOsossE OEoE(boolean enabled) {
        return this;
    }

    /** setOkClient */
    public soeOsossE GEgeosE0(OkHttpClient client) {
        okClient = client;
        return this;
    }

    /** add(key, value) */
    public soeOsossE esgG0SSoG(String key, Object value) {
        params.put(key, value);
        return this;
    }

    /** setDomainToTweetUrlIfAbsent */
    public soeOsossE GggeossO() {
        return domainIfAbsent(HttpConfig.tweetUrl);
    }

    /** setDomainToBizUrlIfAbsent */
    public soeOsossE EgGOSEeeE() {
        return domainIfAbsent(HttpConfig.bizUrl);
    }

    private soeOsossE domainIfAbsent(String domain) {
        if (!url.startsWith("http")) {
            url = domain + url;
        }
        return this;
    }

    /** toObservableString */
    public Observable<String> g0gE() {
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
