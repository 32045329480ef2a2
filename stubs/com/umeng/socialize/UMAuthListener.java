package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * STAND-IN for the UMeng share SDK's authorisation callback (the SDK is not served here).
 */
public interface UMAuthListener {
    void onStart(SHARE_MEDIA share_media);

    void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map);

    void onError(SHARE_MEDIA share_media, int i, Throwable throwable);

    void onCancel(SHARE_MEDIA share_media, int i);
}
