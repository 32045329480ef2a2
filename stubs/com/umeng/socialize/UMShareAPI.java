package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * STAND-IN for the UMeng share SDK (third-party sign-in; not served by any registry here). On this
 * host no WeChat app is installed, so an authorisation answers as the SDK does then: onError with
 * its "没有安装应用" message. Removing an authorisation has nothing to remove.
 */
public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA media, UMAuthListener listener) {
        listener.onStart(media);
        listener.onError(media, 0, new Throwable("没有安装应用"));
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA media, UMAuthListener listener) {
    }
}
