/*
 * Base activity. onCreate sets the content from getLayoutId, hooks the optional back view, then
 * calls initView followed by bindViewsAndStart. The class shares one main-looper handler:
 * runOnMain runs work inline on the main thread or posts it from other threads. Toasts and the
 * single, lazily created loading dialog go through that handler, and onDestroy clears the
 * handler's queue and closes the dialog.
 */
package com.my.xze.xzui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.hwangjr.rxbus.RxBus;
import com.my.xze.R;
import com.my.xze.ui.dialog.LoadingDialog;

/**
 * The screens' base: sets the layout, wires the title bar's back button, then lets the screen
 * build itself in initView. Holds the toast, loading and thread helpers the screens share.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Every posted and delayed runnable lands here, so the clearing in onDestroy drops any work
     * that has not run yet.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created on the first showLoading and reused afterwards; later calls only swap its message.
     */
    private LoadingDialog baseLoadingDialog;

    protected abstract int getLayoutId();

    protected abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses that override setContentView receive this id here, before any view lookup.
        setContentView(getLayoutId());
        // The back view is optional; layouts without m_back_iv simply skip the click wiring.
        View back = findViewById(R.id.m_back_iv);
        if (back != null) {
            back.setOnClickListener(v -> onBackPressed());
        }
        // initView runs before bindViewsAndStart, so that hook can rely on every view initView set
        // up.
        initView();
        bindViewsAndStart();
    }

    protected void bindViewsAndStart() {
    }

    protected void initExtras() {
    }

    public void setTitleText(String title) {
        TextView titleView = findViewById(R.id.m_title_tv);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /** Fits the given title bar under the status bar. */
    protected void applyImmersionBarWithView(View titleBar, boolean lightMode, boolean darkFont) {
        ImmersionBar.with(this).titleBar(titleBar).statusBarDarkFont(darkFont).init();
    }

    public void showToast(String message) {
        runOnMain(() -> Toast.makeText(this, message, Toast.LENGTH_SHORT).show());
    }

    public void showToastRes(int stringRes) {
        showToast(getString(stringRes));
    }

    public void showMessage(String message) {
        showToast(message);
    }

    public void showLoading(String hint) {
        runOnMain(() -> {
            // Checked when the runnable actually runs, so a call posted from a background thread
            // does not open a dialog on a closing screen.
            if (isFinishing()) {
                return;
            }
            if (baseLoadingDialog == null) {
                // The dialog's callbacks are all empty; dismissing, cancelling or confirming has
                // no further effect here.
                baseLoadingDialog = new LoadingDialog(this, hint, new LoadingDialog.LoadingDialogListener() {
                    @Override
                    public void onDialogDismiss() {
                    }

                    @Override
                    public void onDialogCancel() {
                    }

                    @Override
                    public void onDialogConfirm() {
                    }
                });
            } else {
                baseLoadingDialog.setMessage(hint);
            }
            baseLoadingDialog.show();
        });
    }

    public void dismissLoading() {
        runOnMain(() -> {
            // Safe to call without an earlier showLoading; a missing or hidden dialog is left
            // alone.
            if (baseLoadingDialog != null && baseLoadingDialog.isShowing()) {
                baseLoadingDialog.dismiss();
            }
        });
    }

    public void showLoadingDialog() {
        showLoading(getString(R.string.loading));
    }

    public void showLoadingDialog(String message) {
        showLoading(message);
    }

    public void hideLoadingDialog() {
        dismissLoading();
    }

    public void showLoadingText(String message) {
        showLoading(message);
    }

    public void hideLoadingText() {
        dismissLoading();
    }

    public void runOnMain(Runnable runnable) {
        // On the main thread the runnable has finished before this returns; from any other thread
        // it is only queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public void runOnMainThread(Runnable runnable) {
        runOnMain(runnable);
    }

    public void runDelayed(Runnable runnable, long delayMillis) {
        // Always posts, even on the main thread, so the runnable never runs synchronously.
        handler.postDelayed(runnable, delayMillis);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        runDelayed(runnable, delayMillis);
    }

    /** Unregisters this screen from RxBus if it registered; a second call does nothing. */
    protected void unregisterEventBus() {
        try {
            RxBus.get().unregister(this);
        } catch (IllegalArgumentException notRegistered) {
            // not registered, or already unregistered
        }
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
        if (baseLoadingDialog != null && baseLoadingDialog.isShowing()) {
            baseLoadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
