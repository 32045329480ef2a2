/*
 * Looks up the essay stored under "topic_" plus the "index" extra and shows its topic followed by
 * each paragraph on its own line. That same text is shared through the system chooser.
 */
package com.my.xze.xzui.activity.home;

import android.content.Intent;
import android.widget.TextView;

import com.my.xze.R;
import com.my.xze.manager.bean.ParagraphInfo;
import com.my.xze.manager.bean.WriteInfo;
import com.my.xze.payment.WriteInfoManager;
import com.my.xze.xzui.BaseActivity;

/**
 * 保存/分享作文：显示序号为 extra "index" 的作文全文，分享交给系统分享
 */
public class ShareWriteActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_write;
    }

    @Override
    protected void initView() {
        setTitleText("保存/分享");
        // A missing "index" extra defaults to 0, so the key becomes "topic_0".
        WriteInfo writeInfo = WriteInfoManager.getInstance().getWriteInfo("topic_" + getIntent().getIntExtra("index", 0));
        StringBuilder text = new StringBuilder();
        // For an unknown key the text stays empty, and sharing sends an empty string.
        if (writeInfo != null) {
            text.append(writeInfo.topic);
            // A topic "T" with paragraphs "a" and "b" gives "T\na\nb".
            for (ParagraphInfo info : writeInfo.paragraphs) {
                text.append("\n").append(info.paragraph);
            }
        }
        ((TextView) findViewById(R.id.m_content_tv)).setText(text);
        findViewById(R.id.m_share_tv).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text.toString());
            startActivity(Intent.createChooser(intent, "分享"));
        });
    }
}
