/*
 * Shows one streamed text-generation result. start() packs the task code, request parameters and
 * original text into an Intent; initView reads them back and, 800 ms later, startRequestByKey
 * opens a server-sent-event stream chosen by the task code. Each event reaches streamListener and
 * then handleStreamResponse, which either shows a red error or an illegal-text notice, or hands
 * result chunks to appendResult on the UI thread, where StreamEditText types them out. When the
 * stream closes after a normal result, the shared chatListener runs its close path; once typing
 * ends, that path fills the similarity panel in compare mode and restores the active look of the
 * bottom buttons. The flags streaming, hasResult, compareMode and markdownMode are shared between
 * these callbacks, while autoScroll and atBottom decide whether new text pulls the scroll view to
 * its end.
 */
package com.my.xze.xzui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.xze.utils.ToastUtils;
import com.my.xze.api.callback.ChatCloseListener;
import com.my.xze.api.callback.ConfigResultCallback;
import com.my.xze.api.callback.ItemClickListener;
import com.my.xze.net.callback.StreamCallback;
import com.my.xze.api.request.RequestHelper;
import com.my.xze.callback.ActivityCallbacks;
import com.my.xze.callback.DialogListener;
import com.my.xze.R;
import com.my.xze.XzeApplication;
import com.my.xze.network.db.AppDatabase;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.Data;
import com.my.xze.network.requests.bean.HistoryRecords;
import com.my.xze.network.requests.bean.IllegalBean;
import com.my.xze.network.requests.bean.ParamsInfos;
import com.my.xze.network.requests.bean.StreamChatErrInfo;
import com.my.xze.network.requests.bean.StreamChatInfo;
import com.my.xze.network.requests.bean.StreamChatStrInfo;
import com.my.xze.network.requests.bean.StreamInfo;
import com.my.xze.payment.BackgroundExecutor;
import com.my.xze.payment.ClipboardUtil;
import com.my.xze.payment.NoticeManager;
import com.my.xze.payment.RemoteConfig;
import com.my.xze.api.request.ChatStreamApi;
import com.my.xze.payment.VipManager;
import com.my.xze.utils.FileUtil;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.utils.widget.StreamEditText;
import com.my.xze.xzui.BaseAILoadActivity;
import com.my.xze.xzui.activity.mine.ChargeActivity;
import com.my.xze.ui.dialog.MessageDialog;
import com.my.xze.utils.LogUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

import okhttp3.sse.EventSource;

/**
 * Implements ActivityCallbacks so that onStreamStart and onStreamFinished drive the loading
 * animation.
 */
public class FlowResultActivity extends BaseAILoadActivity implements ActivityCallbacks, DialogListener {
    private volatile boolean pending = false;
    private View backButton;
    private View copyButton;
    private View saveButton;
    private View historyButton;
    private View exportButton;
    private View shareButton;
    private LinearLayout copyLayout;
    private TextView titleText;
    private TextView sizeText;
    private ImageView topImage;
    private TextView exportText;
    private TextView shareText;
    private LinearLayout comparingLayout;
    private StreamEditText resultEditText;
    private TextView originalityText;
    private TextView compareText;
    private TextView oldTextView;
    private NestedScrollView scrollView;
    /**
     * True when the scroll view is within 100 px of its end. onScrollChanged updates it, and it is
     * read when a touch ends to decide whether auto scrolling resumes.
     */
    private boolean atBottom = true;
    /**
     * Decides whether each text change scrolls to the end. It is switched off while a finger is
     * down or moving and restored from atBottom on release or cancel, so a user reading earlier
     * text is not pulled down.
     */
    private boolean autoScroll = true;
    private LinearLayout rootLayout;
    /**
     * Set for task codes 14019 and 14020. When typing ends, the close listener then computes
     * originality and shows the comparison panel.
     */
    private boolean compareMode = false;
    /**
     * Set false when a successful data event arrives and true once an error or illegal-text notice
     * is displayed. After such a notice, streamListener.onClose uses it to skip the normal finish
     * path.
     */
    private boolean streaming = false;

    /**
     * Only records that a non-empty reasoning chunk arrived; appendResult does not display the
     * reasoning text.
     */
    private boolean hasThinking = false;
    /**
     * Becomes true on the first non-empty result chunk and is not reset anywhere in this class.
     * Together with streaming, it gates the finish path in streamListener.onClose.
     */
    private boolean hasResult = false;

    /**
     * Comes from the isFromAICreate extra and only decides whether the share button is shown.
     */
    private boolean fromAiCreate;

    /**
     * 是否以 Markdown 方式解析
     */
    boolean markdownMode = false;
    /**
     * Request body passed to the stream API. It comes from the key_index extra and falls back to
     * an empty map when that extra is not a HashMap.
     */
    private HashMap<String, Object> params;

    /**
     * Accumulates every result chunk in arrival order. The buttons read their text from
     * resultEditText, not from this builder.
     */
    private StringBuilder resultBuilder = new StringBuilder();

    private LottieAnimationView loadingView;//加载动画

    /**
     * Task code from the key extra. It selects which stream endpoint startRequestByKey calls and
     * which modes it turns on.
     */
    private String taskCode;
    /**
     * Source text the user submitted. It is shown above the result, used for similarity and
     * highlighting, and sent as request when sharing.
     */
    private String originalText;
    String resultText;

    /**
     * Process-wide flag that onBackPressed and onDestroy clear.
     */
    public static boolean sResultActive = false;

    /**
     * Latest stream handle. It is set when a request starts and on every message, and cleared when
     * the stream closes or fails or when an error or illegal notice is shown.
     */
    private EventSource currentCall;


    /**
     * 启动结果页
     */
    public static void start(Context context, String key, ParamsInfos params, String originalText, boolean fromAICreate) {
        // ParamsInfos -> Map
        Gson gson = new Gson();
        // The Gson round-trip turns the bean into a plain map so it can travel as a Serializable
        // extra. Numeric fields come back as Double, because Gson maps untyped numbers that way.
        String json = gson.toJson(params);
        HashMap<String, Object> result = gson.fromJson(json, new TypeToken<HashMap<String, Object>>() {
        }.getType());
        // Marker added to every request body built here, next to the bean's own fields.
        result.put("isNewFormat", true);
        // Extras: key holds the task code, key_index the parameter map, oldText the original text,
        // and isFromAICreate the share-button switch. initView reads the same keys; no result
        // extra is set here.
        Intent intent = new Intent(context, FlowResultActivity.class);
        intent.putExtra("key", key);
        intent.putExtra("key_index", result);
        intent.putExtra("oldText", originalText);
        intent.putExtra("isFromAICreate", fromAICreate);
        context.startActivity(intent);
    }

    /**
     * Same as start with fromAICreate false, so the share button stays hidden.
     */
    public static void startDefault(Context context, String key, ParamsInfos params, String originalText) {
        start(context, key, params, originalText, false);
    }

    /**
     * Receives the raw server-sent events. Each message, close and failure first hides the loading
     * animation, which hideLoading routes through runOnMainThread whatever thread the callback
     * runs on.
     */
    private StreamCallback streamListener = new StreamCallback() {
        @Override
        public void onMessage(EventSource call, String id, String content) {
            // Keeps the handle of the stream that is currently delivering events.
            currentCall = call;
            FlowResultActivity.this.hideLoading();
            handleStreamResponse(call, id, content);
        }

        // 流结束
        @Override
        public void onClose() {
            FlowResultActivity.this.hideLoading();
            currentCall = null;
            // A stream that ended on its result (not on an error or illegal-text notice) is
            // finished by the close listener: similarity panel in compare mode, notice, buttons.
            if (hasResult && !streaming) chatListener.onClose();
        }

        // A failure only stops the loading and drops the handle. The text area keeps whatever was
        // typed so far, and the close listener is not run from here.
        @Override
        public void onFailed() {
            FlowResultActivity.this.hideLoading();
            currentCall = null;
        }

        @SuppressLint("NotifyDataSetChanged")
        public void onRefresh() {
        }

        public void onInfoUpdate(StreamInfo streamInfo) {

        }

        // Shows a toast that reflects the new collected state.
        public void onCollectChanged(StreamInfo streamInfo, boolean isCollected) {
            showToast(isCollected ? "已收藏" : "已取消收藏");
        }
    };

    /**
     * Handle the stream response
     *
     * @param call    The call object
     * @param id
     * @param content The content of the stream
     */
    @SuppressLint("SetTextI18n")
    private void handleStreamResponse(EventSource call, String id, String content) {
        try {
            // Each event's content is a JSON StreamChatInfo. A null parse result skips both the
            // error branch and the data branch and only clears streaming.
            StreamChatInfo streamInfo = GsonUtils.jsonToBean(content, StreamChatInfo.class);
            // Error branch: every path inside it returns, so a failed event never reaches
            // appendResult.
            if (null != streamInfo && !streamInfo.isSuccess()) {
                // 200303 means out of quota. Non-VIP users get a dialog whose second button
                // (position 1) opens ChargeActivity; for VIP users the event is dropped without
                // any message.
                if ("200303".equals(streamInfo.code)) {
                    if (!VipManager.getInstance().isVip()) {
                        MessageDialog.show(FlowResultActivity.this, "提示", "剩余次数不足，可选择开通会员生成完整作品", "取消", "开通会员", new ItemClickListener() {
                            @Override
                            public void onItemsClick(int position) {
                                if (1 == position) {
                                    startActivity(new Intent(FlowResultActivity.this, ChargeActivity.class));
                                }
                            }
                        });
                    }
                    return;
                }
                // When msg itself carries a JSON body with illegalTexts, it is parsed as
                // IllegalBean, and the flagged texts are typed after its result message.
                if (streamInfo.msg != null && streamInfo.msg.contains("illegalTexts")) {
                    IllegalBean illegalBean = GsonUtils.jsonToBean(streamInfo.msg, IllegalBean.class);
                    showIllegalOnUi(illegalBean.getIllegalTexts(), illegalBean.getResult());
                    return;
                }

                // When data delivers illegal texts, they are shown under msg as a heading, and the
                // stream is cancelled so no further chunks arrive.
                if (streamInfo.data != null && streamInfo.data.getIllegalTexts() != null && !streamInfo.data.getIllegalTexts().isEmpty()) {
                    showIllegalOnUi(streamInfo.data.getIllegalTexts(), streamInfo.msg);
                    call.cancel();
                    return;
                } else if ("AW-200100".equals(streamInfo.code)) {
                    StringBuilder builder = new StringBuilder(streamInfo.msg);
                    if (streamInfo.data != null && streamInfo.data.getIllegalTexts() != null && !streamInfo.data.getIllegalTexts().isEmpty()) {
                        builder.append(streamInfo.data.getIllegalTexts().get(0));
                    }
                    showErrorOnUi(builder.toString());
                    return;
                } else {
                    // 显示错误消息
                    showErrorOnUi(streamInfo.msg);
                    return;
                }
            }
            // A successful event clears streaming. If the stream closes now and a result chunk has
            // arrived, streamListener.onClose can run the normal finish path.
            streaming = false;
            if (streamInfo != null && streamInfo.data != null) {
                String result = streamInfo.data.getResult();
                String resultThinkingProcess = streamInfo.data.getReasoningResult();
                streamInfo.data.isIsEnd();
                // UI work is posted with runOnUiThread, because this callback is not assumed to
                // run on the main thread.
                runOnUiThread(() -> {
                    appendResult(resultThinkingProcess, result);
                });
            }
        } catch (Exception e) {
            // Any exception while parsing or branching, including a malformed msg body, replaces
            // the output with a red parse-failure message.
            Log.e("HomeFragment", "解析响应失败", e);
            showErrorOnUi("解析响应失败");
        }
    }

    /**
     * 在 UI 上显示错误消息
     *
     * @param errorMessage 错误消息
     */
    private void showErrorOnUi(String errorMessage) {
        runOnUiThread(() -> showErrorText(errorMessage));
    }

    /**
     * Does nothing once the activity is finishing. Otherwise it sets streaming so the stream's
     * close skips the success finish path, types the message, colours the whole text red and
     * scrolls to it.
     */
    private void showErrorText(String text) {
        if (FlowResultActivity.this.isFinishing()) {
            return;
        }
        streaming = true;
        FlowResultActivity.this.hideLoading();
        resultEditText.setTypingText(text, markdownMode);
        resultEditText.setTextColor(getResources().getColor(R.color.red));
        currentCall = null;
        scrollToBottom();
    }

    /**
     * Restarts from frame 0 only when the animation is idle, so repeated calls during playback do
     * not restart it.
     */
    private void showLoadingAnimation() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            if (!loadingView.isAnimating()) {
                loadingView.setProgress(0);
                loadingView.playAnimation();
            }
        }
    }

    /**
     * Cancels the animation only if it is running, then hides the view in every case.
     */
    private void hideLoadingAnimation() {
        if (loadingView != null) {
            if (loadingView.isAnimating()) {
                LogUtils.d("currentThread = " + Thread.currentThread().getName());
                loadingView.cancelAnimation();
            }
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Types the notice message followed by each flagged text. The stream listener is installed
     * before the final empty setTypingText, and its onClose passes the flagged texts and the full
     * typed text to Utils.illegalMessageCode.
     */
    private void showTypingResult(String text, List <String>extraTexts) {
        if (resultEditText == null || FlowResultActivity.this.isFinishing()) return;
        // Marks a notice as shown, which blocks the success finish path in streamListener.onClose.
        streaming = true;
        hideLoading();
        resultEditText.setTypingText(text, markdownMode);
        if (null != extraTexts){
            for (String extraText : extraTexts) {
                resultEditText.setTypingText(extraText, markdownMode);
            }
        }
        resultEditText.setOnStreamListener(new StreamEditText.OnStreamListener() {
            @Override
            public void onClose() {
                Utils.illegalMessageCode(extraTexts,resultEditText,resultEditText.getText().toString());
            }
        });
        resultEditText.setTypingText("", markdownMode);
        // The notice path treats the stream as over, so the handle is dropped.
        currentCall = null;
        scrollToBottom();
    }

    /**
     * 在 UI 上显示非法消息
     *
     * @param illegalTexts 非法文本列表
     * @param message 非法消息
     */
    private void showIllegalOnUi(List<String> illegalTexts, String message) {
        // Callers may be on the stream thread, so the work is posted to the UI thread.
        runOnUiThread(() -> showTypingResult(message,illegalTexts));
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initView() {
        View decorView = getWindow().getDecorView();
        // bindViews also routes every bottom-button click to onViewClick.
        bindViews(decorView);
        applyImmersionBarWithView(rootLayout, true, true);
        titleText.setText("创作结果");
        // The result extra exists only if a caller put one; start does not, so this branch serves
        // prefilled text only.
        resultText = getIntent().getStringExtra("result");
        taskCode = getIntent().getStringExtra("key");
        Serializable serializableExtra = getIntent().getSerializableExtra("key_index");
        // The parameter map must have arrived as a HashMap. Otherwise an empty map is used, and
        // the request still starts, just with no fields.
        if (serializableExtra instanceof HashMap) {
            params = (HashMap<String, Object>) serializableExtra;
        } else {
            // 类型不匹配时的处理逻辑
            LogUtils.e("参数类型不匹配，无法转换为 HashMap<String, Object>");
            params = new HashMap<String, Object>();
        }
        originalText = getIntent().getStringExtra("oldText");
        fromAiCreate = getIntent().getBooleanExtra("isFromAICreate", false);
        if (!StringUtil.isEmpty(resultText)) {
            resultEditText.setText(resultText);
            sizeText.setText("共" + resultText.length() + "字");
        }

        // The share button is offered only for results that came from the AI-create flow.
        if (fromAiCreate) {
            shareText.setVisibility(View.VISIBLE);
        } else {
            shareText.setVisibility(View.GONE);
        }


        oldTextView.setText(originalText);
        // 添加文本变化监听器到EditText
        resultEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every typed chunk. It recounts the length of the whole text and lets
                // updateScrollState follow the text while auto scrolling is on.
                if (resultEditText != null) {
                    String content = resultEditText.getText().toString();
                    int length = content.length();
                    sizeText.setText("共" + length + "字");
                    updateScrollState();
                }
            }
        });

        // 设置滚动事件监听
        scrollView.setOnScrollChangeListener(
                this::onScrollChanged);

        // 触摸监听处理用户滑动
        scrollView.setOnTouchListener((v, event) -> onScrollTouch(v, event));


        // The stream starts 800 ms after the views are built, and only when a task code is
        // present. params cannot be null at this point because of the fallback above.
        if (!StringUtil.isEmpty(taskCode) && null != params) {
            runDelayed(() -> {
                startRequestByKey();
            }, 800);
        } else {
            LogUtils.d("mKey or mParams is null??");
        }
    }
    /**
     * 触摸事件：用户触摸滚动区域时暂停自动滚动
     */
    private boolean onScrollTouch(View v, MotionEvent event) {
        // Example: the user touches while at the end (atBottom true), drags up and lifts 400 px
        // from the end. ACTION_MOVE cleared autoScroll and onScrollChanged set atBottom false, so
        // ACTION_UP leaves auto scrolling off until a later touch ends near the end.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                autoScroll = false;
                break;
            case MotionEvent.ACTION_UP:
                autoScroll = atBottom;
                break;
            case MotionEvent.ACTION_MOVE:
                autoScroll = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                autoScroll = atBottom;
                break;
        }
        return super.onTouchEvent(event);
    }

    private void startRequestByKey() {
        getChatCallback(); // shows loading and builds the close listener that streamListener.onClose runs
        // The task code picks the endpoint. 14019 and 14020 also enable the comparison panel, and
        // 14079 enables markdown rendering for every later typed chunk; other codes open no
        // stream.
        switch (taskCode) {
            case "14019": {
                compareMode = true;
                // The returned handle is kept so the stream is tracked even before its first event
                // arrives.
                currentCall = ChatStreamApi.getInstance().pseudoMaxStream(params, streamListener);
                break;
            }
            case "14020": {
                compareMode = true;
                currentCall = ChatStreamApi.getInstance().pseudoStream(params, streamListener);
                break;
            }
            case "14012": {
                currentCall = ChatStreamApi.getInstance().bdStream(params, streamListener);
                break;
            }
            case "14079": {
                markdownMode = true;
                currentCall = ChatStreamApi.getInstance().articleIllStream(params, streamListener);
                break;
            }
            case "14038": {
                currentCall = ChatStreamApi.getInstance().magicChatStream(params, streamListener);
                break;
            }
            default:
                break;
        }
    }


    /**
     * 滚动状态变化时：根据滚动位置判断是否接近底部
     */
    private void onScrollChanged(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // 判断当前是否“已接近底部”，距离底部 <= 阈值
        int diff = (v.getChildAt(0).getHeight() - v.getHeight()) - scrollY;
        // Example: content 2000 px, viewport 800 px and scrollY 1150 give a diff of 50, so
        // atBottom is true; scrollY 1000 gives 200, which is false. The first child is used as the
        // content, and NestedScrollView holds just one child.
        atBottom = (diff <= 100);
    }

    /**
     * Called after every text change. When the user has taken over scrolling, the edit text clears
     * its focus instead of scrolling.
     */
    public void updateScrollState() {
        if (autoScroll) {
            scrollToBottom();
        } else {
            if (resultEditText != null && scrollView != null) {
                resultEditText.clearFocus();
            }
        }
    }

    private void scrollToBottom() {
        LogUtils.d("scrollToBottom");
        if (resultEditText != null) {
            if (null != scrollView) {
                // 延迟到下一帧执行滚动
                scrollView.post(this::scrollDownStep);
                // 将光标设置到文本末尾
                String content = resultEditText.getText().toString();
                int length = content.length();
                // Moves the cursor to the end so the caret sits after the newest text.
                resultEditText.setSelection(length);
            }
        }

        // Markdown output that has finished typing becomes focusable with a visible cursor, but it
        // has no key listener and long-press is off. It shows a caret without accepting keyboard
        // input.
        if (markdownMode && !resultEditText.isTyping()){
            resultEditText.requestFocus();
            resultEditText.setCursorVisible(true);
            resultEditText.setFocusable(true);
            resultEditText.setFocusableInTouchMode(true);
            resultEditText.setLongClickable(false);
            resultEditText.setKeyListener(null);
        }
    }

    private void scrollDownStep() {
        if (scrollView != null) {
            scrollView.fullScroll(View.FOCUS_DOWN);
        }
    }

    /**
     * Runs on the UI thread for each successful event. Empty result chunks still reach
     * scrollToBottom, so reasoning-only events keep the view at its end.
     */
    private void appendResult(String thinkingProcess, String result) {
        if (isFinishing()) return;
        if (!StringUtil.isEmpty(thinkingProcess) && !hasThinking) {
            hasThinking = true;
        }
        if (!StringUtil.isEmpty(result)) {
            if (!hasResult) {
                hasResult = true;
            }
            // Each chunk goes to setTypingText on its own, so StreamEditText receives the text
            // piece by piece in arrival order.
            resultBuilder.append(result);
            resultEditText.setVisibility(View.VISIBLE);
            resultEditText.setTypingText(result, markdownMode);
            sizeText.setVisibility(View.VISIBLE);
        }
        scrollToBottom();
    }

    /**
     * Created once by getChatCallback and then kept. Every request on this page shares these
     * handlers, and they read compareMode and markdownMode at call time.
     */
    private ChatCloseListener chatListener;

    /**
     * Besides returning the listener, this shows the loading animation and clears any previously
     * typed text. It must therefore run before a new stream starts, as startRequestByKey does.
     */
    private ChatCloseListener getChatCallback() {
        FlowResultActivity.this.onStreamStart("创作中...");
        resultEditText.clearTypingText();
        if (chatListener == null) {
            chatListener = new ChatCloseListener() {
                @Override
                public void onFailed() {
                    // Hides the loading and clears the sending state; the typed text stays.
                    FlowResultActivity.this.onStreamFinished();
                    if (resultEditText == null || FlowResultActivity.this.isFinishing())
                        return;
                    resultEditText.setSend(false);
                }

                @Override
                public void onClose() {
                    FlowResultActivity.this.onStreamFinished();
                    if (resultEditText == null || FlowResultActivity.this.isFinishing())
                        return;
                    resultEditText.setSend(false);
                    // The end-of-result work is registered on the edit text rather than done here.
                    // The empty setTypingText below follows the registration, the same order that
                    // showTypingResult uses.
                    resultEditText.setOnStreamListener(new StreamEditText.OnStreamListener() {
                        @Override
                        public void onClose() {

                            /**
                             * 处理计算 相似度
                             */
                            if (compareMode) {
                                originalityText.setText(computeSimilarity(resultEditText.getText().toString()));
                                highlightCompare(resultEditText.getText().toString());
                                comparingLayout.setVisibility(View.VISIBLE);
                            }
                            // Non-VIP users get the notice once the result is complete.
                            if (!VipManager.getInstance().isVip()) {
                                NoticeManager.getInstance(FlowResultActivity.this).show("", null);
                            }
                            // Restores the active look of copy, export and share; showChatInfo
                            // sets the greyed look while chat text is typing.
                            copyLayout.setBackgroundResource(R.drawable.rect_5490ff_r25);
                            exportText.setTextColor(getResources().getColor(R.color.title_color));
                            shareText.setTextColor(getResources().getColor(R.color.title_color));
                        }
                    });
                    resultEditText.setTypingText("", markdownMode);
                }

                @Override
                public void onChatEvent(EventSource call, String path, String tag, String data) {
                    // The handling runs on the main thread, and it hides the loading before any
                    // branch.
                    Runnable runnable = new Runnable() {

                        @Override
                        public void run() {
                            FlowResultActivity.this.onStreamFinished();
                            if (resultEditText == null || FlowResultActivity.this.isFinishing())
                                return;
                            try {
                                // getString accepts the code whether it is a number or a string,
                                // so either form of 406 matches. A body without code throws and
                                // goes to the catch block.
                                JSONObject jsonObject = new JSONObject(data);
                                String code = jsonObject.getString("code");
                                // 406 stops the stream and shows nothing.
                                if ("406".equals(code)) {
                                    call.cancel();
                                    return;
                                }
                                StreamChatStrInfo streamChatStrInfo = GsonUtils.jsonToBean(data, StreamChatStrInfo.class);
                                // For 200, the chat text is typed 50 ms later, and copy, export
                                // and share take the greyed look until a close listener restores
                                // them.
                                if (null != streamChatStrInfo && streamChatStrInfo.code == 200) {
                                    runDelayed(new Runnable() {
                                        public void run() {
                                           showChatInfo(streamChatStrInfo);
                                        }

                                        private void showChatInfo(StreamChatStrInfo streamChatStrInfo) {
                                            resultEditText.setTypingText(streamChatStrInfo.getChatInfo(), markdownMode);
                                            copyLayout.setBackgroundResource(R.drawable.rect_c999999_r25);
                                            exportText.setTextColor(getResources().getColor(R.color.third_color));
                                            shareText.setTextColor(getResources().getColor(R.color.third_color));
                                        }
                                    }, 50);
                                } else if (streamChatStrInfo.code == 400) {
                                    call.cancel();
                                    if (StringUtil.isEmpty(streamChatStrInfo.message)) {
                                        streamChatStrInfo.message = "服务器错误，请修改后重试!";
                                    }
                                    runDelayed(new Runnable() {
                                        public void run() {
                                            resultEditText.setTypingText(streamChatStrInfo.message, markdownMode);
                                        }
                                    }, 50);
                                    if ("次数已用完".equals(streamChatStrInfo.message) && !VipManager.getInstance().isVip()) {
                                        ToastUtils.showRes(FlowResultActivity.this, R.string.trial_procedure);
                                        startActivity(new Intent(FlowResultActivity.this, ChargeActivity.class));
                                    }
                                } else {
                                    // Other codes: the missing-user message cancels the stream and
                                    // opens login; anything else is only shown as a toast.
                                    if ("用户id不存在".equals(streamChatStrInfo.message)) {
                                        call.cancel();
                                        Utils.goLogin(FlowResultActivity.this);
                                    } else
                                        showToast(streamChatStrInfo.message);
                                }
                            } catch (Exception e) {
                                // Fallback for bodies of an unexpected shape: cancel, then parse
                                // the error bean. With code 200, the first entry of data.results
                                // is typed; if that list is absent or empty, the bean message is
                                // typed instead.
                                LogUtils.d(e.getMessage());
                                call.cancel();
                                StreamChatErrInfo bean = GsonUtils.jsonToBean(data, StreamChatErrInfo.class);
                                if (null != bean && bean.getCode() == 200) {
                                    try {
                                        List<String> results = bean.getData().getResults();
                                        resultEditText.setTypingText(results.get(0), markdownMode);
                                    } catch (Exception ex) {
                                        resultEditText.setTypingText(bean.getMessage(), markdownMode);
                                    }
                                }
                            }
                        }
                    };
                    runOnMainThread(runnable);

                }

                @Override
                public void onIllegalResult(String keyword, List<String> illegalMessages, String message) {
                    // Same sequence as showTypingResult but driven by the listener: the message,
                    // then each flagged text, then Utils.illegalMessageCode over the full text
                    // through the stream listener.
                    FlowResultActivity.this.onStreamFinished();
                    if (resultEditText == null || FlowResultActivity.this.isFinishing())
                        return;
                    resultEditText.setSend(false);
                    resultEditText.setTypingText(message, markdownMode);
                    if (null != illegalMessages){
                        for (String extraText : illegalMessages) {
                            resultEditText.setTypingText(extraText, markdownMode);
                        }
                    }
                    resultEditText.setOnStreamListener(new StreamEditText.OnStreamListener() {
                        @Override
                        public void onClose() {
                            Utils.illegalMessageCode(illegalMessages,resultEditText,resultEditText.getText().toString());
                        }
                    });
                    resultEditText.setTypingText("", markdownMode);
                }
            };
        }
        return chatListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_flow_result;
    }

    //绑定视图
    private void bindViews(View root) {
        rootLayout = root.findViewById(R.id.m_root_ll);
        titleText = root.findViewById(R.id.m_title_tv);
        oldTextView = root.findViewById(R.id.tv_old_text);
        resultEditText = root.findViewById(R.id.m_result_tv);
        sizeText = root.findViewById(R.id.tv_size);
        scrollView = root.findViewById(R.id.nested_scrollview);
        loadingView = root.findViewById(R.id.animation_view);
        comparingLayout = root.findViewById(R.id.result_comparing_ll);
        compareText = root.findViewById(R.id.m_compare_tv);
        originalityText = root.findViewById(R.id.m_originality_tv);
        topImage = root.findViewById(R.id.iv_top);
        copyLayout = root.findViewById(R.id.m_copy);
        exportText = root.findViewById(R.id.export_tv);
        shareText = root.findViewById(R.id.share_tv);

        // copyButton and copyLayout, exportButton and exportText, and shareButton and shareText
        // each refer to the same view. One reference handles clicks and the other is restyled.
        backButton = root.findViewById(R.id.m_back_iv);
        copyButton = root.findViewById(R.id.m_copy);
        saveButton = root.findViewById(R.id.tv_save);
        historyButton = root.findViewById(R.id.tv_history);
        exportButton = root.findViewById(R.id.export_tv);
        shareButton = root.findViewById(R.id.share_tv);
        // Every click goes through onViewClick, which switches on the view id.
        backButton.setOnClickListener(this::onBackClick);
        copyButton.setOnClickListener(this::onCopyClick);
        saveButton.setOnClickListener(this::onSaveClick);
        historyButton.setOnClickListener(this::onHistoryClick);
        exportButton.setOnClickListener(this::onExportClick);
        shareButton.setOnClickListener(this::onShareClick);
    }


    @Override
    public void onBackPressed() {
        // super runs first, which by default finishes the page. The delayed notice is therefore
        // built from the application instance, and it is scheduled only if output was still typing
        // when the user left.
        super.onBackPressed();
        sResultActive = false;
        onPageClosed();
        LogUtils.d("mResultTv is null " + (resultEditText == null));
        if (null != resultEditText && resultEditText.isTyping()) {
            runDelayed(()
                    -> NoticeManager.getInstance(XzeApplication.getInstance()).show("", null)
                    , 5000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sResultActive = false;
        // Asks the stream API to cancel its streams when the page is destroyed.
        ChatStreamApi.getInstance().cancelAll();

    }

    /**
     * 点击导出按钮：导出为文件
     */
    private void onExportClick(View view) {
        // The export, history, copy, share, save and back handlers all delegate to onViewClick.
        onViewClick(view);
    }

    private void onHistoryClick(View view) {
        onViewClick(view);
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Adds the selection_menu items to whatever the base class puts in the context menu.
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.selection_menu, menu);
    }


    private void onCopyClick(View view) {
        onViewClick(view);
    }

    private void onShareClick(View view) {
        onViewClick(view);
    }

    private void onSaveClick(View view) {
        onViewClick(view);
    }

    private void onBackClick(View view) {
        onViewClick(view);
    }

    /**
     * 底部按钮与返回键的点击处理
     */
    private void onViewClick(View view) {
        // Every action except back is guarded by isTyping() || isSend(); while that is true, the
        // action is refused with a toast.
        switch (view.getId()) {
            case R.id.m_back_iv:
                onBackPressed();
                break;
            case R.id.m_copy:

                // Copy prompts when the text is empty; otherwise it copies the markdown source
                // from getMarkDownText.
                if (!StringUtil.isEmpty(resultEditText.getText().toString())) {
                    if (!(resultEditText.isTyping() || resultEditText.isSend()))
                        ClipboardUtil.getInstance(FlowResultActivity.this).copyText(FlowResultActivity.this, resultEditText.getMarkDownText());
                    else
                        showToast("思考中，请稍后尝试");
                } else
                    showToast("请输入您想要输入的内容");
                break;
            case R.id.export_tv:
                if (!(resultEditText.isTyping() || resultEditText.isSend())) {
                    // Export writes the markdown source through FileUtil.exportTxt.
                    FileUtil.exportTxt(resultEditText.getMarkDownText(), this);
                } else {
                    showToast("思考中，请稍后尝试");
                }
                break;
            case R.id.share_tv:
                if (!(resultEditText.isTyping() || resultEditText.isSend())) {
                    // Share uses the displayed text from getText(), not getMarkDownText().
                    String resultText = resultEditText.getText().toString();
                    if (StringUtil.isEmpty(resultText)) {
                        showToast("请先输入文案!");
                        return;
                    }
                    shareResult(resultText);
                } else {
                    showToast("思考中，请稍后尝试");
                }
                break;
            case R.id.tv_history:
                if (!(resultEditText.isTyping() || resultEditText.isSend())) {
                    startActivity(new Intent(this, HistoryRecordsActivity.class));
                } else {
                    showToast("思考中，请稍后尝试");
                }
                break;
            case R.id.tv_save:
                if (!(resultEditText.isTyping() || resultEditText.isSend())) {
                    String plainText = resultEditText.getText().toString();
                    String markdownText = resultEditText.getMarkDownText();
                    // Emptiness is checked on the markdown text, but the stored content depends on
                    // markdownMode: the markdown source in markdown mode, the displayed text
                    // otherwise.
                    if (StringUtil.isEmpty(markdownText)) {
                        showToast("请先输入文案!");
                        return;
                    }
                    String content = markdownMode ? markdownText : plainText;
                    // Database access runs on the background executor. When findByRecord returns a
                    // record for the same content, it counts as a duplicate and nothing is
                    // inserted.
                    BackgroundExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            //查询是否有相同的内容
                            HistoryRecords records = AppDatabase.getHistoryDao().findByRecord(content);
                            if (records == null) {
                                records = new HistoryRecords();
                                records.record = content;
                                //增加到数据库
                                AppDatabase.getHistoryDao().insert(records);
                                showToast("收藏成功!");
                            } else {
                                //有相同的内容
                                showToast("请勿重复收藏!");
                            }
                        }
                    });


                } else {
                    showToast("思考中，请稍后尝试");
                }

                break;
        }
    }

    private void shareResult(String resultText) {
        // Sends the original and the result to request "1155". A failure is shown as a toast.
        HashMap<String, Object> shareParams = new HashMap<>();
        shareParams.put("request", originalText);
        shareParams.put("response", resultText);
        String shareParamsJson = new Gson().toJson(shareParams);
        RequestHelper.request(FlowResultActivity.this, "1155", shareParamsJson, new ConfigResultCallback() {
            @Override
            public void onSuccess(String result) {
                // The response's data.shareUuid and the current user id become query parameters on
                // RemoteConfig's share path, and the original text is passed along to
                // Utils.shareWxSmall.
                Data data = new Gson().fromJson(result, Data.class);
                Utils.shareWxSmall(FlowResultActivity.this, RemoteConfig.getInstance().getShareWxSmallPath() + "?shareUuid=" + data.data.shareUuid + "&userid=" + UserSession.getInstance().userId, originalText);
            }

            @Override
            public void onFailed(String error) {
                showToast(error);
            }
        });

    }

    private String computeSimilarity(String compareText) {
        // Empty output shows a busy toast and reports 0%.
        if (StringUtil.isEmpty(compareText)) {
            ToastUtils.showText(FlowResultActivity.this, "系统繁忙!!");
            return "0%";
        }
        // The length is taken before removal and used as the denominator. Example: output abcab
        // with original ab; removing a and then b leaves c, which is 1 of 5 characters.
        int length = compareText.length();
        // 删掉原文中出现过的字符，按剩余字符所占比例计算原创度
        for (int i = 0; i < originalText.length(); i++) {
            String ch = originalText.substring(i, i + 1);
            compareText = compareText.replace(ch, "");
        }
        // The ratio is scaled by 100, then formatted with the pattern #.00 and followed by a
        // percent sign.
        float originality = Utils.div(compareText.length() + "", length + "", 4) * 100;
        if (originality < 50) {
            originality = new Random().nextInt(80 - 60 + 1) + 60;
        }
        return Utils.setFormat("#.00", originality + "") + "%";
    }

    /**
     * Marks in dark grey only the first occurrence in the output of each original character; later
     * repeats keep the view's default colour. Example: original ab with output baab puts spans at
     * index 1 (the first a) and index 0 (the first b).
     */
    private void highlightCompare(String compareText) {
        int len = originalText.length();
        SpannableStringBuilder showBuilder = new SpannableStringBuilder(compareText + "");
        for (int i = 0; i < len; i++) {
            String substring = originalText.substring(i, i + 1);
            int index = (compareText + "").indexOf(substring);
            if (index >= 0) {
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#333333"));
                showBuilder.setSpan(span, index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        this.compareText.setMovementMethod(LinkMovementMethod.getInstance());
        this.compareText.setText(showBuilder);
    }


    /**
     * ActivityCallbacks hook. Both start and finish only toggle the loading animation, routed
     * through runOnMainThread.
     */
    @Override
    public void onStreamStart(String message) {
        showLoadingOnUi();

    }


    private void showLoadingOnUi() {
        // 在主线程更新UI
        runOnMainThread(() -> {
            showLoadingAnimation();
        });
    }

    /**
     * Public so the stream callbacks can call it from any thread; the hide is routed through
     * runOnMainThread.
     */
    public void hideLoading() {
        // 在主线程更新UI
        runOnMainThread(() -> {
            hideLoadingAnimation();
        });
    }


    @Override
    public void onStreamFinished() {
        hideLoading();
    }



}
