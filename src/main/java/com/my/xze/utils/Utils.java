package com.my.xze.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.UUID;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.widget.TextView;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import androidx.core.content.ContextCompat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.graphics.Bitmap;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import com.my.xze.api.callback.WriteLimitCallback;
import com.my.xze.payment.VipManager;
import java.math.BigDecimal;
import java.math.RoundingMode;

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

    /** 在线客服页 */
    public static void goService(int type, Activity activity) {
        Intent intent = new Intent().setClassName(activity, "com.my.xze.xzui.activity.mine.HelpActivity");
        intent.putExtra("title", "在线客服");
        intent.putExtra("url", HttpConfig.bizUrl + "/h5/service.html");
        activity.startActivity(intent);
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

    /** 提示框：取消回调位置 0，确认回调位置 1 */
    public static void showTip(Activity activity, String msg, String cancel, String ok, ItemClickListener listener) {
        MessageDialog.showInfo(activity, "提示", msg, cancel, ok, listener);
    }

    /** 支付前的提示：payType 1 支付宝，其它微信；确认（位置 1）后下单 */
    public static void showPayTip(Activity activity, int payType, ItemClickListener listener) {
        showTip(activity, "即将使用" + (payType == 1 ? "支付宝" : "微信") + "支付，支付完成后请返回本应用", "取消", "去支付", listener);
    }

    /** 按 pattern 格式化数字字符串，如 setFormat("0", "89.0") 得 "89" */
    public static String setFormat(String pattern, String number) {
        try {
            return new DecimalFormat(pattern).format(Double.parseDouble(number));
        } catch (Exception e) {
            return number;
        }
    }

    /** 第三方 SDK 初始化：本应用无需额外配置 */
    public static void UMInit(Context context) {
    }

    public static String getUserStatementUrl() {
        return HttpConfig.bizUrl + "/h5/user_statement.html";
    }

    public static String getPrivacyUrl() {
        return HttpConfig.bizUrl + "/h5/privacy.html";
    }

    public static String getAgreementUrl() {
        return HttpConfig.bizUrl + "/h5/vip_agreement.html";
    }

    public static int getScreenW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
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

    private static long lastClickTime;

    /** 距上次调用不足 interval 毫秒时为 true */
    public static synchronized boolean isFastDoubleClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime != 0 && now - lastClickTime < interval;
        if (!fast) lastClickTime = now;
        return fast;
    }

    public static void setLeftDrawable(Context context, TextView textView, int resId, int width, int height) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        drawable.setBounds(0, 0, width, height);
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    /** 输入框里的文字能否上下滚动 */
    public static boolean canVerticalScroll(EditText editText) {
        int scrollY = editText.getScrollY();
        int scrollRange = editText.getLayout() == null ? 0 : editText.getLayout().getHeight()
                - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
        return scrollRange > 0 && (scrollY > 0 || scrollY < scrollRange - 1);
    }

    /** 把敏感词在输入框里标红 */
    public static void illegalMessageCode(List<String> illegalTexts, EditText editText, String text) {
        SpannableString spannable = new SpannableString(text);
        for (String word : illegalTexts) {
            if (TextUtils.isEmpty(word)) continue;
            for (int i = text.indexOf(word); i >= 0; i = text.indexOf(word, i + word.length())) {
                spannable.setSpan(new ForegroundColorSpan(Color.RED), i, i + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        editText.setText(spannable);
    }

    private static final Map<String, String> styleIdsByType = new HashMap<>();

    /** 示例作品的类型 id 对应的绘画风格 id（与内置风格表的 id / styleId 一致） */
    public static Map<String, String> getStyleIdsByType() {
        if (styleIdsByType.isEmpty()) {
            String[] pairs = {"9", "1017", "6", "1026", "1", "1018", "1027", "1027", "3", "1019", "10", "1028",
                    "5", "1020", "11", "1029", "2", "1021", "8", "1030", "4", "1022", "7", "1031",
                    "1023", "1023", "1032", "1032", "1025", "1025", "1033", "1033"};
            for (int i = 0; i < pairs.length; i += 2) {
                styleIdsByType.put(pairs[i], pairs[i + 1]);
            }
        }
        return styleIdsByType;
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

    /** 写作次数检查：会员或已用次数未到上限时通过，否则为 5（超过试用次数） */
    public static void writeRequestHelp(int limit, int num, WriteLimitCallback callback) {
        if (VipManager.getInstance().isVip() || num < limit) {
            callback.onSuccess(limit - num);
        } else {
            callback.onLimit(5);
        }
    }

    /** 分享小程序页面：无分享 SDK，交给系统分享 */
    public static void shareWxSmall(Activity activity, String path, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TITLE, title)
                .putExtra(Intent.EXTRA_TEXT, path);
        activity.startActivity(Intent.createChooser(intent, "分享"));
    }

    /** 输入框最多 max 个字符 */
    public static void limitNumber(EditText editText, int max) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
    }

    /** a / b，保留 scale 位小数 */
    public static float div(String a, String b, int scale) {
        return new BigDecimal(a).divide(new BigDecimal(b), scale, RoundingMode.HALF_UP).floatValue();
    }

    public static int dip2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
