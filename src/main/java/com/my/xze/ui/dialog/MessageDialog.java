package com.my.xze.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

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

    /** 两个按钮的对话框：左按钮回调 0，右按钮回调 1 */
    public static ConfirmDialog show(Context context, String title, String msg, String left, String right,
                                     ItemClickListener listener) {
        return show(context, title, msg, right, left, new ConfirmDialog.ConfirmListener() {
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

    /** 选择图片：打开媒体选择页，结果（"select_result"）以请求码 66 返回 */
    public static void show(Activity activity) {
        showPhotoPicker(activity);
    }

    public static void showPhotoPicker(Activity activity) {
        activity.startActivityForResult(new Intent().setClassName(activity, "com.dmcbig.mediapicker.PickerActivity"), 66);
    }
}
