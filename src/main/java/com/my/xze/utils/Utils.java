package com.my.xze.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.my.xze.XzeApplication;
import com.my.xze.api.callback.ItemClickListener;
import com.my.xze.ui.dialog.MessageDialog;
import com.my.xze.net.http.client.HttpConfig;

import java.util.ArrayList;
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

    /** 给页面顶部留出状态栏的高度 */
    public static void setStatusBar(Context context, View view) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
        view.setPadding(view.getPaddingLeft(), height, view.getPaddingRight(), view.getPaddingBottom());
    }

    /** 说明权限用途后去授权：所有文件访问权限打开系统设置页，其余为运行时申请 */
    public static void goPermission(Context context, ArrayList<String> messages, ArrayList<String> permissions) {
        ToastUtils.show(TextUtils.join("\n", messages));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && permissions.contains(Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:" + context.getPackageName()));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, permissions.toArray(new String[0]), 100);
        }
    }

    /** 提示框：取消回调位置 0，确认回调位置 1 */
    public static void showTip(Activity activity, String msg, String cancel, String ok, ItemClickListener listener) {
        MessageDialog.show(activity, "提示", msg, cancel, ok, listener);
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 图片存入相册，成功后回调位置 0 */
    public static void onSaveBitmap(Bitmap bitmap, Activity activity, ItemClickListener listener) {
        if (FileUtil.saveImageToGallery2(activity, bitmap) != null) {
            listener.onItemsClick(0);
        } else {
            ToastUtils.show(activity, "保存失败");
        }
    }

    /** 只有一个按钮的提示框：点按钮回调位置 1 */
    public static void showTip2(Activity activity, String title, String msg, String ok, int icon, int okColor, ItemClickListener listener) {
        MessageDialog.show(activity, title, msg, null, ok, listener);
    }
}
