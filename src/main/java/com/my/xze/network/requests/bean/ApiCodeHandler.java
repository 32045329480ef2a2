/*
 * Turns a server status code into a user-facing reaction, such as a toast, a jump to login, or a
 * dialog offering membership or a top-up pack. The boolean result tells the caller whether to keep
 * processing the response: false means the code was intercepted here. The class is a stateless
 * singleton. handle and handleTools cover different codes with different wording, and both send
 * purchase prompts through showVipDialog, whose goType picks the destination page.
 */
package com.my.xze.network.requests.bean;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.my.xze.payment.VipManager;
import com.my.xze.ui.dialog.ConfirmDialog;
import com.my.xze.ui.dialog.MessageDialog;
import com.my.xze.utils.LogUtils;
import com.my.xze.utils.ToastUtils;
import com.my.xze.utils.Utils;

import javax.annotation.Nullable;

/**
 * @Description: 请求接口的状态码处理
 */
public class ApiCodeHandler {
    /**
     * Created eagerly at class load. The handler holds no state, so one shared instance serves
     * every caller.
     */
    private static final ApiCodeHandler INSTANCE = new ApiCodeHandler();

    public static ApiCodeHandler getInstance() {
        return INSTANCE;
    }

    private ApiCodeHandler() {

    }

    /**
     * 处理响应码
     *
     * @param context
     * @param code    响应码
     * @param msg     提示信息
     * @return true 表示不拦截响应数据
     */
    public boolean handle(Context context, String code, String msg) {
        //null 或 空字符串 不处理
        if (TextUtils.isEmpty(code)) {
            // A null or empty code has nothing to intercept, so the method returns before logging
            // anything.
            return true;
        }
        // Every non-empty code is written to the log file together with its message, whether or
        // not a case below matches it.
        LogUtils.saveLogFile2("ApiCodeHandler"+"--------------"+"code:"+code+"--------------"+"msg:"+msg+"");

        // Starts as true so that any code not listed falls through the default branch and the
        // response passes on to the caller.
        boolean ret=true;
        switch (code) {
            case "200300":
                // The cast means the context must be an Activity for this code; any other Context
                // would throw ClassCastException here.
                Utils.goLogin((Activity) context);
                ToastUtils.show("您尚未登录，请先登录!");
                ret = false;
                break;
            case "200301":
                ToastUtils.show("没有权限!");
                ret = false;
                break;
            case "200302":
                ToastUtils.show("超出当日最大任务数量!");
                ret = false;
                break;
            case "200303":
                ToastUtils.show("体验次数已用完!");
                ret = false;
                break;
            // The dialog appears only for non-members. A member gets no UI, but ret is still set
            // to false, so the response is intercepted silently.
            case "200305":
                //会员权限
                if (!VipManager.getInstance().isVip()) {
                    MessageDialog.show(context, "提示", "该功能仅会员可使用，开通会员立即解锁", "开通会员", "取消", new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onDialogConfirm() {
                            Utils.goVipCenter(context, 0);
                        }

                        @Override
                        public void onDialogCancel() {
                        }
                    });
                }
                ret = false;
                break;
            // Members are offered the top-up pack (goType 1) and non-members are offered
            // membership (goType 0). In both cases the response is intercepted.
            case "200306":
                if (VipManager.getInstance().isVip()) {
                    showVipDialog(context, "提示",
                            "积分不足，购买加油包可继续生成", "购买加油包", 1);
                } else {
                    showVipDialog(context, "提示",
                            "积分不足，开通会员可继续生成", "开通会员", 0);
                }
                ret = false;
                break;
            case "200307":
                if (VipManager.getInstance().isVip()) {
                    showVipDialog(context, "提示",
                            "积分不足，可选择购买加油包生成完整作品", "购买加油包", 1);
                } else {
                    showVipDialog(context, "提示",
                            "积分不足，可选择开通会员生成完整作品", "开通会员", 0);
                }
                ret = false;
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * Unlike handle, this logs before the empty check, so null and empty codes are logged as well.
     * Here 200302 and 200303 share one branch, and 200306 shows the membership-only dialog that
     * handle shows for 200305.
     */
    public boolean handleTools(Context context, @Nullable String code, @Nullable String msg) {
        LogUtils.saveLogFile2("ApiCodeHandler"+"--------------"+"code:"+code+"--------------"+"msg:"+msg+"");
        boolean ret = true;
        if (TextUtils.isEmpty(code)) {
            return true;
        }
        switch (code) {
            case "200302":
            case "200303":
                if (VipManager.getInstance().isVip()) {
                    showVipDialog(context, "提示",
                            "积分不足，购买加油包可继续生成", "购买加油包", 1);
                } else {
                    showVipDialog(context, "提示",
                            "该功能仅会员可使用，开通会员立即解锁", "开通会员", 0);
                }
                ret = false;
                break;
            case "200306":
                //会员权限
                if (!VipManager.getInstance().isVip()) {
                    MessageDialog.show(context, "提示", "该功能仅会员可使用，开通会员立即解锁", "开通会员", "取消", new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onDialogConfirm() {
                            Utils.goVipCenter(context, 0);
                        }

                        @Override
                        public void onDialogCancel() {
                        }
                    });
                }
                ret = false;
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * Confirm with goType 0 opens the VIP center, passing 0 through. Confirm with goType 1 opens
     * the top-up pack page. Any other goType makes confirm do nothing, and cancel always does
     * nothing.
     */
    private static void showVipDialog(Context context, String title, String msg, String ok, final int goType) {
        MessageDialog.show(context, title, msg, ok, "取消", new ConfirmDialog.ConfirmListener() {
            @Override
            public void onDialogConfirm() {
                if (goType == 0) {
                    Utils.goVipCenter(context, goType);
                } else if (goType == 1) {
                    Utils.goFullOilBag(context);
                }
            }

            @Override
            public void onDialogCancel() {
            }
        });
    }
}
