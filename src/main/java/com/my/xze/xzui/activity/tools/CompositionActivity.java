/*
 * Collects up to three image paths from the media picker and the essay text typed into m_txt_et.
 * It then opens CompositionCorrectionActivity with the paths under "key" and the text under
 * "key_index". pick asks only for the remaining slots, and onActivityResult caps the list again.
 * correct requires at least one image and non-blank text.
 */
package com.my.xze.xzui.activity.tools;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.PickerConfig;
import com.dmcbig.mediapicker.entity.Media;
import com.my.xze.R;
import com.my.xze.utils.StringUtil;
import com.my.xze.xzui.BaseActivity;

import java.util.ArrayList;

/**
 * 作文批改入口：从相册选作文图片（最多 3 张），核对识别出的文字，再打开 CompositionCorrectionActivity
 * （"key" 图片路径列表，"key_index" 作文文字）
 */
public class CompositionActivity extends BaseActivity {
    /**
     * Request code that links the picker result back in onActivityResult.
     */
    private static final int REQUEST_PICK = 66;
    private static final int MAX_IMAGES = 3;

    /**
     * Grows across picks and is not cleared here, so repeated picks add up toward MAX_IMAGES.
     */
    private final ArrayList<String> imagePaths = new ArrayList<>();
    private TextView imagesTv;
    private EditText textEt;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_composition;
    }

    @Override
    protected void initView() {
        setTitleText(getString(R.string.composition_title));
        imagesTv = findViewById(R.id.m_images_tv);
        textEt = findViewById(R.id.m_txt_et);
        findViewById(R.id.m_pick_tv).setOnClickListener(v -> pick());
        findViewById(R.id.m_confirm_tv).setOnClickListener(v -> correct());
    }

    private void pick() {
        if (imagePaths.size() >= MAX_IMAGES) {
            showToast("最多选择" + MAX_IMAGES + "张图片");
            return;
        }
        Intent intent = new Intent(this, PickerActivity.class);
        intent.putExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_IMAGE);
        // Asks only for the slots left: with 1 path stored, the picker allows 2.
        intent.putExtra(PickerConfig.MAX_SELECT_COUNT, MAX_IMAGES - imagePaths.size());
        startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, other result codes and a null data intent are ignored.
        if (requestCode == REQUEST_PICK && resultCode == PickerConfig.RESULT_CODE && data != null) {
            ArrayList<Media> list = data.getParcelableArrayListExtra(PickerConfig.EXTRA_RESULT);
            for (Media media : list) {
                // A second cap, so anything past 3 paths is dropped even if the picker returns
                // more.
                if (imagePaths.size() < MAX_IMAGES) {
                    imagePaths.add(media.path);
                }
            }
            // The label shows the count through the composition_images format string.
            imagesTv.setText(getString(R.string.composition_images, imagePaths.size()));
        }
    }

    private void correct() {
        String text = textEt.getText().toString();
        if (imagePaths.isEmpty()) {
            showToast("请选择作文图片");
            return;
        }
        // Images are checked before text, so with neither present the image toast shows.
        if (StringUtil.isEmptyTrim(text)) {
            showToast("未识别到文字");
            return;
        }
        Intent intent = new Intent(this, CompositionCorrectionActivity.class);
        intent.putStringArrayListExtra("key", imagePaths);
        intent.putExtra("key_index", text);
        startActivity(intent);
    }
}
