package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * STAND-IN for the UMeng share SDK's image to share (the SDK is not served by any registry here).
 */
public class UMImage {
    public UMImage(Context context, Bitmap bitmap) {
    }
}
