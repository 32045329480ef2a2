/*
 * Base fragment. ButterKnife binds the view in onViewCreated and unbinds it in onDestroyView. One
 * main-looper handler backs runOnMainThread and its aliases, which run work inline on the main
 * thread and post it otherwise. A single LoadingDialog, created on first use and reused with a new
 * message, serves both showMessageDialog and showLoading. onDestroy and releaseResources both drop
 * queued work and close that dialog.
 */
package com.my.xze.xzui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;
import com.my.xze.ui.dialog.LoadingDialog;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the fragments that build their own view in onCreateView: binds the @OnItemClick
 * bindings, and holds the toast, message dialog, thread and keyboard helpers they share.
 */
public class BaseFragment extends Fragment {

    /**
     * Every posted and delayed runnable lands here, so onDestroy and releaseResources can cancel
     * them all at once.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Stays null until the first showMessageDialog; subclasses can reach it directly.
     */
    protected LoadingDialog messageDialog;
    private Unbinder unbinder;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding needs the created view, and the Unbinder is kept so onDestroyView can release
        // exactly this binding.
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            // Cleared so a later onDestroyView does not unbind the same binding twice.
            unbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        // onDestroy runs on the main thread, so this dismissal executes inline rather than being
        // queued on the handler that was just cleared.
        dismissMessageDialog();
        super.onDestroy();
    }

    public void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public void runOnUiThread(Runnable runnable) {
        runOnMainThread(runnable);
    }

    public void runOnUi(Runnable runnable) {
        runOnMainThread(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public void showToast(String message) {
        runOnMainThread(() -> {
            // Checked when the toast runs, because a posted runnable may run after the fragment
            // has detached.
            if (getContext() != null) {
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showToastRes(int stringRes) {
        // Fragment.getString needs an attached context, so the lookup is skipped entirely once
        // detached.
        if (getContext() != null) {
            showToast(getString(stringRes));
        }
    }

    public void showMessageDialog(String message) {
        runOnMainThread(() -> {
            // Returns early because requireActivity below throws when the fragment has no
            // activity.
            if (getActivity() == null || isDetached()) {
                return;
            }
            if (messageDialog == null) {
                messageDialog = new LoadingDialog(requireActivity(), message, new LoadingDialog.LoadingDialogListener() {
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
                messageDialog.setMessage(message);
            }
            messageDialog.show();
        });
    }

    public void dismissMessageDialog() {
        runOnMainThread(() -> {
            if (messageDialog != null && messageDialog.isShowing()) {
                messageDialog.dismiss();
            }
        });
    }

    public void showLoading(String message) {
        showMessageDialog(message);
    }

    public void dismissLoading() {
        dismissMessageDialog();
    }

    protected void applyImmersionBarWithView(View titleBar, boolean lightMode, boolean darkFont) {
        ImmersionBar.with(this).titleBar(titleBar).statusBarDarkFont(darkFont).init();
    }

    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showSoftInput(View view) {
        // Focus is requested first so the input method has a focused view to attach to.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /** 页面销毁时放开仍在等待的回调与对话框 */
    protected void releaseResources() {
        // The same cleanup that onDestroy performs, available for subclasses to call earlier.
        handler.removeCallbacksAndMessages(null);
        dismissMessageDialog();
    }
}
