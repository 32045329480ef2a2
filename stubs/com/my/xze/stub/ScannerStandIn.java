package com.my.xze.stub;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.Decoder;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * STAND-IN for the camera behind zxing-android-embedded's scanner (this host has no camera
 * frames): show() hands the scanner a picture, as if the camera saw it. The picture is decoded with
 * the scanner's own decoder (zxing core) and the result goes to the scanner the way its decoder
 * thread sends it (the BarcodeView's result handler), so the scan then ends as on a device.
 * Returns false when the picture holds no code the scanner reads.
 */
public final class ScannerStandIn {

    private ScannerStandIn() {
    }

    public static boolean show(Activity scanActivity, Bitmap picture) {
        BarcodeView barcodeView = find(scanActivity.getWindow().getDecorView()).getBarcodeView();
        int[] pixels = new int[picture.getWidth() * picture.getHeight()];
        picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
        Decoder decoder = barcodeView.getDecoderFactory().createDecoder(new HashMap<>());
        Result result = decoder.decode(new RGBLuminanceSource(picture.getWidth(), picture.getHeight(), pixels));
        if (result == null) {
            return false;
        }
        try {
            Field field = BarcodeView.class.getDeclaredField("resultHandler");
            field.setAccessible(true);
            Handler handler = (Handler) field.get(barcodeView);
            Message.obtain(handler, com.google.zxing.client.android.R.id.zxing_decode_succeeded,
                    new BarcodeResult(result, null)).sendToTarget();
            return true;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static DecoratedBarcodeView find(android.view.View view) {
        if (view instanceof DecoratedBarcodeView) {
            return (DecoratedBarcodeView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                DecoratedBarcodeView found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
