package com.my.xze.xzui;

import android.view.View;

import com.gyf.immersionbar.ImmersionBar;
import com.my.xze.api.request.ChatStreamApi;

/**
 * Base of the screens that wait on AI results: a BaseActivity whose layout may come from either
 * getLayoutId or getLayoutResId, with the status-bar and loading helpers these screens call.
 */
public abstract class BaseAILoadActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return getLayoutResId();
    }

    protected int getLayoutResId() {
        return 0;
    }

    /** Keeps the given view below the status bar, with dark status-bar text. */
    protected void fitStatusBar(View view) {
        ImmersionBar.with(this).titleBar(view).statusBarDarkFont(true).init();
    }

    protected void setTitleBar(View titleBar) {
        fitStatusBar(titleBar);
    }

    protected void setupRootLayout(View rootLayout) {
        fitStatusBar(rootLayout);
    }

    public void showTip(String message) {
        showToast(message);
    }

    public void hideLoading() {
        dismissLoading();
    }

    /** Leaving the page cancels the running stream. */
    protected void onPageClosed() {
        ChatStreamApi.getInstance().cancelAll();
    }

    protected void stopStream() {
        onPageClosed();
    }
}
