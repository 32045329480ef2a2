package com.my.xze.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.my.xze.XzeApplication;
import com.gyf.immersionbar.ImmersionBar;
import com.my.xze.api.callback.ItemClickListener;
import com.my.xze.api.callback.WriteLimitCallback;
import com.my.xze.payment.VipManager;
import com.my.xze.ui.dialog.MessageDialog;
import com.my.xze.net.http.client.HttpConfig;

import java.util.UUID;

public class Utils {
    // 登录、会员、加油包页面（按类名启动）
    private static final String LOGIN_ACTIVITY = "com.my.xze.xzui.activity.mine.PreLoginActivity";
    private static final String VIP_ACTIVITY = "com.my.xze.xzui.activity.mine.ChargeActivity";
    private static final String OIL_BAG_ACTIVITY = "com.my.xze.xzui.activity.mine.FuelPackageActivity";

    public static boolean isHasNet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void goLogin(Activity activity) {
        startByName(activity, LOGIN_ACTIVITY);
    }

    public static void goVipCenter(Context context, int type) {
        startByName(context, VIP_ACTIVITY);
    }

    public static void goFullOilBag(Context context) {
        startByName(context, OIL_BAG_ACTIVITY);
    }

    private static void startByName(Context context, String className) {
        Intent intent = new Intent().setClassName(context, className);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** 请求体中的 base 公共参数 */
    public static Object getBaseInfo() {
        return HttpConfig.buildRequestParams();
    }

    /** 设备 id：ANDROID_ID，取不到时用首次生成并保存的 UUID */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = (String) SPUtils.get("device_id", "");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
                SPUtils.put("device_id", id);
            }
        }
        return id;
    }

    /** 渠道：清单 meta-data CHANNEL，没有时为空串 */
    public static String getAppChannel() {
        try {
            Context context = XzeApplication.getContext();
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                return String.valueOf(info.metaData.get("CHANNEL"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getVersionName() {
        try {
            Context context = XzeApplication.getContext();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    private static long lastClickTime;

    /** 距上次调用不足 interval 毫秒时为 true */
    public static synchronized boolean isFastDoubleClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime != 0 && now - lastClickTime < interval;
        if (!fast) lastClickTime = now;
        return fast;
    }

    /** 提示框：cancel 回调 0，ok 回调 1 */
    public static void showTip(Activity activity, String msg, String cancel, String ok, ItemClickListener listener) {
        MessageDialog.show(activity, "提示", msg, cancel, ok, listener);
    }

    public static void setLeftDrawable(Context context, TextView textView, int resId, int width, int height) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        drawable.setBounds(0, 0, width, height);
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    /** 写作次数检查：会员或已用次数未到上限时通过，否则为 5（超过试用次数） */
    public static void writeRequestHelp(int limit, int num, WriteLimitCallback callback) {
        if (VipManager.getInstance().isVip() || num < limit) {
            callback.onSuccess(limit - num);
        } else {
            callback.onLimit(5);
        }
    }

    /** 沉浸式状态栏，titleBar 留出状态栏高度 */
    public static void setStatusBar(Context context, View titleBar) {
        if (context instanceof Activity) {
            ImmersionBar.with((Activity) context).titleBar(titleBar).statusBarDarkFont(true).init();
        }
    }
}
