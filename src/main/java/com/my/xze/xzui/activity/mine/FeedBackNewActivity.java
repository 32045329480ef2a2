/*
 * Collects feedback text and an optional contact and sends them as command "1112" to "/config"
 * through ApiRequests.requestWithChecks. The screen closes on success.
 */
package com.my.xze.xzui.activity.mine;

import android.text.TextUtils;
import android.widget.EditText;

import com.my.xze.R;
import com.my.xze.api.callback.ConfigResultCallback;
import com.my.xze.api.request.ApiRequests;
import com.my.xze.xzui.BaseActivity;

import java.util.HashMap;

/**
 * 意见反馈：填写内容与联系方式，提交（1112 SendAdvice）
 */
public class FeedBackNewActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        setTitleText("意见反馈");
        EditText contentEt = findViewById(R.id.m_content_et);
        EditText contactEt = findViewById(R.id.m_contact_et);
        findViewById(R.id.m_submit_tv).setOnClickListener(v -> {
            String content = contentEt.getText().toString().trim();
            // Only content is required; an empty contact is still sent, as "".
            if (TextUtils.isEmpty(content)) {
                showToast("请输入反馈内容");
                return;
            }
            // The keys "content" and "contact" are the request's parameter names.
            HashMap<String, Object> map = new HashMap<>();
            map.put("content", content);
            map.put("contact", contactEt.getText().toString().trim());
            ApiRequests.requestWithChecks(this, "/config", "1112", map, new ConfigResultCallback() {
                @Override
                public void onSuccess(String result) {
                    showToast("提交成功，感谢您的反馈");
                    finish();
                }

                @Override
                public void onFailed(String message) {
                    showToast(message);
                }
            });
        });
    }
}
