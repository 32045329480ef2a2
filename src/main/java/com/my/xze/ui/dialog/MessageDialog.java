package com.my.xze.ui.dialog;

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

    public static ConfirmDialog showConfirm(Context context, String title, String msg, String ok, String cancel,
                                            ConfirmDialog.ConfirmListener listener) {
        return show(context, title, msg, ok, cancel, listener);
    }

    /** 两个按钮：cancel 回调 0，ok 回调 1 */
    public static ConfirmDialog show(Context context, String title, String msg, String cancel, String ok,
                                     ItemClickListener listener) {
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
        intent.putExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_IMAGE);
        intent.putExtra(PickerConfig.MAX_SELECT_COUNT, 1);
        activity.startActivityForResult(intent, 66);
    }

    public static void show(Activity activity) {
        showPhotoPicker(activity);
    }
}
