/*
 * Shows one sentence passed in by the caller and lets the user build a list of rewritten versions
 * of it, either typed by hand in a dialog or streamed from the chat service, then hands the chosen
 * version back to the caller. Manual edits go through showManualDialog and onManualDialogConfirm,
 * which either append a new entry (index -1) or replace an existing one in mMovieList, the list
 * that backs the adapter. The intelligent path calls startRewrite, which resets resultBuilder and
 * opens a stream. Each event is parsed in handleStreamResponse, its text chunks are appended on
 * the UI thread, and onClose turns the collected text into one new entry. Confirming an entry
 * finishes with the entry's text and the original position as result extras.
 */
package com.my.xze.xzui.activity.movie;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.my.xze.api.callback.ItemClickListener;
import com.my.xze.callback.listener.StreamCallback;
import com.my.xze.R;
import com.my.xze.api.request.ChatStreamApi;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.ChatInfo;
import com.my.xze.network.requests.bean.IllegalBean;
import com.my.xze.network.requests.bean.MovieContentBean;
import com.my.xze.network.requests.bean.ParamsInfos;
import com.my.xze.network.requests.bean.StreamChatInfo;
import com.my.xze.network.requests.bean.StreamChatStrInfo;
import com.my.xze.network.requests.bean.StreamInfo;
import com.my.xze.payment.VipManager;
import com.my.xze.ui.dialog.CustomDialog;
import com.my.xze.ui.dialog.MessageDialog;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.LogUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.xzui.BaseAILoadActivity;
import com.my.xze.xzui.activity.mine.ChargeActivity;
import com.my.xze.xzui.adapter.rv.MovieEditAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.sse.EventSource;

/**
 * 电影 编辑改写页面
 */
public class MovieEditActivity extends BaseAILoadActivity {
    /**
     * Sentence being rewritten, read from the "key" extra; a manual rewrite that equals it is
     * rejected.
     */
    private String mOriginal = "";
    /**
     * Position of the sentence in the caller's list; it is returned unchanged in the result so the
     * caller knows which entry to replace.
     */
    private int mOriginalPosition = 0;
    /**
     * Rewrite candidates, handed to the adapter in initView; new entries are added here first and
     * the adapter is then notified.
     */
    List<MovieContentBean> mMovieList = new ArrayList<>();

    private TextView mOriginalTv;
    private RecyclerView mRecyclerView;
    MovieEditAdapter mAdapter;
    /**
     * Built on first use and then reused, so the input text and click handlers are set again
     * before every show.
     */
    CustomDialog.Builder<CustomDialog.Builder<?>> mManualDialogBuilder;
    private View mBackView;
    private View mManualRewriteView;
    private View mIntelligentRewriteView;

    /**
     * Stream in progress; each response replaces it with the event's source, and close, failure or
     * an error tip clear it.
     */
    private EventSource currentRequest;
    /**
     * Collects the streamed text of one rewrite; startRewrite creates a new one, so text from an
     * earlier run does not carry over.
     */
    private StringBuilder resultBuilder;

    // 从布局文件中获取控件
    private void initViews(View rootView) {
        mOriginalTv = rootView.findViewById(R.id.original_sentence_tv);
        mRecyclerView = rootView.findViewById(R.id.recycler_view);
        mBackView = rootView.findViewById(R.id.m_back_iv);
        mManualRewriteView = rootView.findViewById(R.id.manual_rewrite_tv);
        mIntelligentRewriteView = rootView.findViewById(R.id.intelligent_rewrite_tv);
        mBackView.setOnClickListener(this::onBackClick);
        mManualRewriteView.setOnClickListener(this::onManualClick);
        mIntelligentRewriteView.setOnClickListener(this::onIntelligentClick);
    }

    @Override
    protected void initView() {
        // Views are found through the decor view, so this must run before mOriginalTv is filled
        // from the intent.
        initViews(getWindow().getDecorView());

        View view = findViewById(R.id.include);
        setTitleBar(view);
        setTitleText("改写");

        mOriginal = getIntent().getStringExtra("key");
        // Same extra names that MovieInfoActivity sends; the position defaults to 0 when absent.
        mOriginalPosition = getIntent().getIntExtra("key_index", 0);

        LogUtils.d("mOriginal = " + mOriginal + ";mOriginalPosition = " + mOriginalPosition);
        mOriginalTv.setText(mOriginal);

        mAdapter = new MovieEditAdapter();
        // Row child clicks: delete removes the row; confirm returns the row's text with
        // mOriginalPosition as RESULT_OK and closes; edit reopens the dialog with the row's text
        // and position, so confirming overwrites that row.
        mAdapter.setOnItemChildClickListener((adapter1, view1, position) -> {
            int id = view1.getId();
            if (id == R.id.del_tv) {
                mAdapter.remove(position);
            } else if (id == R.id.confirmed_use_tv) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("key", mAdapter.getItem(position).getContent());
                resultIntent.putExtra("key_index", mOriginalPosition);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            } else if (id == R.id.edit_tv) {
                showManualDialog(mAdapter.getItem(position).getContent(), position);
            }
        });
        mAdapter.setNewData(mMovieList);

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Shared dispatcher for the three buttons, chosen by view id. Manual rewrite passes index -1,
     * meaning "add a new entry". Intelligent rewrite needs a login and shows a loading indicator
     * that onClose or onFailed dismisses.
     */
    private void onButtonClick(View view) {
        int id = view.getId();
        if (id == R.id.m_back_iv) {
            finish();

        } else if (id == R.id.manual_rewrite_tv) {
            showManualDialog(mOriginal, -1);

        } else if (id == R.id.intelligent_rewrite_tv) {
            if (!UserSession.getInstance().isLogin()) {
                Utils.goLogin(MovieEditActivity.this);
                return;
            }
            showLoading("创作中...");
            startRewrite();

        }
    }

    private void onBackClick(View view) {
        onButtonClick(view);
    }

    private void onManualClick(View view) {
        onButtonClick(view);
    }

    private void onIntelligentClick(View view) {
        onButtonClick(view);
    }

    /**
     * description: 人工改写弹框
     */
    private void showManualDialog(String sentence, int index) {
        // 如果还没创建，才 new
        if (mManualDialogBuilder == null) {
            // Layout, gravity, animation and the non-cancelable flags are set only once, when the
            // builder is created.
            mManualDialogBuilder = new CustomDialog.Builder<>(MovieEditActivity.this);
            mManualDialogBuilder.setContentView(R.layout.dialog_manual_rewrite)
                    .setGravity(Gravity.CENTER)
                    .setAnimStyle(R.style.IOSAnimStyle)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false);
        }

        // 每次都把最新的 sentence 塞进去
        EditText etInput = (EditText) mManualDialogBuilder.findViewById(R.id.input_et);
        etInput.setText(sentence);

        // 设置点击事件（每次显示前重新绑定，但绑定的是当前 etInput）
        mManualDialogBuilder.setOnClickListener(R.id.cancel_tv, (dialog, sender) -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        }).setOnClickListener(R.id.ok_tv, (dialog, sender) -> {
            onManualDialogConfirm(etInput, index, dialog, sender);
        });

        mManualDialogBuilder.show();
    }

    /**
     * With index -1 a new candidate is appended unless the text equals mOriginal. For example,
     * opening on the sentence and pressing ok without changes shows a toast and leaves the dialog
     * open. Any other index overwrites that row and refreshes only that row. The dialog is
     * dismissed only after a save.
     */
    private void onManualDialogConfirm(EditText input,int index, CustomDialog dialog, View sender) {
        String newText = input.getText().toString();
        if (index == -1) {
            if (mOriginal.equals(newText)) {
                showToast("请改动后再保存！");
                return;
            } else {
                MovieContentBean bean = new MovieContentBean();
                bean.setContent(newText);
                mMovieList.add(bean);
                mAdapter.notifyItemInserted(mMovieList.size() - 1);

                scrollToPosition(mAdapter.getItemCount() - 1);
            }
        } else {
            mAdapter.getItem(index).setContent(newText);
            // 更新指定位置显示即可
            mAdapter.notifyItemChanged(index);
        }

        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Sends the original sentence as the "content" parameter and keeps the returned EventSource as
     * the stream in progress.
     */
    private void startRewrite() {
        ParamsInfos paramsInfos = new ParamsInfos();
        paramsInfos.content = mOriginal;

        resultBuilder = new StringBuilder();

        HashMap<String, Object> params = new HashMap<>();
        params.put("content", mOriginal);

        currentRequest = ChatStreamApi.getInstance().pseudoStream(params, streamCallback);

    }

    private StreamCallback streamCallback = new StreamCallback() {
        @Override
        @SuppressLint("NotifyDataSetChanged")
        public void onStart() {
        }

        @Override
        public void onProgress(StreamInfo streamInfo) {
        }

        // Each event first records its source as the current stream, then is parsed.
        @Override
        public void onResponse(EventSource request, String id, String content) {
            currentRequest = request;
            handleStreamResponse(request, id, content);
        }

        @Override
        public void onCollect(StreamInfo streamInfo, boolean isSaved) {
            showToast(isSaved ? "已收藏":"已取消收藏");
        }

        // Only the loading indicator is dismissed; partial text stays in resultBuilder until the
        // next startRewrite replaces it.
        @Override
        public void onFailed() {
            currentRequest = null;
            dismissLoading();
        }

        // The whole streamed answer becomes a single candidate; an empty result, such as when
        // every event was an error, adds nothing.
        @Override
        public void onClose() {
            currentRequest = null;
            dismissLoading();

            String resultText = resultBuilder.toString();
            if(!resultText.isEmpty()) {
                MovieContentBean bean = new MovieContentBean();
                bean.setContent(resultText);
                mMovieList.add(bean);
                mAdapter.notifyDataSetChanged();

                scrollToPosition(mAdapter.getItemCount() - 1);
            }
        }
    };

    /**
     * The scroll is posted 100 ms later, giving the RecyclerView time to lay out the new row
     * before scrolling to it.
     */
    private void scrollToPosition(int position) {
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.scrollToPosition(position);
            }
        }, 100);
    }

    @SuppressLint("SetTextI18n")
    private void handleStreamResponse(EventSource request, String id, String content) {
        try {
            StreamChatInfo streamChatInfo = GsonUtils.jsonToBean(content, StreamChatInfo.class);

            if (streamChatInfo != null && !streamChatInfo.isSuccess()) {
                if ("200303".equals(streamChatInfo.code)) {
                    // 如果不是 VIP，才提示剩余次数不足
                    if (!VipManager.getInstance().isVip()) {
                        MessageDialog.show(this, "提示", "剩余次数不足，可选择开通会员生成完整作品", "取消", "开通会员", new ItemClickListener() {
                            @Override
                            public void onItemsClick(int pos) {
                                // Position 1 is the second button, "开通会员", which opens the charge
                                // screen; the cancel button does nothing.
                                if (pos == 1) {
                                    startActivity(new Intent(MovieEditActivity.this, ChargeActivity.class));
                                }
                            }
                        });
                    }
                    return;
                }

                if (streamChatInfo.msg != null && streamChatInfo.msg.contains("illegalTexts")) {
                    IllegalBean illegalBean = GsonUtils.jsonToBean(streamChatInfo.msg, IllegalBean.class);
                    highlightIllegalOnUi(illegalBean.getIllegalTexts(), illegalBean.getResult());
                } else if (streamChatInfo.data != null && streamChatInfo.data.getIllegalTexts() != null && !streamChatInfo.data.getIllegalTexts().isEmpty()) {
                    highlightIllegalOnUi(streamChatInfo.data.getIllegalTexts(), streamChatInfo.msg);
                    request.cancel();
                } else if ("AW-200100".equals(streamChatInfo.code)) {
                    StringBuilder sb = new StringBuilder(streamChatInfo.msg);
                    if (streamChatInfo.data != null && streamChatInfo.data.getIllegalTexts() != null && !streamChatInfo.data.getIllegalTexts().isEmpty()) {
                        sb.append(streamChatInfo.data.getIllegalTexts().get(0));
                    }
                    showErrorOnUi(sb.toString());
                } else {
                    showErrorOnUi(streamChatInfo.msg);
                }
                return;
            }

            // Once the activity is finishing, later events collect no more text.
            if (isFinishing()) {
                return;
            }

            if (streamChatInfo!=null && streamChatInfo.data != null) {
                String result = streamChatInfo.data.getResult();
                String reasoningResult = streamChatInfo.data.getReasoningResult();
                boolean isEnd = streamChatInfo.data.isIsEnd();

                // Chunks are appended on the UI thread; onClose later joins them into one entry.
                runOnUiThread(() -> appendResult(result));
                return;
            }

            // Events without a data part are parsed again as StreamChatStrInfo, and its chatInfo
            // text is appended the same way.
            StreamChatStrInfo strInfo = GsonUtils.jsonToBean(content, StreamChatStrInfo.class);
            if (strInfo != null) {
                if (strInfo.getChatInfo() != null) {
                    runOnUiThread(() -> appendChatInfo(strInfo));
                }
            }

        } catch (Exception e) {
            // Any parse error is logged and shown as a generic toast; the stream itself is not
            // cancelled here.
            Log.e("HomeFragment", "解析响应失败", e);
            showErrorOnUi("解析响应失败");
        }
    }

    private void appendResult(String result) {
        // Chunks that StringUtil reports as empty are skipped.
        if (!StringUtil.isEmpty(result)) {
            resultBuilder.append(result);
        }
    }

    private void appendChatInfo(StreamChatStrInfo strInfo) {
        if (!StringUtil.isEmpty(strInfo.getChatInfo())) {
            resultBuilder.append(strInfo.getChatInfo());
        }
    }

    @SuppressLint("SetTextI18n")
    private void showErrorOnUi(String msg) {
        runOnUiThread(() -> showTipAndReset(msg));
    }

    /**
     * Clears the stream reference but leaves the loading indicator; it stays until onClose or
     * onFailed.
     */
    private void showTipAndReset(String msg) {
        if (isFinishing()) {
            return;
        }
        showToast(msg);
        currentRequest = null;
    }

    private void highlightIllegalOnUi(List<String> illegalTexts, String text) {
        // Highlighting changes mOriginalTv, so it is posted to the UI thread.
        runOnUiThread(() -> highlightSpans(illegalTexts));
    }

    // 从聊天消息中解析违规文本并在原文中高亮
    private void highlightIllegalFromChat(ChatInfo info) {
        if (!StringUtil.isEmpty(info.message) && info.message.contains("illegalTexts")) {
            List<String> illegalTexts = GsonUtils.jsonToBean(info.message, IllegalBean.class).getIllegalTexts();
            if (illegalTexts != null && !illegalTexts.isEmpty()) {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(mOriginal);
                for (int i = 0, size = illegalTexts.size(); i < size; i++) {
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF3661"));
                    String ch = illegalTexts.get(i);
                    int startIndex = mOriginal.indexOf(ch);
                    int endIndex = startIndex + ch.length();
                    spannableStringBuilder.setSpan(foregroundColorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                mOriginalTv.setMovementMethod(LinkMovementMethod.getInstance());
                mOriginalTv.setText(spannableStringBuilder);
            }
        }
    }

    /**
     * Rebuilds the text from mOriginal on each call, so earlier highlights are dropped. Each
     * passage colours only its first match from indexOf; for example, passage "ab" in "xabab"
     * gives start 1 and end 3, so only the first "ab" is coloured.
     */
    private void highlightSpans(List list) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(mOriginal);

        for (int i = 0, size = list.size(); i < size; i++) {
            // 创建前景色跨度 跨度层级; one per passage, since setting a span again moves it
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF3661"));
            String ch = (String) list.get(i);

            // 找到要设置前景色的字符在整体字符串中的索引位置
            int startIndex = mOriginal.indexOf(ch);
            int endIndex = startIndex + ch.length();

            // setSpan（）设置不同的跨度
            // SPAN_EXCLUSIVE_EXCLUSIVE 在 Span 前后输入的字符不会应用 Span
            // SPAN_INCLUSIVE_INCLUSIVE 在 Span 前后输入的字符会应用 Span
            spannableStringBuilder.setSpan(foregroundColorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mOriginalTv.setMovementMethod(LinkMovementMethod.getInstance());
        mOriginalTv.setText(spannableStringBuilder);
    }

    @Override
    protected int getLayoutId() {
        // Layout inflated by the base activity for this screen.
        return R.layout.activity_movie_edit;
    }
}
