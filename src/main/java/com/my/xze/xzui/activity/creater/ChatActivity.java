/*
 * Hosts a chat screen: it sets up an immersive status bar, a right-hand reset button and a title
 * taken from the launching intent, then places a ChatFragment into the content container under a
 * fixed tag. The reset button opens a confirmation dialog, and its confirm callback clears the
 * chat held by that fragment. Results with request code 66 pass the first selected media path to
 * CropActivity.
 */
package com.my.xze.xzui.activity.creater;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dmcbig.mediapicker.entity.Media;
import com.dmcbig.mediapicker.utils.ScreenUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.my.xze.R;
import com.my.xze.network.requests.bean.ToolsBean;
import com.my.xze.utils.Utils;
import com.my.xze.xzui.BaseActivity;
import com.my.xze.xzui.activity.CropActivity;
import com.my.xze.ui.dialog.ConfirmDialog;
import com.my.xze.ui.dialog.MessageDialog;
import com.my.xze.xzui.fragment.ChatFragment;

import java.util.ArrayList;

public class ChatActivity extends BaseActivity {

    private LinearLayout rootLayout;
    private TextView rightTextView;
    private ChatFragment chatFragment;
    /**
     * Holds the latest picker result and its first path; each request-66 result with data
     * overwrites both.
     */
    ArrayList<Media> selectedMedia;
    String imagePath;

    private void findViews() {
        rootLayout = findViewById(R.id.m_root_ll);
        rightTextView = findViewById(R.id.m_right_tv);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    private void showResetDialog(View v) {
        MessageDialog.show(this, "温馨提示", "是否要进行重置？", "重置", "取消", new ConfirmDialog.ConfirmListener() {
            @Override
            public void onDialogConfirm() {
                // Guards against a confirm arriving when no fragment has been assigned, in which
                // case the reset does nothing.
                if (chatFragment != null) {
                    chatFragment.resetChat();
                }
            }

            @Override
            public void onDialogCancel() {

            }
        });
    }

    @Override
    protected void initView() {
        findViews();
        // Immersive status bar fitted to the root layout
        ImmersionBar.with(this).titleBar(rootLayout).statusBarDarkFont(true).navigationBarDarkIcon(true).keyboardEnable(true).keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE).init();

        rightTextView.setText("重置");

        rightTextView.setOnClickListener(v -> {
            showResetDialog(v);
        });
        Utils.setLeftDrawable(this, rightTextView, R.mipmap.ic_reset, ScreenUtils.dp2px(this, 17f), ScreenUtils.dp2px(this, 17f));

        Intent intent = getIntent();
        String title = intent.getStringExtra("TITLE");
        // May be null when the extra is absent; it is passed unchanged to the fragment factory.
        ToolsBean toolsBean = intent.getParcelableExtra("TEXT");
        initExtras();
        setTitleText(title);

        FragmentManager fm = getSupportFragmentManager();

        // Reuse the fragment restored by the system, if any
        chatFragment = (ChatFragment) fm.findFragmentByTag("ChatFragment");
        // The current intent's title and toolsBean are used only when no tagged fragment exists; a
        // restored fragment keeps what it was created with.
        if (chatFragment == null) {
            chatFragment = ChatFragment.newInstance(title, toolsBean);
        }

        FragmentTransaction transaction = fm.beginTransaction();
        // Reusing the same tag lets the lookup above find this fragment after the next recreation.
        transaction.replace(R.id.content_fl, chatFragment, "ChatFragment");
        transaction.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the media picker: crop the first selected image
        if (requestCode == 66) {
            if (data != null) {
                selectedMedia = data.getParcelableArrayListExtra("select_result");
                // A null or empty list does nothing and shows no message.
                if (selectedMedia != null && selectedMedia.size() > 0) {
                    imagePath = selectedMedia.get(0).path;
                    Intent intent = new Intent();
                    intent.setClass(this, CropActivity.class);
                    intent.putExtra("imagePath", imagePath);
                    intent.putExtra("type", "ai");
                    // Launched with startActivity, so the crop screen sends no result back to this
                    // method.
                    startActivity(intent);
                }
            } else {
                // Shown only when the returned intent is null; resultCode is never checked.
                showToast("视频文件出错，请重新选择文件！");
            }
        }
    }
}
