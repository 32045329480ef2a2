package com.my.xze.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;

import com.my.xze.api.callback.ItemClickListener;
import com.my.xze.api.callback.WriteLimitCallback;
import com.my.xze.payment.VipManager;
import com.my.xze.ui.dialog.MessageDialog;

import com.my.xze.XzeApplication;
import com.my.xze.net.http.client.HttpConfig;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;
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

    // ---- 写作页面用到的工具（issue 4）

    /** 提示框：cancel 回调 0，ok 回调 1 */
    public static void showTip(Activity activity, String msg, String cancel, String ok, ItemClickListener listener) {
        MessageDialog.show(activity, "提示", msg, cancel, ok, listener);
    }

    /** 写作次数检查：会员或已用次数未到上限时通过，否则为 5（超过试用次数） */
    public static void writeRequestHelp(int limit, int num, WriteLimitCallback callback) {
        if (VipManager.getInstance().isVip() || num < limit) {
            callback.onSuccess(limit - num);
        } else {
            callback.onLimit(5);
        }
    }

    /** 把违规词在文本中标红显示 */
    public static void illegalMessageCode(List<String> illegalTexts, EditText view, String text) {
        if (illegalTexts == null || illegalTexts.isEmpty() || text == null) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        for (String illegal : illegalTexts) {
            if (TextUtils.isEmpty(illegal)) continue;
            for (int i = text.indexOf(illegal); i >= 0; i = text.indexOf(illegal, i + illegal.length())) {
                builder.setSpan(new ForegroundColorSpan(Color.RED), i, i + illegal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        view.setText(builder);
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

    public static boolean canVerticalScroll(EditText editText) {
        return editText.canScrollVertically(1) || editText.canScrollVertically(-1);
    }

    /** a / b，保留 scale 位小数 */
    public static float div(String a, String b, int scale) {
        return new BigDecimal(a).divide(new BigDecimal(b), scale, RoundingMode.HALF_UP).floatValue();
    }

    /** 按 pattern 格式化数字字符串，如 setFormat("0", "89.0") 得 "89" */
    public static String setFormat(String pattern, String number) {
        try {
            return new DecimalFormat(pattern).format(Double.parseDouble(number));
        } catch (Exception e) {
            return number;
        }
    }

    public static int dip2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 给页面顶部留出状态栏的高度 */
    public static void setStatusBar(Context context, View view) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
        view.setPadding(view.getPaddingLeft(), height, view.getPaddingRight(), view.getPaddingBottom());
    }
}
