/*
 * Hosts a barcode scanner from the ZXing Android Embedded library. onCreate inflates the scanner
 * view, hands it to a CaptureManager set up from the launching intent and any saved state, and
 * starts decoding. Pause, resume, destroy, saved state and permission results are all forwarded to
 * the capture manager, which runs the camera and delivers the scan result.
 */
package com.my.xze.xzui.activity.mine;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.my.xze.R;

public class ScanActivity extends AppCompatActivity {
    private DecoratedBarcodeView barcodeView;
    private CaptureManager captureManager;

    /**
     * Protected so a subclass can use another layout; an override must both set the content view
     * and return the DecoratedBarcodeView from it.
     */
    protected DecoratedBarcodeView initBarcodeView() {
        setContentView(R.layout.activity_scan);
        return findViewById(R.id.decoratedBarcodeView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets a black status bar on Android M and newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        }

        barcodeView = initBarcodeView();
        captureManager = new CaptureManager(this, barcodeView);
        // Must run before decode, so that scan options from the intent and any restored state are
        // applied.
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);
        captureManager.decode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        captureManager.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The barcode view gets each key first; only keys it does not consume reach default
        // handling such as back.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        captureManager.onPause();
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results go straight to the capture manager, which needs them to open the
        // camera once access is granted.
        captureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        captureManager.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        captureManager.onSaveInstanceState(outState);
    }
}
