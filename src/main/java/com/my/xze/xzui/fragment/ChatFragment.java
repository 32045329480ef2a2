/*
 * Runs one chat screen against a streaming model service. A sent question is added to the list
 * along with a shared "load" placeholder. A trimmed, role-alternating context is serialized from
 * contextInfos and posted. Streamed chunks then take the placeholder's row and are appended to the
 * last row. The requesting and stopped flags coordinate the send path, the stream callbacks and
 * the stop button, and each blocks new actions while a reply is in flight. History is saved to
 * SPUtils under "chat_data" keyed by chatTitle and reloaded from there at start or on a title tap.
 */
package com.my.xze.xzui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.xze.AppConstants;
import com.my.xze.api.callback.ChatCloseListener;
import com.my.xze.api.callback.ItemClickListener;
import com.my.xze.aigc.callback.StreamCallback;
import com.my.xze.callback.ActivityCallbacks;
import com.my.xze.callback.ActivityHost;
import com.my.xze.callback.DialogListener;
import com.my.xze.R;
import com.my.xze.payment.BackgroundExecutor;
import com.my.xze.payment.ClipboardUtil;
import com.my.xze.api.request.ChatStreamApi;
import com.my.xze.payment.VipManager;
import com.my.xze.network.db.AppDatabase;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.FavoriteRecords;
import com.my.xze.network.requests.bean.SendBottomBean;
import com.my.xze.network.requests.bean.StreamChatInfo;
import com.my.xze.network.requests.bean.StreamInfo;
import com.my.xze.network.requests.bean.TextBean;
import com.my.xze.network.requests.bean.ToolsBean;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.LogUtils;
import com.my.xze.utils.SPUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.utils.widget.SlideRecyclerView;
import com.my.xze.xzui.BaseFragment;
import com.my.xze.xzui.activity.FavoriteRecordsActivity;
import com.my.xze.xzui.activity.mine.ChargeActivity;
import com.my.xze.xzui.adapter.rv.BaseRecyclerAdapter;
import com.my.xze.xzui.adapter.rv.SendBottomAdapter;
import com.my.xze.xzui.adapter.rv.ChatAdapter;
import com.my.xze.xzui.adapter.rv.QuestionAdapter;
import com.my.xze.ui.dialog.MessageDialog;
import com.my.xze.xzui.popup.CopyClearPopup;
import com.my.xze.ui.popup.CopyClearPopupSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.sse.EventSource;

public class ChatFragment extends BaseFragment implements DialogListener, ActivityHost, ActivityCallbacks {

    /**
     * Rows shown by chatAdapter, which receives this list through setData; handlers read it and
     * chatAdapter.getData() by the same positions.
     */
    List<StreamInfo> chatItems = new ArrayList<>();
    /**
     * Context window sent with each request; it is rebuilt from the last rows only when empty,
     * then grown by each question and each first reply chunk.
     */
    List<StreamInfo> contextInfos = new ArrayList<>();
    /**
     * Upper bound on rows copied into an empty context window; buildContextJson may trim it
     * further.
     */
    private final int contextLimit = 20;
    /**
     * Above this many rows, sendToModel offers a reset instead of sending.
     */
    private final int recordLimit = 500;
    /**
     * Set just before a request starts; cleared by the first stream result, by close or by
     * failure. A true value therefore means no part of the reply has arrived yet.
     */
    private volatile boolean requesting = false;
    private String chatTitle;
    private TextView expTitleView, questionDescView, stopAnswerView;
    private ImageView sendButton;
    private View photoFetchView;
    private SlideRecyclerView chatRecyclerView;
    private NestedScrollView scrollView;
    private EditText inputEdit;
    private RecyclerView questionRecyclerView, sendBottomRecycler;
    private LinearLayout questionLayout;
    /**
     * Updated on every scroll with a 100 px tolerance; onScrollBottom only follows new content
     * while this holds.
     */
    private boolean atBottom = true;
    /**
     * Saved history JSON read in initData before loadSavedChat runs; "[]" means nothing saved.
     */
    String savedChatJson = null;
    /**
     * Set by the stop action so that the stream's onClose also ends streaming; cleared again
     * whenever a chunk shows the stop button or the adapter reports a stream start.
     */
    private boolean stopped = false;
    private ChatAdapter chatAdapter;
    private SendBottomAdapter bottomAdapter;
    private ChatStreamApi streamClient;
    private EventSource currentCall;
    /**
     * Fresh "assistant" entry for each request; a null content marks that the first chunk has not
     * arrived yet.
     */
    private StreamInfo replyInfo;
    /**
     * Created once and reused, so every request's placeholder is the same object, and removal by
     * equality finds it wherever it sits.
     */
    private StreamInfo loadingInfo;
    /**
     * Stores the title under "TITLE" and the bean under "TEXT"; initData reads back exactly these
     * keys.
     */
    public static ChatFragment newInstance(String title, TextBean mTextBean) {
        Bundle mBundle = new Bundle();
        ChatFragment mChatFragment = new ChatFragment();
        mBundle.putString("TITLE", title);
        mBundle.putParcelable("TEXT", mTextBean);
        mChatFragment.setArguments(mBundle);
        return mChatFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat, null);
        // Views must be bound before setupChat, which configures them and ends by calling
        // initData.
        bindViews(view);
        RxBus.get().register(this);
        setupChat();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any typing animation and drops the bus subscription, so no late refresh event
        // reaches this fragment after it is destroyed.
        chatAdapter.stopTyping();
        RxBus.get().unregister(this);
        if (streamClient != null) streamClient.cancelAll();
    }


    private void bindViews(View view) {
        scrollView = view.findViewById(R.id.nested_scrollview);
        chatRecyclerView = view.findViewById(R.id.recycler_view);
        inputEdit = view.findViewById(R.id.m_input_et);
        sendBottomRecycler = view.findViewById(R.id.send_bottom_recycler);
        sendButton = view.findViewById(R.id.m_send_iv);
        questionLayout = view.findViewById(R.id.chat_exp_ll);
        questionRecyclerView = view.findViewById(R.id.chat_exp_rv);
        questionDescView = view.findViewById(R.id.exp_subName_tv);
        expTitleView = view.findViewById(R.id.exp_title_tv);
        stopAnswerView = view.findViewById(R.id.tv_stop_answer);
        photoFetchView = view.findViewById(R.id.photo_fetch_iv);

        expTitleView.setOnClickListener(v -> onTitleClick(v));
        sendButton.setOnClickListener(v -> onSendClick(v));
        photoFetchView.setOnClickListener(v -> onPhotoClick(v));
        stopAnswerView.setOnClickListener(v -> onStopClick(v));
    }

    private void onTitleClick(View v) {
        onViewClick(v);
    }

    private void onSendClick(View v) {
        onViewClick(v);
    }

    private void onStopClick(View v) {
        onViewClick(v);
    }

    private void onPhotoClick(View v) {
        onViewClick(v);
    }

    /**
     * Every view listener set in bindViews funnels here and is dispatched by view id.
     */
    private void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.m_send_iv:
                if (!Utils.isHasNet(getActivity())) {
                    showToast("没有网络哦，请先联网~");
                    return;
                }
                final String content = inputEdit.getText().toString().trim();
                if (StringUtil.isEmpty(content)) {
                    // The send button's tag holds the icon resource it shows and acts as the
                    // bottom panel's toggle. For example, empty input with tag icon_add hides the
                    // keyboard, shows the panel and sets the tag to icon_cancel; the next tap
                    // hides the panel and restores icon_add.
                    if ((Integer) sendButton.getTag() == R.mipmap.icon_cancel) {
                        sendBottomRecycler.setVisibility(View.GONE);
                        sendButton.setImageResource(R.mipmap.icon_add);
                        sendButton.setTag(R.mipmap.icon_add);
                    } else {
                        // The typing watcher can show the send icon without changing the tag, so
                        // the keyboard is hidden only when the tag really is icon_add.
                        if ((Integer) sendButton.getTag() == R.mipmap.icon_add)
                            hideKeyboard(inputEdit);
                        sendBottomRecycler.setVisibility(View.VISIBLE);
                        sendButton.setImageResource(R.mipmap.icon_cancel);
                        sendButton.setTag(R.mipmap.icon_cancel);

                    }
                } else {
                    sendBottomRecycler.setVisibility(View.GONE);
                    sendQuestion(content);
                }
                break;

            case R.id.exp_title_tv:
                if (!requesting && !chatAdapter.isAnswering()) {
                    // Loaded only into an empty list, so a second tap or a tap after chatting adds
                    // nothing twice.
                    if (chatItems.isEmpty()) loadSavedChat();
                    if (chatItems == null || chatItems.isEmpty()) showToast("暂无历史");
                } else {
                    showToast("正在回答，请稍后查看历史");
                }
                break;

            case R.id.photo_fetch_iv:
                SPUtils.put("isShowInput", false);
                MessageDialog.showPhotoPicker(requireActivity());
                break;

            case R.id.tv_stop_answer:
                // The flag is raised before cancelling so that the stream's onClose sees it and
                // ends streaming as well.
                stopped = true;
                stopAnswerView.setVisibility(View.GONE);
                cancelRequest();
                chatAdapter.stopTyping();
                // Cancels through the shared client as well as the current call, so a request
                // whose first chunk has not yet stored its call is stopped too.
                ChatStreamApi.getInstance().cancelAll();
                chatAdapter.endStreaming();
                break;
        }
    }

    /**
     * Fills the input with text saved under "crop_txt" by the camera flow and puts the cursor
     * after the last character; for instance 12 characters give selection 12.
     */
    private void restoreCropText() {
        String cropText = (String) SPUtils.get("crop_txt", "");
        if (StringUtil.isNotEmpty(cropText)) {
            inputEdit.setText(cropText);
        }
        int position = inputEdit.getText().toString().length();
        if (position < 0) position = 0;
        inputEdit.setSelection(position);
    }

    /**
     * Accepts a question only outside a 2-second double-tap window, with no request pending and no
     * answer typing; anything else gets the "thinking" toast.
     */
    private void sendQuestion(String question) {
        if (!Utils.isFastDoubleClick(2000) && !requesting && !chatAdapter.isAnswering()) {
            if (!UserSession.getInstance().isLogin()) {
                Utils.goLogin(requireActivity());
                return;
            }
            StreamInfo info = new StreamInfo("user");
            info.setContent(question);
            // The length is measured on the question serialized as a one-entry context before it
            // reaches the list, so a rejected question never shows. buildContextJson applies the
            // same 2000-character budget to the whole context, so an accepted question always fits.
            if (GsonUtils.beanToJson(Collections.singletonList(info)).length() >= 2000) {
                showToast("请精简提问内容后重试");
                return;
            }
            // The user row and the placeholder are inserted one at a time, and sendToModel then
            // sees both at the end of the data.
            chatItems.add(info);
            chatAdapter.notifyItemInserted(chatItems.size() - 1);
            if (loadingInfo == null) {
                loadingInfo = new StreamInfo("load");
            }
            chatItems.add(loadingInfo);
            chatAdapter.notifyItemInserted(chatItems.size() - 1);
            scheduleScrollToBottom();
            sendToModel(info);
        } else {
            showToast("思考中，请稍后尝试");
        }
    }

    /**
     * Copies the stored content of the row at this position, not its rendered text.
     */
    private void copyItem(int position, CopyClearPopup copyClearPopup, View v) {
        if (!requesting && !chatAdapter.isAnswering()) {
            if (!UserSession.getInstance().isLogin()) {
                Utils.goLogin(getActivity());
                return;
            }
            StreamInfo info = chatAdapter.getItem(position);
            ClipboardUtil.getInstance(getActivity()).copyText(getActivity(), info.getContent());
            copyClearPopup.dismiss();
        } else {
            showToast("思考中，请稍后尝试");
        }
    }

    private void deleteItem(int position, CopyClearPopup copyClearPopup, View v) {
        if (!requesting && !chatAdapter.isAnswering()) {
            // The row is fetched for the context removal before the adapter removal, since
            // positions shift once it is gone.
            contextInfos.remove(chatItems.get(position));
            chatAdapter.getData().remove(position);
            chatAdapter.notifyDataSetChanged();
            // Each deletion rewrites the whole saved list for this title.
            SPUtils.put("chat_data", chatTitle, GsonUtils.beanToJson(chatAdapter.getData()));
            copyClearPopup.dismiss();
            showToast("删除成功");
        } else {
            showToast("思考中，请稍后尝试");
        }
    }

    /**
     * Favorites take the text rendered in the pressed row's content_tv; the database work runs on
     * BackgroundExecutor, and a record with identical text counts as a duplicate.
     */
    private void collectItem(View anchor, CopyClearPopup copyClearPopup, View v) {
        if (!requesting && !chatAdapter.isAnswering()) {
            if (!UserSession.getInstance().isLogin()) {
                Utils.goLogin(getActivity());
                return;
            }
            TextView contentView = anchor.findViewById(R.id.content_tv);
            final String content = contentView.getText().toString();
            copyClearPopup.dismiss();
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    FavoriteRecords record = AppDatabase.favoriteDao().findByRecord(content);
                    if (record == null) {
                        record = new FavoriteRecords();
                        record.record = content;
                        AppDatabase.favoriteDao().insert(record);
                        showToast("收藏成功");
                    } else {
                        showToast("请勿重复收藏!");
                    }
                }
            });
        } else {
            showToast("思考中，请稍后尝试");
        }

    }

    /**
     * Clears both the shown rows and the context window, then saves the empty list.
     */
    private void clearAllHistory(CopyClearPopup popup, View v) {
        if (!requesting && !chatAdapter.isAnswering()) {
            clearHistory();
            popup.dismiss();
            showToast("清空成功");
        } else {
            showToast("思考中，请稍后尝试");
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void initData() {
        Bundle mBundle = getArguments();
        if (null != mBundle) {
            chatTitle = mBundle.getString("TITLE");
            ToolsBean textBean = mBundle.getParcelable("TEXT");
            // Read before either branch, since loadSavedChat and the seeding check below both
            // depend on it.
            savedChatJson = (String) SPUtils.get("chat_data", chatTitle, "[]");
            // With suggested questions, history is not loaded here; the underlined title becomes
            // the way to load it with a tap.
            if (textBean.getQuestionList() != null && !textBean.getQuestionList().isEmpty()) {
                questionLayout.setVisibility(View.VISIBLE);
                QuestionAdapter questionAdapter = new QuestionAdapter();
                questionAdapter.setOnItemClickListener((adapter, v, position) -> {
                    onQuestionClick(questionAdapter, adapter, v, position);
                });
                questionAdapter.setData(textBean.getQuestionList());
                questionRecyclerView.setAdapter(questionAdapter);
                questionRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
                inputEdit.setHint("向AI提问");
                questionDescView.setText(textBean.getDesc());
                expTitleView.getPaint().setUnderlineText(true);
            } else {
                questionLayout.setVisibility(View.GONE);
                inputEdit.setHint("想和我聊点什么？");
                loadSavedChat();
            }

            // An opening exchange is seeded only when nothing is saved for this title: the user
            // line and the placeholder show at once, and the assistant line replaces the
            // placeholder 650 ms later.
            if (!StringUtil.isEmpty(textBean.firstContent) && "[]".equals(savedChatJson)) {
                if (!StringUtil.isEmpty(textBean.firstContent)) {
                    StreamInfo firstMessage = new StreamInfo("user");
                    firstMessage.setContent(textBean.firstContent);
                    chatItems.add(firstMessage);
                }
                if (loadingInfo == null) {
                    loadingInfo = new StreamInfo("load");
                }
                chatItems.add(loadingInfo);
                chatAdapter.notifyDataSetChanged();
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        StreamInfo info = new StreamInfo("assistant");
                        info.setContent(textBean.secondContent);
                        showAssistantMessage(info);
                    }
                }, 650);
            }
        }
        // With no arguments or no title, saves from this point on go under "chat".
        if (StringUtil.isEmpty(chatTitle)) chatTitle = "chat";
        // Supplies the two panel entries whose order bottomItemListener relies on.
        bottomAdapter.setNewData(buildBottomItems());
    }

    @SuppressLint("NotifyDataSetChanged")
    private void showAssistantMessage(StreamInfo streamInfo) {
        if (chatAdapter == null) return;
        if (loadingInfo != null)
            chatAdapter.removeItem(loadingInfo);
        chatAdapter.addItem(streamInfo);
        chatAdapter.notifyDataSetChanged();
    }

    /**
     * Builds both adapters, wires the row, stream, scroll, text and keyboard listeners, and only
     * then calls initData, which needs the adapters and views to be ready.
     */
    private void setupChat() {
        bottomAdapter = new SendBottomAdapter();
        bottomAdapter.setOnItemClickListener(bottomItemListener);
        // Two columns, so the panel's two entries share one row.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(requireContext(), 2);
        sendBottomRecycler.setLayoutManager(mGridLayoutManager);
        sendBottomRecycler.setAdapter(bottomAdapter);

        chatAdapter = new ChatAdapter(requireContext());
        // When the adapter reports a close, the list is saved only if no request is waiting for
        // its first chunk, and the last row is redrawn.
        chatAdapter.setOnCloseListener(new ChatCloseListener() {

            @Override
            public void onClose() {
                if (!requesting) {
                    SPUtils.put("chat_data", chatTitle, GsonUtils.beanToJson(chatAdapter.getData()));
                    chatAdapter.notifyItemChanged(chatAdapter.getItemCount() - 1);
                }
            }
        });
        chatAdapter.setData(chatItems);
        chatAdapter.addChildClickViewIds(R.id.del_tv, new BaseRecyclerAdapter.OnItemChildClickListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onItemChildClick(RecyclerView parent, View view, int position) {
                // Same guard and steps as deleteItem: drop the row from the context, remove it,
                // refresh and save.
                if (!requesting && !chatAdapter.isAnswering()) {
                    contextInfos.remove(chatItems.get(position));
                    chatAdapter.removeAt(position);
                    chatAdapter.notifyDataSetChanged();
                    SPUtils.put("chat_data", chatTitle, GsonUtils.beanToJson(chatAdapter.getData()));
                } else {
                    showToast("思考中，请稍后尝试");
                }

            }
        });
        chatAdapter.setOnItemLongClickListener(new BaseRecyclerAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(RecyclerView parent, View view, int position) {
                showItemMenu(view, position);
                return false;
            }
        });

        // Keeps the stop button in step with the typing animation: hidden only once the adapter
        // reports it is no longer answering.
        chatAdapter.setStreamListener(new ChatAdapter.StreamListener() {
            @Override
            public void onStart() {
                stopped = false;
            }

            @Override
            public void onStop() {
                if (!chatAdapter.isAnswering())
                    stopAnswerView.setVisibility(View.GONE);
            }
        });

        LinearLayoutManager chatLayoutManager = new LinearLayoutManager(requireContext());
        // Stacking from the end keeps a short conversation anchored to the bottom of the view.
        chatLayoutManager.setStackFromEnd(true);
        chatRecyclerView.setLayoutManager(chatLayoutManager);
        chatRecyclerView.setAdapter(chatAdapter);
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) ->
                onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY));
        // The tag starts in step with the icon, so the first send-button tap reads a valid
        // Integer.
        sendButton.setImageResource(R.mipmap.icon_add);
        sendButton.setTag(R.mipmap.icon_add);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text only changes the icon; the tag still records the panel state, so
                // clearing the text resets both.
                if (s.length() > 0) {
                    sendButton.setImageResource(R.mipmap.icon_send);
                } else {
                    sendButton.setImageResource(R.mipmap.icon_add);
                    sendButton.setTag(R.mipmap.icon_add);
                }

            }
        });
        // The keyboard listener is tied to the host activity, not to this fragment's view.
        KeyboardVisibilityEvent.setEventListener(requireActivity(), visible -> onKeyboardVisible(visible));
        initData();
    }

    // 键盘弹出时的处理
    private void onKeyboardVisible(boolean visible) {
        // Showing the keyboard closes the panel, follows the conversation down, and asks for focus
        // again after 200 ms.
        if (visible) {
            sendButton.setImageResource(R.mipmap.icon_send);
            sendBottomRecycler.setVisibility(View.GONE);
            scheduleScrollToBottom();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    inputEdit.requestFocus();
                }
            }, 200);
        } else {
            // On hide, the add icon returns only if nothing has been typed.
            if (inputEdit.getText().length() <= 0) {
                sendButton.setImageResource(R.mipmap.icon_add);
                sendButton.setTag(R.mipmap.icon_add);
            }
        }

    }

    private void onQuestionClick(QuestionAdapter questionAdapter, BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
        sendQuestion(questionAdapter.getItem(position).content);
    }

    /**
     * Positions match buildBottomItems: 0 opens the photo picker like the photo button does, 1
     * opens the favorites screen.
     */
    OnItemClickListener bottomItemListener = new OnItemClickListener() {
        @Override
        public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int i) {
            switch (i) {
                case 0:
                    SPUtils.put("isShowInput", false);
                    MessageDialog.showPhotoPicker(requireActivity());
                    break;
                case 1:
                    Intent intent = new Intent(requireContext(), FavoriteRecordsActivity.class);
                    startActivity(intent);
                    break;
            }

        }
    };

    /**
     * Public entry for a full reset. If the stop button is visible, it first runs the same stop
     * sequence as the stop button, then clears everything and runs initData again.
     */
    public void resetChat() {
        if (stopAnswerView.getVisibility() == View.VISIBLE) {
            stopped = true;
            stopAnswerView.setVisibility(View.GONE);
            cancelRequest();
            chatAdapter.stopTyping();
            ChatStreamApi.getInstance().cancelAll();
            chatAdapter.endStreaming();
        }
        // Clearing saves an empty list, and initData then rereads the saved history and reseeds
        // the opening exchange from the arguments.
        clearHistory();
        initData();
    }

    /**
     * Reached through the "SCROLL_BOTTOM" bus event; it scrolls only if the user was already near
     * the bottom.
     */
    public void onScrollBottom() {
        if (atBottom) {
            scheduleScrollToBottom();
        }
    }

    private void clearHistory() {
        chatAdapter.getData().clear();
        contextInfos.clear();
        chatAdapter.notifyDataSetChanged();
        SPUtils.put("chat_data", chatTitle, GsonUtils.beanToJson(chatAdapter.getData()));
    }

    /**
     * Names and icons come from parallel arrays of length two, matched by index.
     */
    public List<SendBottomBean> buildBottomItems() {
        List<SendBottomBean> items = new ArrayList<>();
        int[] imageIds = {R.mipmap.icon_identify, R.mipmap.icon_collect};
        String[] names = {"图片识别", "收藏记录"};
        for (int i = 0; i < 2; i++) {
            SendBottomBean model = new SendBottomBean();
            model.setSendBottomPic(imageIds[i]);
            model.setSendBottomTitle(names[i]);
            items.add(model);
        }
        return items;
    }

    private void sendToModel(StreamInfo info) {
        //聊天记录过多
        if (chatAdapter.getData() != null && chatAdapter.getData().size() > recordLimit) {
            // Over the row limit, nothing is sent. The dialog's second button resets the chat, and
            // with either choice the placeholder is removed while the question row stays.
            Utils.showTip(requireActivity(), "聊天记录过多，建议清空重置？", "取消", "确定", new ItemClickListener() {
                @Override
                public void onItemsClick(int position) {
                    if (position == 1) {
                        resetChat();
                    }
                    chatAdapter.getData().remove(loadingInfo);
                    chatAdapter.notifyDataSetChanged();
                }
            });
            return;
        }

        // Rebuilt only when the window is empty. The loop walks oldest-first over the last min(20,
        // size) rows and skips sensitive ones; with 25 rows it copies rows 5 to 24, placeholder
        // included.
        if (chatAdapter.getData() != null && contextInfos.isEmpty()) {
            //取最后20条
            int startPos = chatAdapter.getData().size();
            int maxContextSize = Math.min(contextLimit, startPos);
            while (maxContextSize > 0) {
                StreamInfo item = chatAdapter.getItem(startPos - maxContextSize);
                if (!item.isSensitiveWords())
                    contextInfos.add(item);
                maxContextSize--;
            }
        }

        // When the window was rebuilt, the question sits just before the placeholder, so after
        // this removal it is already last and is not added twice.
        contextInfos.remove(loadingInfo);
        if (!info.equals(contextInfos.get(contextInfos.size() - 1))) {
            contextInfos.add(info);
        }
        String content = buildContextJson();
        chatAdapter.endStreaming();

        inputEdit.setText("");
        hideKeyboard(inputEdit);
        // Set only after the context is built and the input is cleared; it stays true until the
        // first chunk, a close or a failure.
        requesting = true;
        // A new reply object per request lets onStreamResult use a null content to spot the first
        // chunk.
        replyInfo = new StreamInfo("assistant");
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("content", content);
        hashMap.put("isnewformat", true);
        hashMap.put("platform", AppConstants.platform);
        streamClient = ChatStreamApi.getInstance();
        currentCall = streamClient.magicChatStream(hashMap, streamCallback);
    }

    /**
     * Shapes contextInfos in place and returns its JSON. First, every run of equal roles is cut
     * down to its latest entry. Then the oldest entry is dropped and the method recurses while the
     * JSON reaches 2000 characters or the count is even.
     */
    private String buildContextJson() {
        int index = 0;
        while (index < contextInfos.size()) {
            if (index > 0 && contextInfos.get(index).getRole().equals(contextInfos.get(index - 1).getRole())) {
                int n = 1;
                while (index + n < contextInfos.size() && contextInfos.get(index + n).getRole().equals(contextInfos.get(index).getRole())) {
                    n++;
                }
                // For roles user, assistant, user, user, user at index 3, n becomes 2 and indexes
                // 2 to 3 are removed, leaving user, assistant, user. The run's last entry is kept,
                // and the index is not advanced, so the same spot is checked again.
                contextInfos.subList(index - 1, index + n - 1).clear();
            } else {
                index++;
            }
        }

        String context = GsonUtils.beanToJson(contextInfos);
        // Each recursive call collapses runs again and returns the shortened JSON, so the outer
        // parity check below then sees a list already trimmed.
        if (contextInfos.size() > 0 && context.length() >= 2000) {
            contextInfos.remove(0);
            context = buildContextJson();
        }
        // The new question is always last and roles alternate after collapsing, so an odd count
        // makes the context open and close with a user turn.
        if (contextInfos.size() % 2 == 0) {
            contextInfos.remove(0);
            context = buildContextJson();
        }
        LogUtils.d("mChatInfosRequest.size() = " + contextInfos.size());
        return context;
    }

    /**
     * Bridges stream events back into the fragment's state: each result chunk, the close and any
     * failure.
     */
    private StreamCallback streamCallback = new StreamCallback() {
        @Override
        public void onStreamResult(EventSource call, String id, String json) {
            // The first chunk clears requesting, which signals to onFailed and to the row actions
            // that a reply has begun.
            requesting = false;
            chatAdapter.setLoading(true);
            // Keeps the live call so that the stop action can cancel it.
            currentCall = call;
            ChatFragment.this.onStreamResult(call, id, json);
        }

        @Override
        public void onFavoriteChanged(StreamInfo info, boolean isFav) {
            showToast(isFav ? "已收藏" : "已取消收藏");
        }

        @Override
        public void onStreamUpdate(StreamInfo info) {
        }

        @Override
        public void onClose() {
            requesting = false;
            currentCall = null;
            chatAdapter.setLoading(false);
            // A stream ended by the stop action is also ended in the adapter.
            if (stopped) {
                chatAdapter.endStreaming();
            }
        }

        @Override
        public void onFailed() {
            // Still requesting means no part of the reply came: the placeholder goes with the error.
            if (requesting) showErrorReply("网络异常，请检查网络后重试");
            requesting = false;
            currentCall = null;
        }

        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onDataChanged() {

        }
    };

    /**
     * Parses one stream event. Failures remove the placeholder and show a reason, and successful
     * chunks build up the reply in the last row. Parse errors and exceptions thrown during
     * handling are logged and dropped.
     */
    private void onStreamResult(EventSource call, String id, String json) {
        try {
            StreamChatInfo model = GsonUtils.jsonToBean(json, StreamChatInfo.class);
            if (model != null && !model.isSuccess()) {
                // This code means the trial quota is used up: the placeholder goes, and users who
                // are not VIP are offered the charge screen through the dialog's second button.
                if ("200303".equals(model.code)) {
                    if (null != chatAdapter) {
                        showErrorReply("试用次数已用尽！");
                    }
                    if (!VipManager.getInstance().isVip()) {
                        MessageDialog.show(requireActivity(), "提示",
                                "剩余次数不足，可选择开通会员生成完整作品", "取消", "开通会员", new ItemClickListener() {
                                    @Override
                                    public void onItemsClick(int i) {
                                        if (i == 1) {
                                            Intent intent =
                                                    new Intent(requireActivity(), ChargeActivity.class);
                                            startActivity(intent);
                                        }
                                    }
                                });

                    }

                } else {
                    if (null != chatAdapter) {
                        // Error wording is chosen in order: a message containing the
                        // sensitive-topic text gets a fixed reply; code AW-200100 with flagged
                        // texts names the first flagged word; any other error shows the server's
                        // message.
                        if (model.msg.contains("政治敏感")) {
                            showErrorReply("对不起，我是人工智能大数据，我还没有学会回答您的问题，我还正在努力学习中，请排除提问中政治敏感的问题，否则有被封号的风险！");
                        } else if ("AW-200100".equals(model.code) && model.data.getIllegalTexts() != null && !model.data.getIllegalTexts().isEmpty()) {
                            //句子有屏蔽词
                            showErrorReply(String.format("检测到敏感词[%s]，请修改后重试", model.data.getIllegalTexts().get(0)));
                        } else {
                            showErrorReply(model.msg);
                        }
                    }
                }

                return;
            }
            if (model != null && model.data != null) {
                final String result = model.data.getResult();
                final String reasoning = model.data.getReasoningResult();
                final boolean isEnd = model.data.isIsEnd();
                // Each successful chunk shows the stop button and clears the stopped flag.
                showStopButton();
                // Update streaming message content
                if (replyInfo.getContent() == null) {
                    // The first chunk puts only its first character into replyInfo. That object
                    // takes the placeholder's last row and joins the context, and the rest of the
                    // chunk follows 50 ms later.
                    replyInfo.setContent(result.substring(0, 1));
                    chatAdapter.getData().set(chatAdapter.getItemCount() - 1,replyInfo);
                    contextInfos.add(replyInfo);
                    postDelayed(() -> appendLastReply(result), 50);
                } else {
                    // Later chunks are appended whole to the last row after the same 50 ms delay.
                    postDelayed(() -> appendStreamChunk(result), 50);
                }
                scheduleScrollToBottom();
            }
        } catch (Exception e) {
            Log.e("ChatFragment", "解析响应失败", e);
        }
    }

    /**
     * Appends streamed text to whatever row is currently last.
     */
    private void appendStreamChunk(final String content) {
        chatAdapter.appendText(content, chatAdapter.getItemCount() - 1);
    }

    /**
     * Handles a JSON message carrying a "message" field: it stops typing, shows the first
     * character in the last row, and appends the rest 50 ms later. org.json throws if the field is
     * missing.
     */
    private void handleStreamMessage(JSONObject data, StreamInfo responseMessage) throws JSONException {
        chatAdapter.stopTyping();
        final String messageText = data.getString("message");
        responseMessage.setContent(messageText.substring(0, 1));
        chatAdapter.getData().set(chatAdapter.getItemCount() - 1,responseMessage);
        postDelayed(() -> appendReplyText(messageText), 50);
    }

    /**
     * Redraws the last row so that its first character shows, then appends from index 1; for "你好"
     * only "好" is appended.
     */
    private void appendReplyText(String content) {
        chatAdapter.notifyItemChanged(chatAdapter.getItemCount() - 1);
        chatAdapter.appendText(content.substring(1), chatAdapter.getItemCount() - 1);
    }

    /**
     * Same split as appendReplyText, used for the first stream chunk, whose first character
     * onStreamResult has already placed.
     */
    private void appendLastReply(String content) {
        chatAdapter.notifyItemChanged(chatAdapter.getItemCount() - 1);
        chatAdapter.appendText(content.substring(1), chatAdapter.getItemCount() - 1);
    }

    private void loadSavedChat() {
        // A saved list with no compact "role":"user" text is treated as holding no user turn; it
        // is wiped to "[]" and not shown.
        if (!"[]".equals(savedChatJson)) {
            // 是否包含用户对话
            if (!savedChatJson.contains("\"role\":\"user\"")) {
                SPUtils.put("chat_data", chatTitle, "[]");
                return;
            }
            // Rows are appended, so callers load only into an empty list to avoid duplicates.
            chatItems.addAll(GsonUtils.jsonToList(savedChatJson, StreamInfo.class));
            chatAdapter.notifyDataSetChanged();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    scheduleScrollToBottom();
                }
            }, 200);
        }
    }

    /**
     * Posting defers the scroll until after pending layout, so rows inserted just before are
     * counted; it does nothing before the views are bound.
     */
    private void scheduleScrollToBottom() {
        if (chatRecyclerView == null) return;
        chatRecyclerView.post(() -> scrollToLastItem());
    }

    /**
     * Scrolls the list only when its last row is not already visible, then also scrolls the outer
     * NestedScrollView to its bottom.
     */
    private void scrollToLastItem() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) chatRecyclerView.getLayoutManager();
        int last = layoutManager.findLastVisibleItemPosition();
        int target = chatAdapter.getItemCount() - 1;
        if (last != target) {
            chatRecyclerView.scrollToPosition(target);
        }
        scrollView.post(()->scrollNestedViewDown());
    }

    /**
     * Every error path goes through here: a toast, then removal of the shared placeholder wherever
     * it sits.
     */
    private void showErrorReply(String message) {
        showToast(message);
        chatAdapter.getData().remove(loadingInfo);
        chatAdapter.notifyDataSetChanged();
    }

    /**
     * The popup is anchored at the pressed row's head_iv; each action captures this row's position
     * or view.
     */
    private void showItemMenu(View anchor, int position) {
        new CopyClearPopupSet.CopyClearLayoutBuilder(requireContext())
                .setAnimStyle(R.style.IOSAnimStyle)
                .addItem(R.id.del_tv, (popup, view) -> deleteItem(position, popup, view))
                .addItem(R.id.copy_tv, (popup, view) -> copyItem(position, popup, view))
                .addItem(R.id.del_all_tv, (popup, view) -> clearAllHistory(popup, view))
                .addItem(R.id.collect_tv, (popup, view) -> collectItem(anchor, popup, view))
                .setGravity(Gravity.BOTTOM)
                .showAt(anchor.findViewById(R.id.head_iv));
    }

    /**
     * Cancels only the call stored by the first stream result; before that arrives, currentCall
     * may be null.
     */
    private void cancelRequest() {
        if (currentCall != null) currentCall.cancel();
    }

    /**
     * Called on each successful chunk, so the stop action is available while a reply streams.
     */
    private void showStopButton() {
        stopAnswerView.setVisibility(View.VISIBLE);
        stopped = false;
    }

    private void scrollNestedViewDown() {
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    /**
     * For content 2000 px high in an 1800 px container scrolled to 150, the remaining 50 px is
     * within 100, so atBottom becomes true.
     */
    private void onScrollChanged(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

        View contentView = v.getChildAt(0);
        int contentHeight = contentView.getHeight();
        int containerHeight = v.getHeight();
        atBottom = contentHeight - containerHeight - scrollY <= 100;
    }

    /**
     * Bus events on the "refresh" tag arrive on the main thread, so they can touch views directly.
     */
    @Subscribe(
            tags = {
                    @Tag("refresh")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void onRefresh(RefreshEvent refresh) {
        // "SCROLL_BOTTOM" follows new content only when near the bottom; "camera_sysc" restores
        // the text saved by the camera flow.
        if ("SCROLL_BOTTOM".equals(refresh.type)) {
            onScrollBottom();
        } else if ("camera_sysc".equals(refresh.type)) {
            restoreCropText();
        }
    }

}
