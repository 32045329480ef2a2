/*
 * Shows the image at imagePath next to an editable text field. Confirming checks the text, stores
 * it, broadcasts a refresh event and closes the screen.
 */
package com.my.xze.xzui.activity;

import android.graphics.BitmapFactory;
import android.widget.EditText;
import android.widget.ImageView;

import com.hwangjr.rxbus.RxBus;
import com.my.xze.R;
import com.my.xze.utils.SPUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.BaseActivity;

/**
 * 图片文字识别：显示 "imagePath" 的图片与识别出的文字，确认后存为 "crop_txt" 并发出 RxBus "refresh"/"camera_sysc"
 */
public class CropActivity extends BaseActivity {

    private EditText textEt;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_crop;
    }

    @Override
    protected void initView() {
        setTitleText("识别文字");
        ImageView imageView = findViewById(R.id.m_image_iv);
        textEt = findViewById(R.id.m_txt_et);
        // BitmapFactory.decodeFile returns null for an unreadable path, which leaves the image
        // view empty.
        imageView.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("imagePath")));
        findViewById(R.id.m_confirm_tv).setOnClickListener(v -> confirm());
    }

    private void confirm() {
        String text = textEt.getText().toString();
        // Blank or whitespace-only text is rejected and the screen stays open.
        if (StringUtil.isEmptyTrim(text)) {
            showToast("未识别到文字");
            return;
        }
        // Stored before the event is posted, so a receiver that reads crop_txt on receiving it
        // finds this text.
        SPUtils.put("crop_txt", text);
        RxBus.get().post("refresh", new RefreshEvent("camera_sysc"));
        finish();
    }
}
