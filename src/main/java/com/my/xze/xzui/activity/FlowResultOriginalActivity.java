/*
 * Shows a text result that arrives as a stream from the server, next to the source text it was
 * made from. The static starter converts the ParamsInfos to a map and puts it in the Intent
 * together with the key, the source text and an entry flag. initView reads these back and, 800 ms
 * later, startStreamRequest picks a ChatStreamApi stream by key. Each event goes through
 * streamListener to handleStreamResponse, which either shows an error, violation or membership
 * prompt, or appends the chunk on the UI thread to a StreamEditText that types it out. A scroll
 * listener, a touch listener and a text watcher share isAtBottom and autoScroll to decide whether
 * new text follows to the bottom. For keys 14019 and 14020 an originality percent and a
 * highlighted comparison appear once typing closes, and the bottom buttons all route into
 * onViewClick.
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
import com.my.xze.R;
import com.my.xze.api.callback.ChatCloseListener;
import com.my.xze.api.callback.ItemClickListener;
import com.my.xze.net.callback.StreamCallback;
import com.my.xze.api.callback.ConfigResultCallback;
import com.my.xze.api.request.RequestHelper;
import com.my.xze.callback.ActivityCallbacks;
import com.my.xze.callback.DialogListener;
import com.my.xze.payment.BackgroundExecutor;
import com.my.xze.payment.ClipboardUtil;
import com.my.xze.payment.NoticeManager;
import com.my.xze.payment.RemoteConfig;
import com.my.xze.api.request.ChatStreamApi;
import com.my.xze.payment.VipManager;
import com.my.xze.XzeApplication;
import com.my.xze.network.db.AppDatabase;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.Data;
import com.my.xze.network.requests.bean.HistoryRecords;
import com.my.xze.network.requests.bean.IllegalBean;
import com.my.xze.network.requests.bean.ParamsInfos;
import com.my.xze.network.requests.bean.StreamChatInfo;
import com.my.xze.network.requests.bean.StreamChatStrInfo;
import com.my.xze.network.requests.bean.StreamInfo;
import com.my.xze.ui.dialog.MessageDialog;
import com.my.xze.utils.FileUtil;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.utils.widget.StreamEditText;
import com.my.xze.xzui.BaseAILoadActivity;
import com.my.xze.xzui.activity.mine.ChargeActivity;
import com.my.xze.utils.LogUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import okhttp3.sse.EventSource;

/**
 * getLayoutResId supplies the layout and initView binds the views and schedules the request.
 * onBackPressed and onDestroy stop streaming and clear sResultVisible.
 */
public class FlowResultOriginalActivity  extends BaseAILoadActivity implements ActivityCallbacks, DialogListener {

    private static final String TAG = "HomeFragment";

    // 标题
    private TextView titleTextView;
    // 原文
    private TextView oldTextView;
    // 结果
    private StreamEditText resultEditText;
    // 字数
    private TextView sizeTextView;
    private ImageView topImageView;
    // 分享
    private TextView shareTextView;
    // 滚动容器
    private NestedScrollView scrollView;
    // 加载动画
    private LottieAnimationView loadingAnimationView;
    private LinearLayout rootLayout;
    private View backView, copyView, saveView, historyView, exportView, shareView;

    private TextView exportTextView;
    private LinearLayout copyLayout;
    private LinearLayout comparingLayout;
    private TextView compareTextView;
    private TextView originalityTextView;

    /**
     * Static, so it is shared by every instance; this class only clears it, in onBackPressed and
     * onDestroy.
     */
    public static boolean sResultVisible;
    /**
     * Read from the "result" extra, which neither starter puts, so it is null when launched
     * through them and the result view starts empty.
     */
    String resultText;

    private String originalText; // 传递过来的原文

    /**
     * Read from the "key" extra; startStreamRequest handles five values and starts no request for
     * any other.
     */
    private String requestKey;
    // 是否是从 AI 创作入口进入
    private boolean isFromAiCreate;

    /**
     * Request body rebuilt from ParamsInfos plus isNewFormat=true; initView substitutes an empty
     * map when the extra is not a HashMap, so it is non-null after initView.
     */
    private HashMap<String,Object> requestParams;

    private volatile boolean isRunning = false;

    private ChatCloseListener streamSession;

    /**
     * Starts true so the first chunks follow to the bottom; onScrollChanged sets it to whether the
     * view is within 100 px of the end.
     */
    private boolean isAtBottom = true;
    // 用户触摸时暂停自动滚动
    private boolean autoScroll = true;

    /**
     * Set only by keys 14019 and 14020, before the request starts, so the close listener installed
     * later sees it.
     */
    private boolean isOriginalityMode = false; // 是否是原创度模式

    /**
     * Replaced by each onMessage, and set to null on failure, on close and when an error or
     * violation is shown.
     */
    private EventSource streamRequest;
    private boolean isStreamActive = false;
    /**
     * Set when an error or violation result is displayed and cleared by the next successful chunk;
     * onClose reads it so it does not overwrite the violation listener.
     */
    private boolean isErrorShown = false;

    private boolean isPendingSave = false;

    /**
     * Becomes true with the first non-empty chunk, so onFirstChunk runs once per activity.
     */
    private boolean isFirstChunk = false;
    // 用于累积流式文本
    private StringBuilder streamedText = new StringBuilder();

    /**
     * Set only for key 14079; passed to every setTypingText call and makes a save store the
     * markdown text.
     */
    boolean isMarkdown = false;

    /**
     * Passed to every ChatStreamApi call in startStreamRequest; UI work in these callbacks goes
     * through hideLoadingSafely or runOnUiThread, so they need not run on the main thread.
     */
    private StreamCallback streamListener = new StreamCallback() {

        public void onCollect(StreamInfo streamInfo, boolean collected) {
            showToast(collected ? "已收藏" : "已取消收藏");
        }

        public void onStart(StreamInfo streamInfo) {
        }

        // 流式数据到达
        @Override
        public void onMessage(EventSource streamRequest, String eventSourceId, String data) {
            // The event's EventSource is kept so later code works on the latest one.
            FlowResultOriginalActivity.this.streamRequest = streamRequest;
            isStreamActive = true; // 标记流活动
            hideLoadingSafely();
            handleStreamResponse(streamRequest, eventSourceId, data);

        }

        // 流式完成
        @SuppressLint("NotifyDataSetChanged")
        public void onComplete() {
            // Only clears the flag; the loading view was already hidden by onMessage.
            isStreamActive = false;
        }

        // 流式失败
        @Override
        public void onFailed() {
            hideLoadingSafely();
            streamRequest = null;
            isStreamActive = false;
        }

        // 流关闭
        @Override
        public void onClose() {
            hideLoadingSafely();
            streamRequest = null;
            isStreamActive = false;
            // An error or illegal-content result keeps its own listener (the violation check).
            if (isErrorShown) return;
            // Replaces the result view's own stream listener; this is StreamEditText's close
            // callback, separate from the SSE close that installs it.
            resultEditText.setOnStreamListener(new StreamEditText.OnStreamListener() {
                @Override
                public void onClose() {
                    // 检查是否是原创度模式
                    if (isOriginalityMode) {
                        // Both the percent and the highlights use the whole text shown in the
                        // result view at that moment.
                        originalityTextView.setText(calculateOriginalityPercent(resultEditText.getText().toString()));
                        // 高亮显示相似字符
                        highlightMatchingChars(resultEditText.getText().toString());
                        comparingLayout.setVisibility(View.VISIBLE);

                    }

                }
            });
        }
    };

    public static void startResultActivityWithParams(
            Context context,
            String key,
            ParamsInfos mParams,
            String oldText,
            boolean fromAiCreate
    ) {

        Gson gson = new Gson();
        String json = gson.toJson(mParams); // 把对象转成 JSON
        // The JSON round trip turns ParamsInfos into a HashMap, which is Serializable and fits in
        // the Intent; Gson parses numbers in an Object-typed map as Double, so an int field 3
        // arrives as 3.0.
        HashMap<String, Object> params = gson.fromJson(
                json,
                new TypeToken<HashMap<String, Object>>() {
                }.getType()
        );

        // 加一个标志位字段，表示这是新格式
        params.put("isNewFormat", true);

        // These extra names must match those read in initView: key, key_index, oldText and
        // isFromAICreate.
        Intent intent = new Intent(context, FlowResultOriginalActivity.class);
        intent.putExtra("key", key);
        intent.putExtra("key_index", params); // 注意 value 也要可序列化
        intent.putExtra("oldText", oldText);
        intent.putExtra("isFromAICreate", fromAiCreate);
        context.startActivity(intent);
    }

    /**
     * 跳转到创作结果页（非 AI 创作入口）
     */
    public static void startResultActivity(Context mContext, String mKey,  ParamsInfos mParams ,String oldText) {
        // The share button stays hidden for this entry.
        startResultActivityWithParams(mContext, mKey, mParams, oldText, false);
    }

    private void onExportClick(View v) {
        onViewClick(v);
    }

    private void hideLoadingSafely() {
        // Can be called from stream callbacks, so the Lottie view is touched only on the main
        // thread.
        runOnMainThread(() -> {
            hideLoadingView(); // 隐藏加载视图
        });
    }



    /**
     * Both callers are violation branches in handleStreamResponse; the message is typed first,
     * then the violating texts.
     */
    private void showIllegalResult(List<String> illegalTexts, String message) {
        runOnUiThread(() -> {
            showStreamedResult(message,illegalTexts);
        });
    }

    /**
     * copyLayout and copyView, exportTextView and exportView, shareTextView and shareView each
     * refer to the same view. Every click goes through a small forwarder to onViewClick, which
     * dispatches on the view id.
     */
    private void bindViews(View view) {
        rootLayout = view.findViewById(R.id.m_root_ll);
        titleTextView = view.findViewById(R.id.m_title_tv);
        oldTextView = view.findViewById(R.id.tv_old_text); // 显示传过来的原文
        resultEditText = view.findViewById(R.id.m_result_tv);
        sizeTextView = view.findViewById(R.id.tv_size);
        scrollView = view.findViewById(R.id.nested_scrollview);
        loadingAnimationView = view.findViewById(R.id.animation_view);

        comparingLayout = view.findViewById(R.id.result_comparing_ll);

        compareTextView = view.findViewById(R.id.m_compare_tv);
        originalityTextView = view.findViewById(R.id.m_originality_tv); // 原创度


        topImageView = view.findViewById(R.id.iv_top);
        copyLayout = view.findViewById(R.id.m_copy);
        exportTextView = view.findViewById(R.id.export_tv); // 导出
        shareTextView = view.findViewById(R.id.share_tv); // 分享


        backView = view.findViewById(R.id.m_back_iv); // 返回
        copyView = view.findViewById(R.id.m_copy); // 复制
        saveView = view.findViewById(R.id.tv_save); // 收藏
        historyView = view.findViewById(R.id.tv_history); // 去查看
        exportView = view.findViewById(R.id.export_tv); // 导出
        shareView = view.findViewById(R.id.share_tv); // 分享
        backView.setOnClickListener(v -> onBackClick(v));
        copyView.setOnClickListener(v -> onCopyClick(v));
        saveView.setOnClickListener(v -> onSaveClick(v));
        historyView.setOnClickListener(v -> onHistoryClick(v));
        exportView.setOnClickListener(v -> onExportClick(v));
        shareView.setOnClickListener(v -> onShareClick(v));

    }

    private void onSaveClick(View v) {
        onViewClick(v);
    }



    /**
     * Null-safe so it may run before binding; cancels only a running animation but always hides
     * the view.
     */
    private void hideLoadingView() {
        if (loadingAnimationView != null) {
            if (loadingAnimationView.isAnimating()) {
                LogUtils.d("currentThread = " + Thread.currentThread().getName());
                loadingAnimationView.cancelAnimation();
            }
            loadingAnimationView.setVisibility(View.GONE);
        }
    }

    private void onBackClick(View v) {
        onViewClick(v);
    }

    /**
     * Used by onStreamStart, which may be called off the main thread.
     */
    private void showLoadingSafely() {
        runOnMainThread(() -> {
            showLoadingView(); // 显示加载视图
        });
    }


    /**
     * Runs 800 ms after initView. The mode flags are set before each call because the listener
     * reads them when text arrives. An unknown key matches no case, leaving streamRequest null.
     */
    private void startStreamRequest() {

        switch (requestKey) {
            case "14012":
                streamRequest = ChatStreamApi.getInstance().bdStream(requestParams, streamListener);
                break;
            case "14019":
                isOriginalityMode = true;
                streamRequest = ChatStreamApi.getInstance().pseudoMaxStream(requestParams, streamListener);
                break;
            case "14020":
                isOriginalityMode = true;
                streamRequest = ChatStreamApi.getInstance().pseudoStream(requestParams, streamListener);
                break;
            case "14038":
                streamRequest = ChatStreamApi.getInstance().magicChatStream(requestParams, streamListener);
                break;
            case "14079":
                isMarkdown = true;
                streamRequest = ChatStreamApi.getInstance().articleIllStream(requestParams, streamListener);
                break;
        }
    }

    /**
     * Down and move pause follow-scrolling; on up or cancel it resumes only if the view was left
     * near the bottom, as tracked by onScrollChanged.
     */
    private boolean onScrollTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                autoScroll = false;  // 用户开始触摸屏幕，停止自动滚动
                break;
            case MotionEvent.ACTION_MOVE:
                // 用户正在移动
                autoScroll = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 判断是不是在底部
                autoScroll = isAtBottom;
                break;
        }
        return super.onTouchEvent(event);
    }


    /**
     * 将改写的文字与原文做对比，相同的字符黑色高亮显示
     */
    private void highlightMatchingChars(String result) {
        // The result is wrapped in a SpannableStringBuilder so color spans can be laid on it
        // before it goes to compareTextView.
        String text = "" + result;
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // 遍历原文的字符，查找在结果中的位置
        for (int i = 0; i < originalText.length(); i++) {
            // Only the first occurrence in the result of each source character is colored, and
            // repeated source characters color that same index again. Example: source "aa" and
            // result "bab" color index 1 once; a result "bcd" gets no span.
            String ch = originalText.substring(i, i + 1);
            int index = text.indexOf(ch);

            if (index >= 0) {
                // 设置黑色高亮性质的效果
                ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
        }

        // 使TextView使用可点击模式
        compareTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // 设置文本（包括高亮效果）
        compareTextView.setText(ssb);

    }

    private void onHistoryClick(View v) {
        onViewClick(v);
    }
    private void onCopyClick(View v) {
        onViewClick(v);
    }

    /**
     * Empty text shows a busy toast and returns "0%" without touching the source.
     */
    private String calculateOriginalityPercent(String text) {

        if (StringUtil.isEmpty(text)) {
            ToastUtils.show(this, "系统繁忙!!");
            return "0%";
        }
        int fullLength = text.length();
        // 去掉结果中所有在原文里出现过的字符
        for (int i = 0; i < originalText.length(); i++) {
            // Removes every occurrence of each source character, so what is left are result
            // characters never seen in the source.
            String ch = originalText.substring(i, i + 1);
            text = text.replace(ch, "");

        }

        // Remaining length over full length goes through Utils.div with 4 as its last argument.
        // Example: source "ab" and result "abcd" leave "cd", 2 of 4, giving 0.5 and a percent of
        // 50.
        float similarity = Utils.div("" + text.length(), "" + fullLength, 4);
        float percent = similarity*100F;
        // nextInt(21) yields 0 to 20, so any value under 50 becomes a whole number from 60 to 80.
        // Example: source "ab", result "abc" leaves "c", 1 of 3, about 33.33, which is replaced.
        if (percent < 50) {
            percent = new Random().nextInt(21) + 60;// 随机生成60-80的随机数;

        }
        // Formatted with the pattern "#.00" by Utils.setFormat, then "%" is appended.
        String result = Utils.setFormat("#.00", "" + percent);
        return result + "%";
    }

    private void onShareClick(View v) {
        onViewClick(v);
    }

    /**
     * 追加流式响应文本
     * @param newText 新收到的文本块
     */
    private void appendStreamText(String newText) {
        // 检查视图状态
        if (isFinishing()) {
            // A finishing activity skips the append and also the scroll below.
            return;
        }

        // 跳过空文本
        if (!StringUtil.isEmpty(newText)) {
            // Empty chunks skip the append but still reach scrollToBottom; non-empty ones are kept
            // in streamedText and typed out by the result view.
            if (!isFirstChunk) {
                isFirstChunk = true;
                onFirstChunk();
            }
            // 累加文本
            streamedText.append(newText);

            // 更新编辑文本框
            resultEditText.setVisibility(View.VISIBLE);
            // 调用派发消息（动画）
            resultEditText.setTypingText(newText, isMarkdown);
            // The count shown here is updated by the TextWatcher in initView.
            sizeTextView.setVisibility(View.VISIBLE);
        }
        // 自动滚动到底部
        scrollToBottom();
    }

    /**
     * @param currentMsg
     * @param illegalTexts
     */
    private void showStreamedResult(String currentMsg, List<String> illegalTexts) {

        // 确保视图存在且未销毁
        if (resultEditText == null || isFinishing()) return;
        // Set before the listener below so the SSE onClose does not replace it.
        isErrorShown = true;
        // 隐藏LOADING
        hideLoadingSafely();
        // The message is typed first, then each violating text as its own chunk.
        resultEditText.setTypingText(currentMsg, isMarkdown);
        if (illegalTexts != null) {
            for (String msg : illegalTexts) {
                resultEditText.setTypingText(msg, isMarkdown);
            }
        }
        // When typing closes, Utils.illegalMessageCode receives the violation list, the view and
        // the final text.
        resultEditText.setOnStreamListener(new StreamEditText.OnStreamListener() {
            @Override
            public void onClose() {
                // 连续违规检测
                Utils.illegalMessageCode(illegalTexts, resultEditText, resultEditText.getText().toString());
            }
        });

        resultEditText.setTypingText("", isMarkdown);
        // 清理资源
        streamRequest = null;
        scrollToBottom();
    }

    /**
     * Restarts from frame 0 only when not already playing, so repeated calls do not reset a
     * running animation.
     */
    private void showLoadingView() {
        // 显示加载视图
        if(loadingAnimationView != null) {
            loadingAnimationView.setVisibility(View.VISIBLE);
            if ( !loadingAnimationView.isAnimating()) {
                loadingAnimationView.setProgress(0);
                loadingAnimationView.playAnimation();
            }
        }

    }

    private void scrollDownFully() {
        if (scrollView != null) {
            scrollView.fullScroll(View.FOCUS_DOWN);
        }
    }



    /**
     * Shared click dispatcher. Every action except back refuses with a "thinking" toast while the
     * result view is typing or sending.
     */
    private void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.m_back_iv: // 返回
                onBackPressed();
                break;
            // The empty check comes before the busy check here, and the markdown form is copied.
            case R.id.m_copy: // 复制
                if(StringUtil.isEmpty(resultEditText.getText().toString())) {
                    showToast("请输入您想要输入的内容");
                    return;
                }
                if (resultEditText.isTyping() || resultEditText.isSend()) {
                    showToast("思考中，请稍后尝试");
                    return;
                }
                // 获取文本内容
                String textToCopy = resultEditText.getMarkDownText();
                ClipboardUtil.getInstance(this).copy(this, textToCopy);
                break;
            case R.id.tv_save: // 收藏
                if (resultEditText.isTyping() || resultEditText.isSend()) {
                    showToast("思考中，请稍后尝试");
                    return;
                }
                String result = resultEditText.getText().toString();
                String mdResult = resultEditText.getMarkDownText();
                if(StringUtil.isEmpty(mdResult)){
                    showToast("请先输入文案!");
                    return;
                }
                // The stored text is the markdown form only for key 14079, otherwise the plain
                // text.
                String record = isMarkdown ? mdResult : result ;


                // The lookup and insert run on BackgroundExecutor. Duplicates are matched by exact
                // record text, so plain and markdown forms of the same result count as different
                // records.
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run(){
                        // 查询是否已有收藏记录
                        HistoryRecords records = AppDatabase.getHistoryDao().findByRecord(record);
                        if(records == null) {
                            records = new HistoryRecords();
                            records.record = record;
                            AppDatabase.getHistoryDao().insert(records);
                            showToast( "收藏成功!");
                        } else {
                            showToast("请勿重复收藏!");
                        }
                    }
                });
                break;
            case R.id.tv_history: // 查看收藏记录
                if (resultEditText.isTyping() || resultEditText.isSend()) {
                    showToast("思考中，请稍后尝试");
                    return;
                }
                Intent intent = new Intent(FlowResultOriginalActivity.this, HistoryRecordsActivity.class);
                startActivity(intent);
                break;
            case R.id.export_tv: // 导出
                if (resultEditText.isTyping() || resultEditText.isSend()) {
                    showToast("思考中，请稍后尝试");
                    return;
                }
                // 获取文本内容
                String content = resultEditText.getMarkDownText();
                // Exports the markdown form, like copy.
                FileUtil.exportTxt(content, this);
                break;
            case R.id.share_tv: // 分享

                if (resultEditText.isTyping() || resultEditText.isSend()) {
                    showToast("思考中，请稍后尝试");
                    return;
                }
                // 安全地获取分享内容
                String shareContent = resultEditText.getText().toString();
                if (StringUtil.isEmpty(shareContent)) {
                    showToast("请先输入文案!");
                    return;
                }
                shareAsWxMiniProgram(shareContent);
                break;
            default:
                break;
        }
    }

    // 分享为微信小程序
    private void shareAsWxMiniProgram(String content) {
        // 构建请求参数
        HashMap<String, String> paramsMap = new HashMap<>();
        // Sends the source text as request and the shown result as response, as JSON under request
        // code 1155.
        paramsMap.put("request", originalText);
        paramsMap.put("response", content);

        Gson gson = new Gson();
        String data = gson.toJson(paramsMap);
        RequestHelper.request(this,"1155", data, new ConfigResultCallback() {
            @Override
            public void onSuccess(String result) {
                Data response = gson.fromJson(result, Data.class);

                // The share path combines the configured mini-program path with the server's
                // shareUuid and the current user id. A failed request shows its message as a toast.
                String path = RemoteConfig.getInstance().getShareWxSmallPath() + "?shareUuid=" + response.data.shareUuid + "&userid=" + UserSession.getInstance().userId;

                // The source text, not the result, is passed along with the share path.
                Utils.shareWxSmall(FlowResultOriginalActivity.this, path, originalText);
            }

            @Override
            public void onFailed(String msg) {
                showToast(msg);
            }
        });
    }


    @SuppressLint("SetTextI18n")
    private void showErrorSafely(String msg) {
        // Lets stream callbacks show an error; showErrorResult touches views.
        runOnUiThread(() -> {
            showErrorResult(msg);
        });
    }

    // 处理流式响应
    @SuppressLint("SetTextI18n")
    private void handleStreamResponse(EventSource streamRequest, String eventSourceId, String data) {
        // Each event is parsed as a status envelope, and a successful one again as a chat chunk
        // (whose numeric code could not hold "AW-200100"). Any exception, including a parse
        // failure, ends up as the "解析响应失败" error text.
        try {

            // 服务端响应数据
            StreamChatInfo streamInfo = GsonUtils.jsonToBean(data, StreamChatInfo.class);

            // 处理请求失败情况
            if (streamInfo != null && !streamInfo.isSuccess()) {
                // 会员信息
                if ("200303".equals(streamInfo.code)) {
                    // 判断非会员
                    if (!VipManager.getInstance().isVip()) {
                        // Only non-VIP users see this dialog.
                        MessageDialog.show(this, "提示", "剩余次数不足，可选择开通会员生成完整作品", "取消",
                                "开通会员", new ItemClickListener() {
                                    @Override
                                    public void onItemsClick(int position) {
                                        // Position 1 is the second button, "开通会员"; position 0
                                        // ("取消") only closes the dialog.
                                        if (position == 1) {
                                            // 跳转到开通 VIP 页面，让用户开通会员
                                            startActivity(new Intent(FlowResultOriginalActivity.this, ChargeActivity.class));
                                        }
                                    }
                                });

                    }
                    // Code 200303 ends handling for VIP users too, with no dialog or text.
                    return;
                }
                // 违规文案
                if (streamInfo.msg != null && streamInfo.msg.contains("illegalTexts")) {
                    // Here msg itself holds the violation JSON; its result becomes the shown
                    // message.
                    IllegalBean illegalBean = GsonUtils.jsonToBean(streamInfo.msg, IllegalBean.class);
                    showIllegalResult(illegalBean.getIllegalTexts(), illegalBean.getResult());
                    return;
                }
                // 违规文案
                if (streamInfo.data != null && streamInfo.data.getIllegalTexts() != null
                        && streamInfo.data.getIllegalTexts().size() > 0) {
                    showIllegalResult(streamInfo.data.getIllegalTexts(), streamInfo.msg);
                    // 发现违规，取消流式请求
                    streamRequest.cancel();
                    return;
                }
                // 处理 AW-200100 错误码
                if ("AW-200100".equals(streamInfo.code)) {
                    // The first violating text, if any, is appended to the message. Example: msg
                    // "含有敏感内容：" and a first text "X" show "含有敏感内容：X".
                    StringBuilder message = new StringBuilder(streamInfo.msg);
                    // 可能存在 data 字段
                    if (streamInfo.data != null && streamInfo.data.getIllegalTexts() != null
                            && streamInfo.data.getIllegalTexts().size() > 0) {
                        message.append(streamInfo.data.getIllegalTexts().get(0));
                    }
                    showErrorSafely(message.toString());
                    return;
                }
                // 显示错误消息
                showErrorSafely(streamInfo.msg);
                return;
            }

            // 正常响应，重置错误标识
            isErrorShown = false;
            StreamChatStrInfo chatInfo = GsonUtils.jsonToBean(data, StreamChatStrInfo.class);
            // Events without an answer are dropped silently.
            if (chatInfo == null || chatInfo.answer == null) return;
            // 获取聊天信息
            String chunk = chatInfo.getChatInfo();
            // 主线程更新UI
            runOnUiThread(()-> {
                // 更新内容
                appendStreamText(chunk);
            });
        } catch (Exception e) {
            Log.e(TAG, "解析响应失败", e);
            showErrorSafely("解析响应失败");
        }
    }

    // 辅助更新UI方法
    private void scrollToBottom() {
        LogUtils.d("scrollToBottom");
        // Returns early before views are bound.
        if (resultEditText == null || scrollView == null) return;
        // 自动滚动到底部
        if (scrollView != null){
            // Deferred with post so the scroll runs after the current UI work.
            scrollView.post(() -> {
                scrollDownFully();
            });
        }
        // 设置光标到文本末尾
        int length = resultEditText.getText().toString().length();
        // Moves the cursor to the end of the text.
        resultEditText.setSelection(length);
    }

    private void showErrorResult(String msg) {
        // 确保视图存在且未销毁
        if (isFinishing()) return;
        isErrorShown = true;
        // 隐藏LOADING
        hideLoadingSafely();
        // 显示错误提示
        resultEditText.setText(msg);
        resultEditText.setTextColor(getResources().getColor(R.color.red));
        streamRequest = null;
        isStreamActive = false;

        // 自动滚动
        scrollToBottom();
    }

    /**
     * Example: content 2000 px, visible 800 px, scrollY 1150 gives 2000-800-1150=50, which is
     * within 100, so isAtBottom is true.
     */
    private void onScrollChanged(NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // 当前可见区域高度
        int visibleHeight = scrollView.getHeight();
        // 子视图总高度
        int totalHeight = scrollView.getChildAt(0).getHeight();

        // 判断是否已滚动到底部
        isAtBottom = totalHeight - visibleHeight - scrollY <= 100;
    }


    /**
     * Called from the TextWatcher on every change while typing. When the user has paused
     * following, focus is cleared instead of scrolling.
     */
    public void followTextChange() {
        if (autoScroll) {
            scrollToBottom();
        } else {
            // 不是自动滚动的时候，输入的时候取消一下焦点
            if (resultEditText == null || scrollView == null) return;
            // 失去焦点
            resultEditText.clearFocus();
        }

    }

    @Override
    public void onStreamStart(String message) {
        // Only shows the loading view; the request itself starts from initView.
        showLoadingSafely();
    }


    @Override
    public void onStreamFinished() {
        // Only hides the loading view; the stream flags are left to streamListener.
        hideLoadingSafely();
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_flow_result;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initView() {
        // Views are found from the decor view because the base class inflates getLayoutResId.
        View rootView = getWindow().getDecorView();
        bindViews(rootView);

        applyImmersionBarWithView(rootLayout, true, true);
        titleTextView.setText("创作结果");
        // 获取传递过来的结果
        resultText = getIntent().getStringExtra("result");
        // 获取key
        requestKey = getIntent().getStringExtra("key");
        // 获取参数
        Serializable extra = getIntent().getSerializableExtra("key_index");
        // The instanceof check guards the unchecked cast; any other type falls back to an empty
        // map.
        if (extra instanceof HashMap) {
            requestParams = (HashMap<String, Object>) extra;
        } else {
            LogUtils.e("参数类型不匹配，无法转换为 HashMap<String, Object>");
            requestParams = new HashMap<>(); // fallback
        }

        // 获取原文
        originalText = getIntent().getStringExtra("oldText");
        // 是否是从创作进入
        isFromAiCreate = getIntent().getBooleanExtra("isFromAICreate", false);

        // A given result is shown at once with its length as the count.
        if (!StringUtil.isEmpty(resultText)) {
            resultEditText.setText(resultText);
            sizeTextView.setText( "共" + resultText.length() + "字");
        }

        // 从创作进入时显示分享
        if (isFromAiCreate) {
            shareTextView.setVisibility(View.VISIBLE);
        } else {
            shareTextView.setVisibility(View.GONE);
        }


        // 原文
        oldTextView.setText(originalText);



        // 监听内容的改变情况
        resultEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 输出过程中更新字数
                if (resultEditText != null && (resultEditText.isTyping() || resultEditText.isSend())) {
                    int length = resultEditText.getText().toString().length();

                    sizeTextView.setText("共" + length + "字");
                    // 跟随滚动或取消焦点
                    followTextChange();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 滚动监听：判断是否已滚动到底部
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY);
        });
        // 触摸检测：检测用户是否正在触摸屏幕
        scrollView.setOnTouchListener((v, event) -> onScrollTouch(v, event));
        // The key is checked here before the delayed start; with an empty key no request is
        // scheduled.
        if (StringUtil.isEmpty(requestKey) || requestParams == null) {
            LogUtils.d("mKey or mParams is null??");
            return;
        }
        // 启动请求
        runDelayed(()-> startStreamRequest(), 800);

    }






    @Override
    public void onBackPressed() {
        // The parent is called first, then the flag is cleared and the stream is stopped.
        super.onBackPressed();
        sResultVisible = false;
        // 停止流式
        stopStream();

        LogUtils.d("mResultTv is null " + (resultEditText == null));
        // If the result view is still typing, a notice is shown through NoticeManager with the
        // application instance after 5 s, after this screen has closed.
        if (resultEditText != null && resultEditText.isTyping()) {
            runDelayed(()-> {
                // 当 mResultTv 不为 null 且正在输入时执行的代码
                NoticeManager.getInstance(XzeApplication.getInstance()).show("", null);
            }, 5000);

        }

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Inflates selection_menu into the menu for any view registered for a context menu.
        MenuInflater inflater = getMenuInflater();
        // 加载上下文菜单资源文件
        inflater.inflate(R.menu.selection_menu, menu);

    }

    @Override
    protected void onDestroy() {
        // The parent's teardown runs first, then the flag is cleared and every stream is
        // cancelled.
        super.onDestroy();
        // Every stream known to ChatStreamApi is cancelled, not only this screen's request.
        sResultVisible = false;
        // 停止流式
        ChatStreamApi.getInstance().cancelAll();
    }

    // 收到首个文本块时调用，暂无处理
    private void onFirstChunk() {
    }

}
