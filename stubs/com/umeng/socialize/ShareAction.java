package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * STAND-IN for the UMeng share SDK's share builder (the SDK is not served by any registry here):
 * share() hands nothing to any app and reports the share as done (onStart, then onResult). The last
 * shared image is kept for a test to look at.
 */
public class ShareAction {
    private static UMImage lastShared;

    private SHARE_MEDIA platform;
    private UMImage image;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        lastShared = image;
        if (listener != null) {
            listener.onStart(platform);
            listener.onResult(platform);
        }
    }

    public static UMImage lastShared() {
        return lastShared;
    }
}
