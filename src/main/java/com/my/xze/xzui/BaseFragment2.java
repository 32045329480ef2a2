/*
 * Base fragment that inflates a view binding from its generic type argument, ties event-bus
 * registration and data loading to the view lifecycle, and offers a shared loading dialog plus
 * status-bar helpers. onCreateView fills binding, and onViewCreated registers with RxBus, only
 * when a subclass declares @Subscribe methods, then calls loadData, which runs the subclass's
 * initData. onDestroyView unregisters and drops the binding. onDestroy closes a visible dialog and
 * sets destroyed, after which showLoadingDialog and dismissLoadingDialog do nothing.
 */
package com.my.xze.xzui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

import com.dylanc.viewbinding.ViewBindingUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.my.xze.callback.ActivityCallbacks;
import com.my.xze.callback.ContextProvider;
import com.my.xze.callback.DialogListener;
import com.my.xze.ui.dialog.LoadingDialog;

import java.lang.reflect.Method;

import com.my.xze.utils.LogUtils;

/**
 * Inflation resolves VB by reflection from the subclass's generic parameter, so a subclass that
 * leaves VB open falls into the catch branch of onCreateView.
 */
public abstract class BaseFragment2<VB extends ViewBinding> extends Fragment implements ActivityCallbacks, ContextProvider, DialogListener {

    /**
     * Non-null only between a successful onCreateView and onDestroyView; getBinding returns null
     * outside that window.
     */
    protected VB binding;
    protected LoadingDialog loadingDialog;
    /**
     * Set once in onDestroy and never reset; both dialog methods check it before doing anything.
     */
    protected boolean destroyed = false;

    protected abstract void initData();

    // 注册事件总线
    private void registerEventBus() {
        if (hasSubscribedMethod()) {
            RxBus.get().register(this);
        }
    }

    // 反注册事件总线
    private void unregisterEventBus() {
        // Uses the same check as registerEventBus, so unregister is attempted exactly when
        // register was.
        if (hasSubscribedMethod()) {
            RxBus.get().unregister(this);
        }
    }

    // 检查是否有被@Subscribe注解的方法
    private boolean hasSubscribedMethod() {
        // Walks from the runtime class up through its superclasses and stops before BaseFragment2,
        // so @Subscribe methods declared in this base class do not count; getDeclaredMethods also
        // sees private methods.
        Class<?> clazz = getClass();
        while (clazz != null && clazz != BaseFragment2.class && clazz != Object.class) {
            for (Method method : clazz.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
            clazz = clazz.getSuperclass();
        }
        return false;
    }

    // 设置沉浸式效果
    protected void applyTitleBarImmersion(View titleView, boolean lightMode, boolean keyboardEnable) {
        // A lightMode of true gives dark status-bar text and dark navigation icons. titleView is
        // handed to ImmersionBar as the title bar, and the window resizes when the keyboard opens.
        ImmersionBar.with(this)
                .titleBar(titleView)
                .statusBarDarkFont(lightMode)
                .navigationBarDarkIcon(lightMode)
                .keyboardEnable(keyboardEnable)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .init();
    }

    public void showLoadingDialog(String message) {
        if (getActivity() != null && !destroyed) {
            // Posting to the UI thread lets background callers show the dialog. The dialog is
            // built once with an empty listener and then reused; later calls only replace its
            // message before show.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(getActivity(), message,new LoadingDialog.LoadingDialogListener() {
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
                        loadingDialog.updateMessage(message);
                    }
                    loadingDialog.show();
                }
            });
        }
    }

    /**
     * Hook run from onViewCreated; a subclass can override it to change when initData runs.
     */
    protected void loadData() {
        initData();
    }

    protected void applyImmersionBarStatus(View statusBarView, boolean lightMode) {
        // Chain for defaults: applyDefaultImmersionBar(v) calls applyImmersionBarStatus(v, true),
        // which calls applyImmersionBar(v, true, true), giving dark icons with keyboard handling
        // on.
        applyImmersionBar(statusBarView, lightMode, true);
    }

    public VB getBinding() {
        return binding;
    }

    protected void applyDefaultImmersionBar(View titleBarView) {
        applyImmersionBarStatus(titleBarView, true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            // attachToParent is false because the fragment manager adds the returned root itself.
            // On any exception the message is logged and Fragment's default view is returned,
            // leaving binding unset.
            binding = ViewBindingUtil.inflateWithGeneric(this, inflater, container, false);
            return binding.getRoot();
        } catch (Exception e) {
            LogUtils.error(e.getMessage());
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is closed here because dismissLoadingDialog refuses to run once destroyed is
        // true.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        destroyed = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here mirrors registration in onViewCreated, so a fragment whose view is
        // rebuilt registers again without a duplicate.
        unregisterEventBus();
        binding = null;  // 释放视图绑定
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration comes before loadData so subscribers are in place before initData runs.
        registerEventBus();
        loadData();
    }

    public void dismissLoadingDialog() {
        // Once destroyed, dismiss is skipped; onDestroy has already dismissed the dialog.
        if (loadingDialog != null && !destroyed && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                }
            });
        }
    }

    // 设置沉浸式效果
    protected void setupImmersionBar(View view, boolean lightMode) {
        // Keyboard handling is always on here. It differs from applyImmersionBarStatus only in
        // using titleBar rather than titleBarMarginTop.
        applyTitleBarImmersion(view, lightMode, true);
    }

    /**
     * The rest of the chain matches applyTitleBarImmersion; only the first builder call differs.
     */
    protected void applyImmersionBar(View statusBarView, boolean lightMode, boolean keyboardEnable) {
        ImmersionBar.with(this)
                .titleBarMarginTop(statusBarView)
                .statusBarDarkFont(lightMode)
                .navigationBarDarkIcon(lightMode)
                .keyboardEnable(keyboardEnable)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .init();
    }
}
