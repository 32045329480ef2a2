/*
 * Builds one text field per entry of the "creaters" extra, prefilled by index from "examples", and
 * on tap gathers their trimmed text into a ParamsInfos sent as command "1009". create first checks
 * login, then that every field is filled, then the write-limit check from CommonSetting. Only that
 * check's onSuccess calls request. The order of the inputs list is the order of the conditions
 * sent, and the reply's results strings are joined with no separator into the result view.
 */
package com.my.xze.xzui.activity.creater;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.my.xze.R;
import com.my.xze.api.callback.ConfigResultCallback;
import com.my.xze.api.callback.WriteLimitCallback;
import com.my.xze.api.request.RequestHelper;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.ChatInfo;
import com.my.xze.network.requests.bean.ParamsInfos;
import com.my.xze.utils.CommonSetting;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.xzui.BaseActivity;
import com.my.xze.xzui.activity.mine.ChargeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 按专题创作：extra "title"、提示词 "promptId"、要填写的项 "creaters"（每项一个输入框）与可选的示例
 * "examples"；生成时（须已登录、未超出试用次数）按 1009 接口以 promptId 与填写内容请求，显示结果
 */
public class CreaterActivity extends BaseActivity {
    /**
     * Filled once in initView, in the same order as the "creaters" extra; create reads it in that
     * order to build conditions.
     */
    private final List<EditText> inputs = new ArrayList<>();
    private TextView resultView;
    private String promptId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_creater;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initView() {
        setTitleText(getIntent().getStringExtra("title"));
        promptId = getIntent().getStringExtra("promptId");
        LinearLayout createrLayout = findViewById(R.id.m_creaters_ll);
        resultView = findViewById(R.id.m_result_tv);
        // Both extras are cast to String lists unchecked; a null creaters leaves the page with no
        // fields, and create then sends an empty conditions list.
        List<String> creaters = (List<String>) getIntent().getSerializableExtra("creaters");
        List<String> examples = (List<String>) getIntent().getSerializableExtra("examples");
        if (creaters != null) {
            for (int i = 0; i < creaters.size(); i++) {
                EditText input = new EditText(this);
                input.setHint(creaters.get(i));
                // Examples pair with fields by index; with 3 fields and 2 examples, the third
                // field starts empty.
                if (examples != null && i < examples.size()) input.setText(examples.get(i));
                createrLayout.addView(input);
                inputs.add(input);
            }
        }
        findViewById(R.id.m_create_tv).setOnClickListener(this::create);
    }

    private void create(View view) {
        // When not logged in, the tap goes to login and is dropped; nothing here retries it after
        // login.
        if (!UserSession.getInstance().isLogin()) {
            Utils.goLogin(this);
            return;
        }
        ParamsInfos params = new ParamsInfos();
        params.promptId = promptId;
        // content is always empty here; the filled values travel only in conditions.
        params.content = "";
        params.conditions = new ArrayList<>();
        for (EditText input : inputs) {
            String text = input.getText().toString().trim();
            // Stops at the first empty field and names its hint, so nothing is sent until every
            // field has text.
            if (StringUtil.isEmpty(text)) {
                showToast("请填写" + input.getHint());
                return;
            }
            params.conditions.add(text);
        }
        // The limit and used count come from CommonSetting; onLimit opens ChargeActivity instead
        // of requesting.
        Utils.writeRequestHelp(CommonSetting.instance().getAIWriteLimit(), CommonSetting.instance().getAIWriteNum(),
                new WriteLimitCallback() {
                    @Override
                    public void onLimit(int code) {
                        showToastRes(R.string.trial_procedure);
                        startActivity(new Intent(CreaterActivity.this, ChargeActivity.class));
                    }

                    @Override
                    public void onSuccess(int code) {
                        request(params);
                    }
                });
    }

    private void request(ParamsInfos params) {
        showLoading("创作中...");
        RequestHelper.requestChat(this, "1009", new Gson().toJson(params), 0, new ConfigResultCallback() {
            @Override
            public void onSuccess(String result) {
                dismissLoading();
                ChatInfo info = new Gson().fromJson(result, ChatInfo.class);
                // With code 200 and results present, the pieces are concatenated, so ["ab","cd"]
                // shows "abcd"; any other reply shows the server message.
                if (info.code == 200 && info.data != null && info.data.results != null) {
                    resultView.setText(TextUtils.join("", info.data.results));
                } else {
                    showToast(info.message);
                }
            }

            @Override
            public void onFailed(String message) {
                dismissLoading();
                showToast(message);
            }
        });
    }
}
