/*
 * Static entry points for the app's message dialogs: confirm and choice dialogs built on
 * ConfirmDialog, a platform AlertDialog info box, a one-button tip, and a single-image picker.
 * Most named methods are aliases that end in the one ConfirmDialog-building show, which creates,
 * shows and returns the dialog. Mind the argument order: the ConfirmListener overloads take ok
 * before cancel, while the ItemClickListener overloads and showInfo take cancel before ok and
 * report 1 for confirm and 0 for cancel.
 */
package com.my.xze.ui.dialog;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.PickerConfig;
import com.my.xze.api.callback.ItemClickListener;

/**
 * 消息对话框的入口
 */
public class MessageDialog {

    public static ConfirmDialog show(Context context, String title, String msg, String ok, String cancel,
                                     ConfirmDialog.ConfirmListener listener) {
        ConfirmDialog dialog = new ConfirmDialog(context, title, msg, ok, cancel, listener);
        dialog.show();
        return dialog;
    }

    /** 登录前的协议提示：同意即回调 listener */
    public static ConfirmDialog show(Context context, CommonDialog.DialogClickListener listener) {
        return show(context, "服务协议和隐私政策", "请阅读并同意《用户服务条款》和《隐私政策》后再登录", "同意", "不同意",
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onDialogConfirm() {
                        // The listener must be non-null; it receives null for both dialog and
                        // view, so it can only treat the call as agreement. Declining does nothing
                        // beyond closing.
                        listener.onClick(null, null);
                    }

                    @Override
                    public void onDialogCancel() {
                    }
                });
    }

    public static ConfirmDialog showChoice(Context context, String title, String msg, String ok, String cancel,
                                           ConfirmDialog.ConfirmListener listener) {
        // Alias of show with ok before cancel.
        return show(context, title, msg, ok, cancel, listener);
    }

    public static ConfirmDialog showConfirm(Context context, String title, String msg, String ok, String cancel,
                                            ConfirmDialog.ConfirmListener listener) {
        return show(context, title, msg, ok, cancel, listener);
    }

    /** 提示框：cancel 为空时只有确认按钮；确认回调位置 1，取消回调位置 0 */
    public static AlertDialog showInfo(Context context, String title, String msg, String cancel, String ok,
                                       ItemClickListener listener) {
        // The positive button is always added and the negative one only when cancel is non-null,
        // so passing null gives a single button.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton(ok, (dialog, which) -> {
                    if (listener != null) listener.onItemsClick(1);
                });
        if (cancel != null) {
            builder.setNegativeButton(cancel, (dialog, which) -> {
                if (listener != null) listener.onItemsClick(0);
            });
        }
        return builder.show();
    }

    /** 两个按钮：cancel 回调 0，ok 回调 1 */
    public static ConfirmDialog show(Context context, String title, String msg, String cancel, String ok,
                                     ItemClickListener listener) {
        // Reorders to ok before cancel for the ConfirmListener overload. Example: show(ctx, "T",
        // "M", "No", "Yes", l) labels the positive button "Yes", which reports 1, and the negative
        // "No", which reports 0.
        return show(context, title, msg, ok, cancel, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onDialogConfirm() {
                if (listener != null) listener.onItemsClick(1);
            }

            @Override
            public void onDialogCancel() {
                if (listener != null) listener.onItemsClick(0);
            }
        });
    }

    public static ConfirmDialog showChoice(Context context, String title, String msg, String cancel, String ok,
                                           ItemClickListener listener) {
        return show(context, title, msg, cancel, ok, listener);
    }

    /** 选一张图片，结果（"select_result"）回到 activity 的 onActivityResult，请求码 66 */
    public static void showPhotoPicker(Activity activity) {
        Intent intent = new Intent(activity, PickerActivity.class);
        // Image mode with a cap of one item, so the returned selection holds at most one entry.
        intent.putExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_IMAGE);
        intent.putExtra(PickerConfig.MAX_SELECT_COUNT, 1);
        activity.startActivityForResult(intent, 66);
    }

    public static void show(Activity activity) {
        showPhotoPicker(activity);
    }

    public static ConfirmDialog showConfirm(Context context, String title, String msg, String cancel, String ok,
                                            ItemClickListener listener) {
        return show(context, title, msg, cancel, ok, listener);
    }

    public static ConfirmDialog showConfirmDialog(Context context, String title, String msg, String cancel, String ok,
                                                  ItemClickListener listener) {
        return show(context, title, msg, cancel, ok, listener);
    }

    /** 只有一个“确定”按钮的提示；title 为 null 时用“提示” */
    public static ConfirmDialog showTip(Context context, String title, String msg) {
        // The cast selects the ConfirmListener overload; a bare null would match both it and the
        // ItemClickListener overload and not compile.
        return show(context, title == null ? "提示" : title, msg, "确定", null, (ConfirmDialog.ConfirmListener) null);
    }

    public static ConfirmDialog showMessage(Context context, String title, String msg) {
        return showTip(context, title, msg);
    }
}
