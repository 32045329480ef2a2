/*
 * Lazily built singleton holding the app and device values that request parameters are read from:
 * the version name, the http.agent user agent and fixed OS names. The signing certificate digests
 * stay empty until refreshSha1 runs. The token is not cached; it is read from SPUtils on each
 * call.
 */
package com.my.xze;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.my.xze.utils.SPUtils;
import com.my.xze.utils.Utils;

import java.security.MessageDigest;

/**
 * 应用与系统信息，请求的公共参数从这里读取
 */
public class AppInfo {
    /**
     * volatile so that the double-checked lock in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile AppInfo instance;

    /** 签名证书的 SHA1 / MD5（十六进制），refreshSha1 时计算 */
    public String sha1 = "";
    public String sign = "";
    public String version;
    public String versionName;
    public String ua;
    public String userAgent;
    public String osName = "android";
    public String osId = "and";

    private AppInfo() {
        // version and versionName hold the same string, as do ua and userAgent.
        version = Utils.getVersionName();
        versionName = version;
        ua = System.getProperty("http.agent", "");
        userAgent = ua;
    }

    public static AppInfo getInstance() {
        if (instance == null) {
            synchronized (AppInfo.class) {
                if (instance == null) {
                    instance = new AppInfo();
                }
            }
        }
        return instance;
    }

    public void refreshSha1() {
        try {
            Context context = XzeApplication.getContext();
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signing certificate is hashed; if there is none, sha1 and sign keep
            // their previous values.
            if (info.signatures != null && info.signatures.length > 0) {
                byte[] cert = info.signatures[0].toByteArray();
                sha1 = hex(MessageDigest.getInstance("SHA1").digest(cert));
                sign = hex(MessageDigest.getInstance("MD5").digest(cert));
            }
        } catch (Exception e) {
            // Any failure, such as a null context before the Application is created, leaves sha1
            // and sign unchanged.
            e.printStackTrace();
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // %02X gives two upper-case hex digits per byte, e.g. byte -1 becomes FF, so a SHA1
            // digest yields 40 characters and an MD5 digest 32.
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    public long getTimestamp() {
        // Milliseconds, unlike the second-based timestamps in TimeUtils.
        return System.currentTimeMillis();
    }

    /** 登录后保存的 access_token，未登录为空串 */
    public String getToken() {
        return (String) SPUtils.get("access_token", "");
    }
}
