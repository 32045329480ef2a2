/*
 * Collects a writing request (prompt text, tone, target length and AI platform) and, once login
 * and usage-limit checks pass, hands a composed prompt to FlowResultActivity under code "14012".
 * At start it requests the platform list with code "1018", filters it on one channel, and
 * preselects the first entry into AppConstants.platform; the platform dialog can change that value
 * later. Result text shown in the input box ends in a clickable image that asks for a continuation
 * with code "1009". The network callback posts Message codes to messageHandler, which shows text,
 * scrolls or raises tips on the main thread. RxBus "refresh" events refill the input from the
 * "crop_txt" preference, and onDestroy clears pending messages and unregisters the bus.
 */
package com.my.xze.xzui.activity.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dmcbig.mediapicker.entity.Media;
import com.google.gson.Gson;
import com.my.xze.utils.ToastUtils;
import com.my.baseutils.image.ImageLoader;
import com.my.xze.AppConstants;
import com.my.xze.api.callback.ChatCloseListener;
import com.my.xze.api.callback.ConfigResultCallback;
import com.my.xze.api.callback.ItemClickListener;
import com.my.xze.api.callback.SensitiveCheckListener;
import com.my.xze.api.callback.WriteLimitCallback;
import com.my.xze.api.request.RequestHelper;
import com.my.xze.callback.ActivityHost;
import com.my.xze.R;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.AiPlatformBean;
import com.my.xze.network.requests.bean.ChatInfo;
import com.my.xze.network.requests.bean.ExampleBean;
import com.my.xze.network.requests.bean.IllegalBean;
import com.my.xze.network.requests.bean.ParamsInfos;
import com.my.xze.network.requests.bean.TextBean;
import com.my.xze.payment.RemoteConfig;
import com.my.xze.ui.dialog.BaseDialog;
import com.my.xze.ui.dialog.ExampleDialog;
import com.my.xze.ui.dialog.MessageDialog;
import com.my.xze.utils.CommonSetting;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.LogUtils;
import com.my.xze.utils.SPUtils;
import com.my.xze.utils.SensitivityCheckUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.utils.widget.ChineseNumberEditText;
import com.my.xze.utils.widget.VerticalImageSpan;
import com.my.xze.xzui.BaseActivity;
import com.my.xze.xzui.activity.CropActivity;
import com.my.xze.xzui.activity.FlowResultActivity;
import com.my.xze.xzui.activity.HistoryRecordsActivity;
import com.my.xze.xzui.activity.mine.ChargeActivity;
import com.my.xze.xzui.adapter.rv.PlatformRVAdapter;
import com.my.xze.xzui.adapter.rv.ToneSelectRVAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.sse.EventSource;

/**
 * AI写作 聊天创作页面
 */
public class AICreateActivity extends BaseActivity implements ActivityHost {
    private ConstraintLayout contentLayout;
    private LinearLayout rootLayout;
    private TextView titleText;
    private TextView rightText;
    private TextView sizeCountText;
    private ChineseNumberEditText inputEditText;
    private TextView styleText;
    private ImageView styleIcon;
    private EditText sizeEditText;
    private RelativeLayout vipCardLayout;
    private TextView restNumText;
    private TextView createText;
    private ScrollView scrollView;
    private ImageView platformIcon;
    private TextView platformNameText;
    private LinearLayout platformLayout;
    private View backView;
    private View deleteView;
    private View styleView;
    private View createView;
    private View photoFetchView;
    private View rightView;
    private View exampleView;
    private View vipCardView;
    private View platformView;
    /**
     * Path of the first picked media item, which is forwarded to CropActivity in onActivityResult.
     */
    String imagePath;
    /**
     * Prompt captured from the input box when the create button is tapped; goToResult and
     * highlightIllegalTexts read it later.
     */
    String inputText;
    /**
     * Generated text on screen. Message 1000 replaces it and message 1001 appends to it.
     * requestContent sends all of it back to ask for a continuation.
     */
    String resultText;
    ArrayList<Media> selectedMedia;
    /**
     * Filled once by addExamples in initView; the example dialog shows these entries and copies
     * the chosen content into the input.
     */
    List<ExampleBean> examples = new ArrayList<>();
    /**
     * Built lazily on the first showToneDialog call and reused afterwards, so the tone list and
     * custom text field keep their state between openings.
     */
    BaseDialog.Builder<BaseDialog.Builder<?>> toneDialog;
    private BaseDialog.Builder<BaseDialog.Builder<?>> platformDialog;
    /**
     * Shared by the platform loader, the platform dialog adapter and the empty check in
     * handleClick. It is cleared and refilled in place, so the adapter sees new entries only if it
     * holds this same list.
     */
    List<AiPlatformBean> platforms = new ArrayList<>();
    /**
     * Cached by createChatListener so repeated calls hand out one instance.
     */
    private ChatCloseListener chatListener;
    /**
     * The field is created with the activity, so this callback runs on the main looper. Network
     * callbacks post coded messages here instead of touching views directly.
     */
    Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Drops messages once the activity is finishing so no tip or text update targets a
            // closing window.
            if (isFinishing()) {
                return false;
            }
            // Code 1000 carries a first result and replaces resultText. An empty payload counts as
            // a rejected result and shows the violation tip instead.
            if (msg.what == 1000) {
                String msgRes = (String) msg.obj;
                hideLoadingDialog();
                if (StringUtil.isEmpty(msgRes)) {
                    Utils.showTip(AICreateActivity.this, "创作内容违规，请重试!", "取消", "知道了", null);
                } else {
                    resultText = msgRes;
                    showResultText(resultText + "");
                    // Scrolling is posted so it runs after the new text has been laid out;
                    // scrolling at once would stop short of the new end.
                    scrollView.post(this::scrollToEndAfterPost);
                }
            } else if (msg.what == 1001) {
                String msgRes = (String) msg.obj;
                hideLoadingDialog();
                if (StringUtil.isEmpty(msgRes)) {
                    Utils.showTip(AICreateActivity.this, "创作内容违规，请重试!", "取消", "知道了", null);
                } else {
                    resultText += msgRes;
                    showResultText(resultText + "");
                    scrollView.post(this::scrollToEnd);
                }
            } else if (msg.what == 2000) {
                Utils.showTip(AICreateActivity.this, "检测到敏感词，请重新输入!", "取消", "知道了", null);
                hideLoadingDialog();
            } else if (msg.what == 2500) {
                String msgRes = (String) msg.obj;
                Utils.showTip(AICreateActivity.this, msgRes, "取消", "知道了", null);
                hideLoadingDialog();
            } else if (msg.what == 3000) {
                String msgRes = (String) msg.obj;
                // Content longer than 15 characters is shortened to its first 6 and last 6
                // characters. A 20-character string shows characters 0–5, "...", then characters
                // 14–19.
                if (msgRes.length() > 15) {
                    Utils.showTip(AICreateActivity.this, "'" + msgRes.substring(0, 6) + "..." + msgRes.substring(msgRes.length() - 6, msgRes.length()) + "'" + "以上内容含有违规，请修改后重试!", "取消", "知道了", null);
                } else {
                    Utils.showTip(AICreateActivity.this, "'" + msgRes + "'" + "以上内容含有违规，请修改后重试!", "取消", "知道了", null);
                }
            } else if (msg.what == 4000) {
                String content = (String) msg.obj;
                SensitivityCheckUtils.sensitivityCheck(AICreateActivity.this, content, new SensitiveCheckListener() {
                    @Override
                    public void checkText(int errorCode, List<String> words, String json) {
                        String finalTxt = content;
                        if (errorCode == 1 || errorCode == 2) {
                            finalTxt = "";
                        }
                        Message message = new Message();
                        message.what = 1000;
                        message.obj = finalTxt;
                        messageHandler.sendMessage(message);
                    }
                });
            } else if (msg.what == 5000) {
                ToastUtils.show(AICreateActivity.this, "检测失败,请重试或者联系客服");
            }
            // Returning false lets Handler fall through to its own handleMessage, which does
            // nothing here.
            return false;
        }

        private void scrollToEnd() {
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        }

        private void scrollToEndAfterPost() {
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        }
    });

    /**
     * This and the other on*Click methods only forward to handleClick, which picks the action by
     * view id.
     */
    private void onVipCardClick(View view) {
        handleClick(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ai_create;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initView() {
        // Views must be bound before loadPlatforms, whose callback writes to the platform name and
        // icon views.
        bindViews();
        loadPlatforms();

        platformLayout.setVisibility(View.VISIBLE);
        // The keyboard listener set here is the only caller of onKeyboardVisibilityChanged.
        com.gyf.immersionbar.ImmersionBar.with(this)//
                .titleBar(rootLayout)
                .statusBarDarkFont(true)
                .navigationBarDarkIcon(true)
                .keyboardEnable(true)
                .setOnKeyboardListener((isPopup, keyboardHeight) -> onKeyboardVisibilityChanged(isPopup, keyboardHeight))
                .init();
        // For the "jlad" channel, both the title and the create button read 智能写作. Otherwise
        // only the title is set, and the button keeps its layout text.
        if (AppConstants.appChannel.equals("jlad")) {
            titleText.setText("智能写作");
            createText.setText("智能写作");
        } else {
            titleText.setText("AI写作");
        }
        rightText.setText("历史记录");
        // Registration enables onRefresh; onDestroy unregisters to match.
        com.hwangjr.rxbus.RxBus.get().register(this);
        inputEditText.setOnEditListener(new ChineseNumberEditText.OnEditListener() {
            @Override
            public void onLength(int length) {
                // The counter shows the length reported by ChineseNumberEditText out of 1000.
                sizeCountText.setText(length + "/1000");
            }
        });
        // 输入框内容嵌套在ScrollView中 需手动把输入框滚动事件分发给EditText
        inputEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the input can still scroll, the parent ScrollView is told not to
                // intercept, so the drag scrolls the text. The block is lifted on ACTION_UP.
                // Returning false keeps the EditText's own touch handling.
                if (v.getId() == R.id.m_input_et) {
                    if (Utils.canVerticalScroll(inputEditText)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                return false;
            }
        });
        // The word-count field is capped through Utils.limitNumber with 2000.
        Utils.limitNumber(sizeEditText, 2_000);
        addExamples();
    }

    /**
     * Shows the "创作中..." loading text on every call, while the listener itself is built only once.
     * Every callback hides the loading text. onChatEvent goes through runOnMain because it may
     * arrive off the main thread.
     */
    private ChatCloseListener createChatListener() {
        showLoadingText("创作中...");
        if (chatListener == null) {
            chatListener = new ChatCloseListener() {
                @Override
                public void onClose() {
                    hideLoadingText();
                }

                @Override
                public void onFailed() {
                    hideLoadingText();
                }

                @Override
                public void onChatEvent(EventSource call, String path, String tag, String data) {
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            hideLoadingText();
                        }
                    });
                }

                @Override
                public void onIllegalResult(String keyword, List<String> illegalMessages, String message) {
                    hideLoadingText();
                }
            };
        }
        return chatListener;
    }

    /**
     * When the keyboard hides, focus leaves the input so the cursor no longer shows.
     */
    private void onKeyboardVisibilityChanged(boolean isPopup, int keyboardHeight) {
        LogUtils.d("isPopup = " + isPopup);
        if (!isPopup) {
            inputEditText.clearFocus();
        }
    }

    /**
     * Called from onResume and from a "userinfo" refresh, so the remaining-count text is hidden
     * each time the screen returns.
     */
    private void hideRestNumText() {
        restNumText.setVisibility(View.GONE);
    }

    /**
     * Adds three fixed examples. It runs once from initView; calling it again would add
     * duplicates.
     */
    private void addExamples() {
        ExampleBean example1 = new ExampleBean();
        example1.title = "苹果公司宣布取消造车计划";
        example1.subtitle = "新闻稿";
        example1.content = "以「苹果公司宣布取消造车计划」为主题写一篇新闻稿。观点明确，分段阐述。与受众兴趣相关，涵盖必要细节。";
        ExampleBean example2 = new ExampleBean();
        example2.title = "春季流感如何防治";
        example2.subtitle = "知识科普";
        example2.content = "以「春季流感如何防治」为主题写一篇科普文。文章分段阐述，内容可适当融入专业机构、专家学者的观点和建议，增加文章的权威性。";
        ExampleBean example3 = new ExampleBean();
        example3.title = "兰蔻小黑瓶";
        example3.subtitle = "产品种草";
        example3.content = "生成一篇种草笔记，以「兰蔻小黑瓶」为创作主题，清晰介绍产品或服务的特点和优势。文案需要使用吸引人的语言和描述，激发读者的兴趣和尝试欲望。表达语气热情。";
        examples.add(example1);
        examples.add(example2);
        examples.add(example3);
    }

    /**
     * 将违规文本在输入框中标红
     */
    private void highlightIllegalTexts(ChatInfo info) {
        // Runs only when the server message mentions "illegalTexts". That message is then parsed
        // as an IllegalBean.
        if (!StringUtil.isEmpty(info.message) && info.message.contains("illegalTexts")) {
            List<String> illegalTexts = GsonUtils.jsonToBean(info.message, IllegalBean.class).getIllegalTexts();
            if (illegalTexts != null && !illegalTexts.isEmpty()) {
                // Spans are laid over the prompt captured at the create tap, located by the first
                // occurrence of each illegal text.
                SpannableStringBuilder builder = new SpannableStringBuilder(inputText);
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FF3661"));
                int size = illegalTexts.size();
                int index = 0;
                for (int i = 0; i < size; i++) {
                    String illegalText = illegalTexts.get(i);
                    index = inputText.indexOf(illegalText);
                    builder.setSpan(span, index, illegalText.length() + index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                inputEditText.setSelection(index);
                inputEditText.setMovementMethod(LinkMovementMethod.getInstance());
                inputEditText.setText(builder);
            }
        }
    }

    /**
     * Sends {"content":"modelPlate"} under code "1018". The result arrives asynchronously, so the
     * returned list is the shared platforms field and gains entries only once onSuccess runs.
     */
    private List<AiPlatformBean> loadPlatforms() {
        HashMap<String, String> map = new HashMap<>();
        map.put("content", "modelPlate");
        RequestHelper.request(this, "1018", GsonUtils.beanToJson(map), 0, new ConfigResultCallback() {
            @Override
            public void onSuccess(String json) {
                LogUtils.d(json);
                if (!StringUtil.isEmpty(json)) {
                    List<AiPlatformBean> beans = GsonUtils.jsonToList(json, AiPlatformBean.class);
                    // Clearing before refilling keeps repeated loads from duplicating entries.
                    platforms.clear();
                    String filter = RemoteConfig.getInstance().getModeListFilter();
                    // The filter applies only when the remote filter string is non-empty and the
                    // channel matches. Entries are kept by hotNum, not by any other id. Server
                    // order is preserved. For example, a filter of "3, 5" keeps the entries whose
                    // hotNum is "3" or "5".
                    if (!StringUtil.isEmpty(filter) && AppConstants.appChannel.equals("xiaomi")) {
                        List<String> ids = splitCommaList(filter);
                        List<AiPlatformBean> newBeans = new ArrayList<>();
                        if (beans != null) {
                            for (AiPlatformBean bean : beans) {
                                // Entries with a null bean or null hotNum can never match the
                                // filter and are dropped.
                                if (bean != null && bean.getHotNum() != null) {
                                    String hotNum = bean.getHotNum();
                                    if (ids.contains(hotNum)) {
                                        newBeans.add(bean);
                                    }
                                }
                            }
                        }
                        // 把处理完的添加到目标集合
                        platforms.addAll(newBeans);
                    } else if (beans != null) {
                        platforms.addAll(beans);
                    }
                    // With no platforms, nothing is preselected and AppConstants.platform keeps its
                    // previous value.
                    if (platforms.isEmpty()) {
                        return;
                    }
                    // The first entry is preselected, and its plateCode becomes
                    // AppConstants.platform. goToResult later sends that value as the platform.
                    platforms.get(0).setSelected(true);// 默认选中第一个
                    platformNameText.setText(platforms.get(0).getPlateName());
                    // The bundled platform icon shows until the remote icon loads.
                    ImageLoader.with(AICreateActivity.this).placeholder(R.mipmap.icon_platform_wx).load(platforms.get(0).getIconUrl()).into(platformIcon);
                    AppConstants.platform = platforms.get(0).getPlateCode();
                }
            }
        });
        return platforms;
    }

    private void onPlatformClick(View view) {
        handleClick(view);
    }

    private void onBackClick(View view) {
        handleClick(view);
    }

    /**
     * Builds six tones with ids 0 to 5, each with an icon and a background drawable. Id 5 is the
     * custom tone, which onToneSelected treats specially.
     */
    private List<TextBean> buildToneList() {
        List<TextBean> toneList = new ArrayList<>();
        toneList.add(new TextBean(0, "正式", R.mipmap.ic_tone_zsdt, R.drawable.rect_tone_cfafcff_r7));
        toneList.add(new TextBean(1, "专业", R.mipmap.ic_tone_yszz, R.drawable.rect_tone_cf9fffa_r7));
        toneList.add(new TextBean(2, "说服力", R.mipmap.ic_tone_ysfl, R.drawable.rect_tone_cfffcf7_r7));
        toneList.add(new TextBean(3, "幽默", R.mipmap.ic_tone_qxqs, R.drawable.rect_tone_cfff9f9_r7));
        toneList.add(new TextBean(4, "热情", R.mipmap.ic_tone_jqrq, R.drawable.rect_tone_cfbfaff_r7));
        toneList.add(new TextBean(5, "自定义", R.mipmap.ic_tone_zdy, R.drawable.rect_tone_cfafcff_r7));
        return toneList;
    }

    /**
     * Joins the prompt, the tone label and the length field into one request. Input "春游", tone
     * "幽默" and length "500" give "春游。回答风格幽默，字数500". The platform sent is whatever
     * AppConstants.platform holds at that moment.
     */
    private void goToResult() {
        String styleName = styleText.getText().toString();
        String sizeName = sizeEditText.getText().toString();
        ParamsInfos params = new ParamsInfos();
        params.content = inputText + "。回答风格" + styleName + "，字数" + sizeName;
        params.platform = AppConstants.platform;
        FlowResultActivity.start(this, "14012", params, inputText, true);
    }

    /**
     * Several pairs of fields look up the same id: createText and createView, rightText and
     * rightView, vipCardLayout and vipCardView, platformLayout and platformView. Each click
     * listener funnels into handleClick.
     */
    private void bindViews() {
        contentLayout = findViewById(R.id.cl);
        rootLayout = findViewById(R.id.m_root_ll);
        titleText = findViewById(R.id.m_title_tv);
        rightText = findViewById(R.id.m_right_tv);
        sizeCountText = findViewById(R.id.m_size_tv);
        inputEditText = findViewById(R.id.m_input_et);
        styleText = findViewById(R.id.m_style_tv);
        styleIcon = findViewById(R.id.style_iv);
        sizeEditText = findViewById(R.id.m_size_et);
        vipCardLayout = findViewById(R.id.rl_vip_card);
        restNumText = findViewById(R.id.tv_rest_num);
        createText = findViewById(R.id.m_create_tv);
        scrollView = findViewById(R.id.scroll_view);
        platformIcon = findViewById(R.id.iv_plat);
        platformNameText = findViewById(R.id.tv_plat);
        platformLayout = findViewById(R.id.ll_platform);
        backView = findViewById(R.id.m_back_iv);
        deleteView = findViewById(R.id.m_delete_ll);
        styleView = findViewById(R.id.style_ll);
        createView = findViewById(R.id.m_create_tv);
        photoFetchView = findViewById(R.id.photo_fetch_ll);
        rightView = findViewById(R.id.m_right_tv);
        exampleView = findViewById(R.id.m_example_tv);
        vipCardView = findViewById(R.id.rl_vip_card);
        platformView = findViewById(R.id.ll_platform);
        backView.setOnClickListener(this::onBackClick);
        deleteView.setOnClickListener(this::onDeleteClick);
        styleView.setOnClickListener(this::onStyleClick);
        createView.setOnClickListener(this::onCreateClick);
        photoFetchView.setOnClickListener(this::onPhotoFetchClick);
        rightView.setOnClickListener(this::onRightClick);
        exampleView.setOnClickListener(this::onExampleClick);
        vipCardView.setOnClickListener(this::onVipCardClick);
        platformView.setOnClickListener(this::onPlatformClick);
    }

    private void onStyleClick(View view) {
        handleClick(view);
    }

    private void onExampleClick(View view) {
        handleClick(view);
    }

    /**
     * 恢复裁剪文本识别结果
     */
    private void restoreCropText() {
        // Returns early when there is no input view to fill.
        if (inputEditText == null) {
            return;
        }
        // The stored text replaces the input only when non-empty; otherwise the current text
        // stays.
        String cropText = (String) SPUtils.get("crop_txt", "");
        if (StringUtil.isNotEmpty(cropText)) {
            inputEditText.setText(cropText);
        }
        //设置光标初始位置
        int length = inputEditText.getText().toString().length();
        if (length < 0) {
            length = 0;
        }
        // The cursor is placed after the last character.
        inputEditText.setSelection(length);
    }

    private void onDeleteClick(View view) {
        handleClick(view);
    }

    private void onRightClick(View view) {
        handleClick(view);
    }

    /**
     * Sends the whole current result with promptId "149" under code "1009". Code 200 joins
     * data.results in order and posts 1001 to append. Code 400 falls back to a default message
     * when empty. It then posts 3000 for the exact illegal-content message, 2500 with a fixed text
     * when the message contains "timeout", and 2500 with the server message otherwise. Any other
     * code shows a toast. A failure only closes the loading dialog.
     */
    private void requestContent() {
        ParamsInfos params = new ParamsInfos();
        params.content = resultText;
        params.promptId = "149";
        String json = new Gson().toJson(params);
        RequestHelper.request(AICreateActivity.this, "1009", json, 0, new ConfigResultCallback() {
            @Override
            public void onSuccess(String json) {
                ChatInfo info = new Gson().fromJson(json, ChatInfo.class);
                if (info.code == 200) {
                    Message msg = new Message();
                    msg.what = 1001;
                    StringBuilder asString = new StringBuilder();
                    for (int i = 0; i < info.data.results.size(); i++) {
                        asString.append(info.data.results.get(i));
                    }
                    msg.obj = asString.toString();
                    messageHandler.sendMessage(msg);
                } else if (info.code == 400) {
                    if (StringUtil.isEmpty(info.message)) {
                        info.message = "服务器错误，请修改后重试!";
                    }
                    if (info.message.equals("请求内容不合法，请修改后重试!")) {
                        Message msg = new Message();
                        msg.what = 3000;
                        // The payload is the content that was sent, so the 3000 branch quotes its
                        // start and end.
                        msg.obj = params.content;
                        messageHandler.sendMessage(msg);
                    } else {
                        if (info.message.contains("timeout")) {
                            Message msg = new Message();
                            msg.what = 2500;
                            msg.obj = "服务器连接超时，请重试!";
                            messageHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 2500;
                            msg.obj = info.message;
                            messageHandler.sendMessage(msg);
                        }
                    }
                    hideLoadingDialog();
                } else {
                    ToastUtils.show(AICreateActivity.this, info.message);
                    hideLoadingDialog();
                }
            }
            @Override
            public void onFailed(String message) {
                hideLoadingDialog();
            }
        });
    }

    /**
     * Shows the tone's label and puts its icon as the style icon background. goToResult later
     * reads the label from styleText.
     */
    private void applyTone(TextBean textBean) {
        styleText.setText(textBean.title);
        styleIcon.setBackgroundResource(textBean.imgId);
    }

    private void onCreateClick(View view) {
        handleClick(view);
    }

    private void onPhotoFetchClick(View view) {
        handleClick(view);
    }

    /**
     * Blank or whitespace-only text is rejected with a toast and the dialog stays open. Otherwise
     * the typed text becomes the tone label with id 5, so it flows into the prompt as the style.
     */
    private void onCustomToneConfirm(EditText inputEt, BaseDialog dialog, View v) {
        if (StringUtil.isEmptyTrim(inputEt.getText().toString())) {
            ToastUtils.show(this, "请输入自定义内容");
            return;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        applyTone(new TextBean(5,
                inputEt.getText().toString(),
                R.mipmap.ic_tone_zdy));
    }

    /**
     * The custom tone (id 5) only reveals the text field and confirm button, and
     * onCustomToneConfirm applies it later. Any other tone hides them, applies at once and closes
     * the dialog.
     */
    private void onToneSelected(ToneSelectRVAdapter adapter, EditText inputEt, TextView okTV,
                                BaseQuickAdapter adapters, View view, int position) {
        TextBean item = adapter.getItem(position);
        if (item.id == 5) {
            inputEt.setVisibility(View.VISIBLE);//自定义 需要输入
            okTV.setVisibility(View.VISIBLE);
        } else {
            inputEt.setVisibility(View.GONE);
            okTV.setVisibility(View.GONE);
            applyTone(item);
            if (toneDialog != null) {
                toneDialog.dismiss();
            }
        }
    }

    /**
     * Splits on commas, trims each part and drops empty parts. " 3, ,5 " gives ["3", "5"]. A null
     * or empty string gives an empty list.
     */
    public List<String> splitCommaList(String str) {
        List<String> idList = new ArrayList<>();
        if (str != null && !str.isEmpty()) {
            String[] parts = str.split(",");
            for (String part : parts) {
                String trimmedId = part.trim();
                Log.d("tag1106", "trimmedId: " + trimmedId);
                if (!trimmedId.isEmpty()) {
                    idList.add(trimmedId);
                }
            }
        }
        return idList;
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 66) {
            if (intent != null) {
                selectedMedia = intent.getParcelableArrayListExtra("select_result");
                if (selectedMedia.size() > 0) {
                    imagePath = selectedMedia.get(0).path;
                    Intent cropIntent = new Intent();
                    cropIntent.setClass(AICreateActivity.this, CropActivity.class);
                    cropIntent.putExtra("imagePath", imagePath);
                    cropIntent.putExtra("type", "ai");
                    startActivity(cropIntent);
                }
            } else {
                showToast("视频文件出错，请重新选择文件！");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending handler messages are removed so none run after destruction. The bus unregister
        // matches the register in initView.
        messageHandler.removeCallbacksAndMessages(null);
        com.hwangjr.rxbus.RxBus.get().unregister(this);
    }

    @com.hwangjr.rxbus.annotation.Subscribe(//
            tags = {//
                    @com.hwangjr.rxbus.annotation.Tag("refresh")//
            }, //
            thread = com.hwangjr.rxbus.thread.EventThread.MAIN_THREAD)//
    public void onRefresh(RefreshEvent event) {
        String refreshType = event.type;
        if (refreshType.equals("camera_sysc")) {
            restoreCropText();
        } else if (refreshType.equals("userinfo")) {
            hideRestNumText();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideRestNumText();
    }

    /**
     * The activity passed on the first call is the one the dialog is built with; later calls only
     * show the existing dialog. Tones are laid out in a 3-column grid.
     */
    public void showToneDialog(Activity activity) {
        if (null == toneDialog) {
            toneDialog = new BaseDialog.Builder(activity)//
                    .setContentView(R.layout.dialog_tone_selection)//
                    .setGravity(Gravity.BOTTOM)
                    .setAnimStyle(R.style.BottomAnimStyle)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true);
            // These views come from the dialog layout and are captured by the click callbacks, so
            // the custom text field keeps its content between openings.
            TextView okTV = toneDialog.findViewById(R.id.ok_tv);
            EditText inputEt = toneDialog.findViewById(R.id.input_et);
            RecyclerView recyclerView = toneDialog.findViewById(R.id.recycler_view);
            // 初始化recyclerview 基本代码
            ToneSelectRVAdapter adapter = new ToneSelectRVAdapter();
            adapter.setList(buildToneList());
            adapter.setOnItemClickListener((adapters, view, position) -> //
                    onToneSelected(adapter, inputEt, okTV, adapters, view, position));

            recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
            recyclerView.setAdapter(adapter);

            toneDialog.setOnClickListener(R.id.iv_close, (dialog, v) -> {// 关闭
                if (dialog != null) {
                    dialog.dismiss();
                }
            }).setOnClickListener(R.id.ok_tv, (dialog, v) -> {// 确定
                onCustomToneConfirm(inputEt, dialog, v);
            });

        }
        toneDialog.show();
    }

    /**
     * 平台选择弹窗
     */
    public void showPlatformDialog() {
        if (null == platformDialog) {
            platformDialog = new BaseDialog.Builder(this)//
                    .setContentView(R.layout.dialog_platform)//
                    .setGravity(Gravity.BOTTOM)
                    .setAnimStyle(R.style.BottomAnimStyle)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true);

            RecyclerView recyclerView = platformDialog.findViewById(R.id.recycler_view);
            // 初始化recyclerview 基本代码
            PlatformRVAdapter adapter = new PlatformRVAdapter(this);
            adapter.setData(platforms);
            adapter.setOnItemClickListener((parent, view, position) -> //
                    onPlatformSelected(adapter, parent, view, position));

            // Platforms are laid out in a 2-column grid.
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            recyclerView.setAdapter(adapter);

            platformDialog.setOnClickListener(R.id.iv_close, (dialog, v) -> {// 关闭
                if (dialog != null) {
                    dialog.dismiss();
                }
            }).setOnClickListener(R.id.tv_confirm, (dialog, v) -> {// 确定
                if (dialog != null) {
                    dialog.dismiss();
                }
            });

        }
        platformDialog.show();
    }

    private void onPlatformSelected(PlatformRVAdapter platformAdapter, //
                                    RecyclerView parent, View view, int position) {
        // Tapping the already selected entry does nothing. Otherwise it becomes the only selected
        // entry, and the header and AppConstants.platform follow it.
        if (!platformAdapter.getItem(position).isSelected()) {
            platformAdapter.getItem(position).setSelected(true);
            ImageLoader.with(AICreateActivity.this) // 设置头像 AI 名称 等UI更新
                    .placeholder(R.mipmap.icon_platform_wx).load(platformAdapter.getItem(position).getIconUrl()).into(platformIcon);
            platformNameText.setText(platformAdapter.getItem(position).getPlateName());
            AppConstants.platform = platformAdapter.getItem(position).getPlateCode();
            // 遍历剩余的item修改为未选中状态
            for (int i = 0; i < platformAdapter.getData().size(); i++) {
                if (i != position) {
                    platformAdapter.getItem(i).setSelected(false);
                }
            }
            // Refreshes the whole list because several selection flags may have changed.
            platformAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shared by all click listeners and dispatched by view id. Ids not listed do nothing.
     */
    private void handleClick(View view) {
        int id = view.getId();
        if (id == R.id.m_back_iv) {// 返回
            finish();
        } else if (id == R.id.m_right_tv) {// 记录入口
            startActivity(new Intent(AICreateActivity.this, HistoryRecordsActivity.class));
        } else if (id == R.id.m_example_tv) {
            ExampleDialog exampleDialog = new ExampleDialog(this);
            exampleDialog.setData(examples);
            exampleDialog.setOnItemsClickListener(new ItemClickListener() {
                @Override
                public void onItemsClick(int position) {
                    // The chosen example's content replaces whatever the input held.
                    inputEditText.setText(examples.get(position).content);
                }
            });
            exampleDialog.show();
        } else if (id == R.id.style_ll) {
            showToneDialog(AICreateActivity.this);
        } else if (id == R.id.ll_platform) {
            if (!platforms.isEmpty()) {
                showPlatformDialog();
            } else {
                // Platforms arrive asynchronously, so a tap before loading finishes only shows a
                // toast.
                showToast("数据加载中，请稍后点击");
            }
        } else if (id == R.id.m_create_tv) {
            // The prompt is captured here for goToResult and highlightIllegalTexts.
            // Whitespace-only input is treated as empty.
            inputText = inputEditText.getText().toString();
            if (StringUtil.isEmptyTrim(inputText)) {
                ToastUtils.show(AICreateActivity.this, "请输入您的文章需求!");
            } else {
                // The login check comes before the usage-limit check. In the tip, position 1 is
                // the "登录" button.
                if (!UserSession.getInstance().isLoggedIn()) {
                    Utils.showTip(AICreateActivity.this, "您尚未登录，请先登录!", "取消", "登录", new ItemClickListener() {
                        @Override
                        public void onItemsClick(int position) {
                            if (1 == position) {
                                Utils.goLogin(AICreateActivity.this);
                            }
                        }
                    });
                    return;
                }
                // The limit check uses the configured limit and use count. State 3 (already tried
                // today) and state 5 (over the trial count) show toasts, and other limit states do
                // nothing. Success goes straight to goToResult.
                Utils.writeRequestHelp(CommonSetting.instance().getAIWriteLimit(), CommonSetting.instance().getAIWriteNum(), new WriteLimitCallback() {
                    @Override
                    public void onLimit(int permissionState) {
                        if (permissionState == 3) {// 今日已试用
                            showToastRes(R.string.today_trial_procedure);
                        } else if (permissionState == 5) {// 超过试用次数
                            showToastRes(R.string.trial_procedure);
                            vipCardLayout.setVisibility(View.VISIBLE);
                            // The membership card shows for 5000 ms and then hides. hideVipCard
                            // checks the view for null before hiding it.
                            runDelayed(this::hideVipCard, 5_000);
                        }
                    }

                    private void hideVipCard() {
                        if (vipCardLayout != null) {
                            vipCardLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onSuccess(int permissionState) {
                        goToResult();
                    }
                });
            }
        } else if (id == R.id.m_delete_ll) {
            Utils.showTip(AICreateActivity.this, "是否要清空文本？", "取消", "清空", new ItemClickListener() {
                @Override
                public void onItemsClick(int position) {
                    // Position 1 is the "清空" button; the other choice keeps the text.
                    if (1 == position) {
                        inputEditText.setText("");
                    }
                }
            });
        } else if (id == R.id.rl_vip_card) {
            startActivity(new Intent(AICreateActivity.this, ChargeActivity.class));
            // 拍照按钮点击事件
        } else if (id == R.id.photo_fetch_ll) {
            // The "isShowInput" preference is set to false before the photo dialog opens.
            SPUtils.put("isShowInput", false);
            MessageDialog.show(AICreateActivity.this);
        }
    }

    /**
     * Clears focus, then shows the text. Under 4500 characters, the last character is drawn as a
     * "continue" image that is also clickable, and a tap shows the loading dialog and calls
     * requestContent. A 4499-character text gets the button; a 4500-character one does not.
     */
    private void showResultText(String text) {
        inputEditText.clearFocus();
        SpannableString spannableString = new SpannableString(text);
        if (text.length() < 4500) {// 300 * 15
            Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.create_result_goon_bg);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            VerticalImageSpan verticalImageSpan = new VerticalImageSpan(drawable);
            spannableString.setSpan(verticalImageSpan, text.length() - 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ClickableSpan span = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    showLoadingDialog();
                    requestContent();
                }
            };
            spannableString.setSpan(span, text.length() - 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // LinkMovementMethod is what lets the ClickableSpan receive taps inside the EditText.
        inputEditText.setMovementMethod(LinkMovementMethod.getInstance());
        inputEditText.setText(spannableString);
    }
}
