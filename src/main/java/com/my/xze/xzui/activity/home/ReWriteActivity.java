/*
 * Lets the user edit the essay topic, stored in SP "topic" with default "我的梦想", and pick a word
 * count shown from SP "topicNum" with default "600-800". On rewrite it saves the topic and clears
 * the stored essays through WriteInfoManager. It then posts one "refresh_paragraph" event for each
 * index that clear returns and closes.
 */
package com.my.xze.xzui.activity.home;

import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.my.xze.R;
import com.my.xze.payment.WriteInfoManager;
import com.my.xze.ui.dialog.WordCountPopup;
import com.my.xze.utils.SPUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.BaseActivity;

/**
 * 重写作文：改题目（SP "topic"）与字数（WordCountPopup，SP "topicNum"），确认后删去已生成的作文，
 * 通知各作文页（"refresh_paragraph"）按新设置重新生成
 */
public class ReWriteActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rewrite;
    }

    @Override
    protected void initView() {
        setTitleText("重写");
        EditText topicEdit = findViewById(R.id.m_topic_et);
        TextView numberView = findViewById(R.id.m_number_tv);
        // The cast assumes SP holds a String under "topic".
        topicEdit.setText((String) SPUtils.get("topic", "我的梦想"));
        numberView.setText(SPUtils.get("topicNum", "600-800") + "字");
        numberView.setOnClickListener(v -> {
            WordCountPopup popup = new WordCountPopup(this);
            // The popup's listener here only updates the label; this screen never writes
            // "topicNum" itself.
            popup.setListener(value -> numberView.setText(value + "字"));
            popup.showAtLocation(numberView, Gravity.BOTTOM, 0, 0);
        });
        findViewById(R.id.m_rewrite_tv).setOnClickListener(v -> {
            String topic = topicEdit.getText().toString().trim();
            if (StringUtil.isEmpty(topic)) {
                showToast("请输入作文题目");
                return;
            }
            SPUtils.put("topic", topic);
            // Each index returned by clear gets its own event, so indexes 0 and 2 give two posts
            // carrying those indexes; an empty result posts nothing.
            for (int index : WriteInfoManager.getInstance().clear()) {
                RxBus.get().post("refresh", new RefreshEvent("refresh_paragraph", index));
            }
            finish();
        });
    }
}
