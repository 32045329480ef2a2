/*
 * Central network configuration: base URLs, OkHttp client factories, code-to-name lookup tables
 * and the shared parameter maps sent with requests. Each URL field is read once, at class
 * initialisation, from the system property or its default. Two factories build a new client on
 * every call. getHttpClient caches one client behind double-checked locking. The four lookup
 * tables are filled lazily inside static synchronized methods, so they lock HttpConfig.class, the
 * same lock getHttpClient takes while building its client.
 */
package com.my.xze.net.http.client;

import android.os.Build;
import android.text.TextUtils;

import com.my.xze.AppConstants;
import com.my.xze.AppInfo;
import com.my.xze.XzeApplication;
import com.my.xze.network.db.UserSession;
import com.my.xze.utils.AdUtils;
import com.my.xze.utils.SPUtils;
import com.my.xze.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import com.my.xze.utils.LogUtils;
import com.my.xze.utils.Utils;

import okhttp3.OkHttpClient;
import rxhttp.wrapper.annotation.DefaultDomain;
import rxhttp.wrapper.annotation.Domain;
import rxhttp.wrapper.ssl.HttpsUtils;

public class HttpConfig {
    @Domain(name = "TweetUrl")
    public static String tweetUrl = System.getProperty("xze.backend", "https://service.company-a.example");

    /**
     * Unlike the other base URLs, this one is final and ignores the "xze.backend" property.
     */
    public static final String fallbackUrl = "http://203.0.113.1:8080";

    @Domain(name = "tts")
    public static String ttsUrl = System.getProperty("xze.backend", "http://tts.company-b.example");

    @DefaultDomain
    public static String defaultDomainUrl = System.getProperty("xze.backend", "https://business.company-c.example");

    @Domain(name = "StreamUrl")
    public static String streamUrl = System.getProperty("xze.backend", "https://service.company-a.example");

    @Domain(name = "BizUrl")
    public static String bizUrl = System.getProperty("xze.backend", "https://business.company-a.example");

    /**
     * Host of the encrypted chat/api3 calls (ChatClient); the system property "xze.backend", when
     * set, points this and every other base URL of the app at one server.
     */
    public static String chatUrl = System.getProperty("xze.backend", "https://stream.example");

    /**
     * volatile so that a thread taking the unlocked fast path in getHttpClient sees either null or
     * a fully built client, never a partly published one.
     */
    private static volatile OkHttpClient httpClient;

    // Code-to-name tables, filled on first lookup
    private static final Map<String, String> apiCodeNames      = new HashMap<>();
    private static final Map<String, String> apiCodeNamesAlt   = new HashMap<>();
    private static final Map<String, String> watermarkCodeNames = new HashMap<>();
    private static final Map<String, String> voiceCodeNames    = new HashMap<>();

    /**
     * Returns a new, uncached client on each call, with 180-second timeouts. Interceptors run in
     * the order added: CommonHeaderInterceptor first, then ApiInterceptor. This is the second
     * interceptor that getHttpClient swaps for SignInterceptor.
     */
    public static OkHttpClient createClient() {
        // OkHttp takes the socket factory and its trust manager as a pair, so both come from the
        // same SSLParams object.
        HttpsUtils.SSLParams ssl = HttpsUtils.getSslSocketFactory();
        return new OkHttpClient.Builder()
                .connectTimeout(180, TimeUnit.SECONDS)
                .readTimeout(180, TimeUnit.SECONDS)
                .writeTimeout(180, TimeUnit.SECONDS)
                .addInterceptor(new CommonHeaderInterceptor())
                .addInterceptor(new ApiInterceptor())
                .sslSocketFactory(ssl.sSLSocketFactory, ssl.trustManager)
                .build();
    }

    /**
     * Like createClient, but with 360-second timeouts and no interceptors. Requests through this
     * client get neither the common headers nor the API handling.
     */
    public static OkHttpClient createDownloadClient() {
        HttpsUtils.SSLParams ssl = HttpsUtils.getSslSocketFactory();
        return new OkHttpClient.Builder()
                .connectTimeout(360, TimeUnit.SECONDS)
                .readTimeout(360, TimeUnit.SECONDS)
                .writeTimeout(360, TimeUnit.SECONDS)
                .sslSocketFactory(ssl.sSLSocketFactory, ssl.trustManager)
                .build();
    }

    /**
     * The table is filled on the first call and never cleared, so the isEmpty check runs the puts
     * only once. Unknown codes give null. Example: "13014" maps to "removeWatermarkV2". Code
     * "1032" means "GetAnchorDetail" in getApiName, so the caller must pick the right table.
     */
    public static synchronized String getWatermarkName(String code) {
        if (watermarkCodeNames.isEmpty()) {
            watermarkCodeNames.put("1032",  "removeWatermark");
            watermarkCodeNames.put("13014", "removeWatermarkV2");
            watermarkCodeNames.put("13015", "videoTransV2");
        }
        return watermarkCodeNames.get(code);
    }

    /**
     * Builds a fresh String-valued map on each call from the current session, app info and device
     * state. Empty or null identifiers are replaced with "0".
     */
    public static Map<String, String> buildCommonParams() {
        Map<String, String> p = new HashMap<>();
        String token  = (String) SPUtils.get("access_token", "");
        String userId = "";
        if (UserSession.getInstance().isLoggedIn()) {
            userId = UserSession.getInstance().userName;
        }
        // Any exception stops filling and is swallowed, and the partly filled map is still
        // returned. For example, if getDeviceId throws, the map holds only sha1, df, userid and
        // sid.
        try {
            // The sha1 is recomputed only while it is empty, so later calls reuse the cached
            // value.
            if (StringUtil.isEmpty(AppInfo.getInstance().sha1)) {
                AppInfo.getInstance().refreshSha1();
            }
            p.put("sha1",       AppInfo.getInstance().sha1);
            p.put("df",         AppConstants.appChannel);
            // TextUtils.isEmpty treats null as empty, so a logged-out session with a null userId
            // sends "0".
            p.put("userid",     TextUtils.isEmpty(UserSession.getInstance().userId) ? "0" : UserSession.getInstance().userId);
            p.put("sid",        UserSession.getInstance().sessionId);
            p.put("deviceid",   Utils.getDeviceId(XzeApplication.getContext()));
            p.put("osid",       "and");
            p.put("lg",         "zh_hans");
            p.put("version",    AppInfo.getInstance().version);
            p.put("ua",         AppInfo.getInstance().ua);
            p.put("ap",         "wifi");
            p.put("appid",      "aixze");
            p.put("token",      token);
            p.put("sign",       AppInfo.getInstance().sign);
            p.put("apiVersion", "7");
            // The timestamp comes from AppInfo. buildRequestParams instead uses epoch seconds from
            // the system clock.
            p.put("timestamp",  "" + AppInfo.getInstance().getTimestamp());
            // The tracker id is cached in a static field in AppConstants. If the lookup comes back
            // empty, the next call tries again, and this request sends "0".
            if (StringUtil.isEmpty(AppConstants.adTrackerId)) {
                AppConstants.adTrackerId = AdUtils.getTrackId(XzeApplication.getContext(), "com.my.xze");
            }
            if (StringUtil.isNotEmpty(AppConstants.adTrackerId)) {
                p.put("adtrackerid", AppConstants.adTrackerId);
            } else {
                p.put("adtrackerid", "0");
            }
            p.put("pid",     "mix");
            p.put("oaid",    TextUtils.isEmpty(XzeApplication.getOaid()) ? "0" : XzeApplication.getOaid());
            p.put("unionid", TextUtils.isEmpty(UserSession.getInstance().unionId) ? "0" : UserSession.getInstance().unionId);
            String deviceModel = Build.MODEL;
            p.put("model", !TextUtils.isEmpty(deviceModel) ? deviceModel : "0");
        } catch (Exception ignored) {}
        return p;
    }

    /**
     * Object-valued variant: every value is a String except deductGold, which is a Boolean. Unlike
     * buildCommonParams, userid and sid are passed through even when null, and osid comes from
     * AppInfo rather than the fixed "and". It also omits adtrackerid, oaid, unionid and model.
     */
    public static Map<String, Object> buildRequestParams() {
        Map<String, Object> p = new HashMap<>();
        String token = (String) SPUtils.get("access_token", "");
        try {
            if (StringUtil.isEmpty(AppInfo.getInstance().sha1)) {
                AppInfo.getInstance().refreshSha1();
            }
            p.put("sha1",       AppInfo.getInstance().sha1);
            p.put("df",         AppConstants.appChannel);
            p.put("sid",        UserSession.getInstance().sessionId);
            p.put("userid",     UserSession.getInstance().userId);
            p.put("deviceid",   Utils.getDeviceId(XzeApplication.getContext()));
            p.put("osid",       AppInfo.getInstance().osId);
            p.put("lg",         "zh_hans");
            p.put("version",    AppInfo.getInstance().version);
            p.put("ua",         AppInfo.getInstance().ua);
            p.put("ap",         "wifi");
            p.put("appid",      "aixze");
            p.put("token",      token);
            p.put("deductGold", true);
            p.put("sign",       AppInfo.getInstance().sign);
            // Milliseconds are divided by 1000 with integer division, so 12345 ms becomes "12".
            p.put("timestamp",  "" + System.currentTimeMillis() / 1000);
            p.put("apiVersion", "7");
            p.put("pid",        "mix");
        } catch (Exception ignored) {}
        return p;
    }

    /**
     * Lazily filled, like the other tables. Keys are unique, but names repeat: "GetPaymentInfo" is
     * stored for 1042 and 1117, and "ALiSubscribeOrder" for 1040, 1144 and 1160. A name therefore
     * cannot be mapped back to a single code.
     */
    public static synchronized String getApiName(String code) {
        if (apiCodeNames.isEmpty()) {
            apiCodeNames.put("1003", "UserRegister");
            apiCodeNames.put("1004", "UserLogin");
            apiCodeNames.put("1005", "UpdateUserInfo");
            apiCodeNames.put("1007", "pseudoAzure");
            apiCodeNames.put("1008", "pseudoMaxAzure");
            apiCodeNames.put("1009", "magicChat");
            apiCodeNames.put("1010", "baiduChat");
            apiCodeNames.put("1011", "keywordsCheck");
            apiCodeNames.put("1018", "QueryOnlineMusicList");
            apiCodeNames.put("1019", "QueryUserMusicList");
            apiCodeNames.put("1030", "GetBills");
            apiCodeNames.put("1031", "EarnCoins");
            apiCodeNames.put("1032", "GetAnchorDetail");
            apiCodeNames.put("1033", "GetAnchorType");
            apiCodeNames.put("1037", "UserUnregister");
            apiCodeNames.put("1039", "WXSubscribeOrder");
            apiCodeNames.put("1040", "ALiSubscribeOrder");
            apiCodeNames.put("1041", "queryProductInfo");
            apiCodeNames.put("1042", "GetPaymentInfo");
            apiCodeNames.put("1043", "ConsumeCoins");
            apiCodeNames.put("1051", "GetInviterList");
            apiCodeNames.put("1053", "GetInviteInfo");
            apiCodeNames.put("1054", "GetInviteRecord");
            apiCodeNames.put("1055", "GetAwardRecord");
            apiCodeNames.put("1056", "WithdrawCash");
            apiCodeNames.put("1057", "SendAuthCode");
            apiCodeNames.put("1145", "GrayControl");
            apiCodeNames.put("1066", "BindPhone");
            apiCodeNames.put("1076", "CouponInfo");
            apiCodeNames.put("1078", "VideoParse");
            apiCodeNames.put("1090", "ThirdPartyLogin");
            apiCodeNames.put("1092", "AliGetPhoneNum");
            apiCodeNames.put("1103", "TextModeration");
            apiCodeNames.put("1104", "UserBan");
            apiCodeNames.put("1106", "MixAuthToken");
            apiCodeNames.put("1112", "SendAdvice");
            apiCodeNames.put("1113", "GetUserStatus");
            apiCodeNames.put("1114", "AiLimit");
            apiCodeNames.put("1117", "GetPaymentInfo");
            apiCodeNames.put("1127", "XmPayOrder");
            apiCodeNames.put("1128", "XmOrderStatus");
            apiCodeNames.put("1130", "GetMovieTextType");
            apiCodeNames.put("1131", "GetMovieTextSample");
            apiCodeNames.put("1133", "PaintingHistory");
            apiCodeNames.put("1140", "ActivateGiftCard");
            apiCodeNames.put("1144", "ALiSubscribeOrder");
            apiCodeNames.put("1150", "SubmitFileTransParams");
            apiCodeNames.put("1151", "SubmitFileTrans");
            apiCodeNames.put("1152", "GetAcsResponse");
            apiCodeNames.put("1155", "Share");
            apiCodeNames.put("1160", "ALiSubscribeOrder");
            apiCodeNames.put("1166", "UserLogout");
            apiCodeNames.put("1168", "ScanLogin");
            apiCodeNames.put("1170", "WXSubscribeOrderWithPolicy");
            apiCodeNames.put("1171", "ALiSubscribeOrderV2WithPolicy");
            apiCodeNames.put("1172", "UserPolicyInfo");
            apiCodeNames.put("1174", "UserPolicyConsumeRecord");
            apiCodeNames.put("1175", "GetTxAuthorization");
            apiCodeNames.put("1177", "ApplyInvoice");
            apiCodeNames.put("1178", "InvoiceInfo");
            apiCodeNames.put("1182", "GetSampleModelPaintType");
            apiCodeNames.put("1183", "GetSampleModelPaint");
            apiCodeNames.put("1185", "GetSampleDict");
            apiCodeNames.put("1186", "CreateQyQrCode");
            apiCodeNames.put("1094", "lmCollectRecord");
            apiCodeNames.put("1095", "lmDrawRecord");
            apiCodeNames.put("1096", "img2ImgCommon");
            apiCodeNames.put("1118", "GetOfficeSampleType");
            apiCodeNames.put("1119", "GetOfficeSamples");
            apiCodeNames.put("1120", "GetOfficeSampleUrl");
            apiCodeNames.put("10006", "GetUserRight");
            apiCodeNames.put("10083", "ExpendUserRights");
            apiCodeNames.put("10093", "UserRightRecord");
            apiCodeNames.put("10201", "GetProductInfo");
            apiCodeNames.put("10202", "GetCouponInfo");
            apiCodeNames.put("10401", "WxUnifiedOrder");
            apiCodeNames.put("10402", "AliUnifiedOrder");
            apiCodeNames.put("10404", "UnifiedOrder");
            apiCodeNames.put("10407", "PaymentSubscribeList");
            apiCodeNames.put("10408", "PaymentSubscribeUnsign");
        }
        return apiCodeNames.get(code);
    }

    /**
     * Shares most codes with getApiName but gives some of them different names. Example: "1005"
     * gives "chatAzure2" here but "UpdateUserInfo" there, and "1018" gives "getDictInfo" instead
     * of "QueryOnlineMusicList". Codes "1022" and "1028" exist only in this table.
     */
    public static synchronized String getLegacyApiName(String code) {
        if (apiCodeNamesAlt.isEmpty()) {
            apiCodeNamesAlt.put("1177", "ApplyInvoice");
            apiCodeNamesAlt.put("1005", "chatAzure2");
            apiCodeNamesAlt.put("1007", "pseudoAzure");
            apiCodeNamesAlt.put("1008", "pseudoMaxAzure");
            apiCodeNamesAlt.put("1009", "magicChat");
            apiCodeNamesAlt.put("1010", "baiduChat");
            apiCodeNamesAlt.put("1022", "aiPlugin");
            apiCodeNamesAlt.put("1145", "GrayControl");
            apiCodeNamesAlt.put("1030", "GetBills");
            apiCodeNamesAlt.put("1037", "UserUnregister");
            apiCodeNamesAlt.put("1039", "WXSubscribeOrder");
            apiCodeNamesAlt.put("1040", "ALiSubscribeOrder");
            apiCodeNamesAlt.put("1066", "BindPhone");
            apiCodeNamesAlt.put("1076", "CouponInfo");
            apiCodeNamesAlt.put("1041", "queryProductInfo");
            apiCodeNamesAlt.put("1042", "GetPaymentInfo");
            apiCodeNamesAlt.put("1078", "VideoParse");
            apiCodeNamesAlt.put("1090", "ThirdPartyLogin");
            apiCodeNamesAlt.put("1092", "AliGetPhoneNum");
            apiCodeNamesAlt.put("1057", "SendAuthCode");
            apiCodeNamesAlt.put("1018", "getDictInfo");
            apiCodeNamesAlt.put("1011", "keywordsCheck");
            apiCodeNamesAlt.put("1019", "QueryUserMusicList");
            apiCodeNamesAlt.put("1051", "GetInviterList");
            apiCodeNamesAlt.put("1053", "GetInviteInfo");
            apiCodeNamesAlt.put("1054", "GetInviteRecord");
            apiCodeNamesAlt.put("1055", "GetAwardRecord");
            apiCodeNamesAlt.put("1056", "WithdrawCash");
            apiCodeNamesAlt.put("1103", "TextModeration");
            apiCodeNamesAlt.put("1104", "UserBan");
            apiCodeNamesAlt.put("1112", "SendAdvice");
            apiCodeNamesAlt.put("1106", "MixAuthToken");
            apiCodeNamesAlt.put("1113", "GetUserStatus");
            apiCodeNamesAlt.put("1028", "aiScore");
            apiCodeNamesAlt.put("1095", "lmDrawRecord");
            apiCodeNamesAlt.put("1096", "img2ImgCommon");
        }
        return apiCodeNamesAlt.get(code);
    }

    /**
     * Holds a single entry. "1055" gives "voiceConsume" here but "GetAwardRecord" from the other
     * two API tables.
     */
    public static synchronized String getVoiceApiName(String code) {
        if (voiceCodeNames.isEmpty()) {
            voiceCodeNames.put("1055", "voiceConsume");
        }
        return voiceCodeNames.get(code);
    }

    /**
     * Double-checked locking: the unlocked null test keeps calls after the first from taking the
     * lock. The second test inside the lock stops two threads that both saw null from building two
     * clients. The first call's client is returned from then on.
     */
    public static OkHttpClient getHttpClient() {
        if (httpClient == null) {
            synchronized (HttpConfig.class) {
                if (httpClient == null) {
                    // Same timeouts as createClient. The second interceptor is SignInterceptor,
                    // run after CommonHeaderInterceptor.
                    HttpsUtils.SSLParams ssl = HttpsUtils.getSslSocketFactory();
                    httpClient = new OkHttpClient.Builder()
                            .connectTimeout(180, TimeUnit.SECONDS)
                            .readTimeout(180, TimeUnit.SECONDS)
                            .writeTimeout(180, TimeUnit.SECONDS)
                            .addInterceptor(new CommonHeaderInterceptor())
                            .addInterceptor(new SignInterceptor())
                            .sslSocketFactory(ssl.sSLSocketFactory, ssl.trustManager)
                            .build();
                }
            }
        }
        return httpClient;
    }

    // Accepts only the host of the stream URL, with a certificate that matches it
    static class WhitelistHostnameVerifier implements HostnameVerifier {
        /**
         * The log line writes both the requested hostname and the session's peer host to the debug
         * log.
         */
        @Override
        public boolean verify(String hostname, SSLSession session) {
            LogUtils.d("hostname=" + hostname + ";session=" + session.getPeerHost());
            String streamHost;
            try {
                // streamUrl is parsed again on every call, so reassigning the field changes the
                // accepted host at once. URI.create throws IllegalArgumentException for malformed
                // syntax, and the connection is then rejected.
                streamHost = java.net.URI.create(streamUrl).getHost();
            } catch (IllegalArgumentException e) {
                return false;
            }
            // All three checks must pass. getHost returns null when the URL has no parseable host,
            // for example when the scheme is missing. The match ignores case, so with the default
            // streamUrl the hostname "SERVICE.company-a.example" passes. Only after the host
            // matches is the platform's default verifier asked to check the certificate against
            // it.
            return streamHost != null
                    && streamHost.equalsIgnoreCase(hostname)
                    && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }
}
