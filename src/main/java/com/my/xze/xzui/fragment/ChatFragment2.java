/*
 * Runs a streaming chat screen: questions are typed or picked from three example views, shown in a
 * list, and sent with recent history to a chat stream service, and each reply is written into the
 * list as chunks arrive. Clicks go through onViewClick to sendQuestion, which appends the question
 * and a loading placeholder. Then sendToModel trims the history with buildPrompt and opens the
 * stream with streamCallback. Each chunk passes through handleResponse, which either reports an
 * error and drops the placeholder or turns it into the answer and appends text. The answering flag
 * and the adapter's loading state together block copy, delete, clear, reset and new questions, and
 * deletions, clears and adapter close events save the list as JSON under "chat_data" with chatKey.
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
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.my.xze.R;
import com.my.xze.callback.ActivityCallbacks;
import com.my.xze.callback.ActivityHost;
import com.my.xze.callback.DialogListener;
import com.my.xze.api.callback.ChatCloseListener;
import com.my.xze.api.callback.ItemClickListener;
import com.my.xze.common.listener.StreamCallback;
import com.my.xze.network.db.AppDatabase;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.FavoriteRecords;
import com.my.xze.network.requests.bean.SendBottomBean;
import com.my.xze.network.requests.bean.StreamChatInfo;
import com.my.xze.network.requests.bean.StreamInfo;
import com.my.xze.payment.BackgroundExecutor;
import com.my.xze.payment.ClipboardUtil;
import com.my.xze.api.request.ChatStreamApi;
import com.my.xze.payment.VipManager;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.LogUtils;
import com.my.xze.utils.SPUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.BaseFragment;
import com.my.xze.xzui.activity.FavoriteRecordsActivity;
import com.my.xze.xzui.activity.mine.ChargeActivity;
import com.my.xze.xzui.adapter.rv.BaseRecyclerAdapter;
import com.my.xze.xzui.adapter.rv.ChatAdapter;
import com.my.xze.xzui.adapter.rv.SendBottomAdapter;
import com.my.xze.ui.dialog.ConfirmDialog;
import com.my.xze.ui.dialog.MessageDialog;
import com.my.xze.xzui.popup.CopyClearPopup;
import com.my.xze.ui.popup.CopyClearPopupSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

import okhttp3.sse.EventSource;

public class ChatFragment2 extends BaseFragment implements ActivityCallbacks, DialogListener, ActivityHost {

    private RecyclerView sendBottomRecycler;
    private ImageView sendIv;//发送图标
    private EditText inputEt;//输入框
    private NestedScrollView scrollView;
    private RecyclerView recyclerView;

    private View exampleOneView;//例子1
    private View exampleTwoView;//例子2
    private View exampleThreeView;//例子3
    private TextView exampleOneText;//例子1
    private TextView exampleTwoText;//例子2
    private TextView exampleThreeText;//例子3
    /**
     * Backing list handed to chatAdapter in setupChat; the positions passed to item callbacks
     * index into it.
     */
    List<StreamInfo> displayList = new ArrayList<>();
    /**
     * Messages sent to the model as context. They are seeded from the newest list items when
     * empty, grow with each question and answer item, and are pruned by buildPrompt.
     */
    List<StreamInfo> requestList = new ArrayList<>();
    private TextView stopAnswerTv;//停止回答

    private SendBottomAdapter bottomItemAdapter;
    private ChatAdapter chatAdapter;
    /**
     * Most list items copied into requestList when it is seeded.
     */
    private final int historyWindow = 20;
    /**
     * When the list holds more than this many items, sendToModel offers a reset instead of
     * sending.
     */
    private final int sizeLimit = 500;
    /**
     * True from opening a request until its first response, a failure or the close callback.
     * Volatile so writes made in stream callbacks are seen across threads.
     */
    private volatile boolean answering = false;
    private ChatStreamApi chatHelper;
    /**
     * Set by onScrollChanged; SCROLL_BOTTOM events follow the list down only while this is true.
     */
    private boolean atBottom = true;
    /**
     * Answer item for the current stream, created per request and given its first text by the
     * first successful chunk.
     */
    private StreamInfo assistantInfo;
    /**
     * A single loading placeholder, created once and reused for every question. It is removed by
     * identity on errors and when seeding requestList.
     */
    private StreamInfo loadingInfo;
    /**
     * Stream of the current request: replaced by the EventSource passed to onResponse and cleared
     * on failure or close.
     */
    private EventSource requestHandle;
    private String chatKey;
    /**
     * Set when the user stops or resets mid-answer so onClose also finishes streaming; cleared
     * when chunks arrive or the adapter reports a start.
     */
    private boolean stopped = false;//手动停止回答
    private View refreshIv;//刷新图标



    private void cancelStream() {
        if (requestHandle != null) requestHandle.cancel();
    }

    /**
     * Runs for every successful chunk, so the stop button stays shown and any earlier stop flag is
     * cleared while text keeps arriving.
     */
    private void showStopAnswer() {
        stopAnswerTv.setVisibility(View.VISIBLE);
        stopped = false;
    }

    private void onStopAnswerClick(View view) {
        onViewClick(view);
    }

    /**
     * Copies the long-pressed item's content. While busy, or when not signed in, it shows a notice
     * or the login screen and leaves the popup open.
     */
    private void onCopyClick(int position, CopyClearPopup popup, View v) {
        if (answering || chatAdapter.isLoading()) {
            showToast("思考中，请稍后尝试");
            return;
        }
        if (!UserSession.getInstance().isLogin()) {
            Utils.goLogin(getActivity());
            return;
        }
        StreamInfo item = chatAdapter.getItem(position);
        ClipboardUtil.getInstance(getActivity()).copyText(getActivity(), item.getContent());
        popup.dismiss();
    }

    private void onExampleTwoClick(View view) {
        onViewClick(view);
    }

    /**
     * Saves the long-pressed item's visible text as a favourite. The lookup and insert run on
     * BackgroundExecutor, and text already stored gives a duplicate notice instead of a second
     * record.
     */
    private void onCollectClick(View viewClick, CopyClearPopup popup, View v) {
        if (answering || chatAdapter.isLoading()) {
            showToast("思考中，请稍后尝试");
            return;
        }
        if (!UserSession.getInstance().isLogin()) {
            Utils.goLogin(getActivity());
            return;
        }
        // The text is read from the item view's content_tv, not from the list data.
        final String content = ((TextView) viewClick.findViewById(R.id.content_tv)).getText().toString();

        popup.dismiss();
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FavoriteRecords favoriteRecords = AppDatabase.getInstance().findRecord(content);
                if (favoriteRecords == null) {
                    FavoriteRecords records = new FavoriteRecords();
                    records.record = content;
                    AppDatabase.getInstance().insertRecord(records);
                    showToast("收藏成功");
                } else {
                    showToast("请勿重复收藏!");
                }
            }
        });
    }

    /**
     * Checks run in order: login, then a 2000 ms double-click window and the busy checks, then the
     * size check. A rejected question therefore leaves the list unchanged.
     */
    private void sendQuestion(String content) {
        if (!UserSession.getInstance().isLogin()) {
            showToast("请登录后再使用");
            Utils.goLogin(requireActivity());
            return;
        }
        if (Utils.isFastDoubleClick(2000) || answering || chatAdapter.isLoading()) {
            showToast("思考中，请稍后尝试");
            return;
        }
        StreamInfo q = new StreamInfo("user");
        q.setContent(content);
        // The question is measured as a one-entry request history, the form buildPrompt keeps under
        // 2000 characters, so the usable question length is somewhat under 2000 and always fits.
        if (GsonUtils.beanToJson(Collections.singletonList(q)).length() >= 2000) {
            showToast("请精简提问内容后重试");
            return;
        }
        // The question goes in first and the placeholder after it, so the placeholder is the last
        // item, which the first answer chunk replaces.
        displayList.add(q);
        chatAdapter.notifyItemInserted(displayList.size() - 1);
        if (loadingInfo == null) {
            loadingInfo = new StreamInfo("load");
        }
        displayList.add(loadingInfo);
        chatAdapter.notifyItemInserted(displayList.size() - 1);
        scrollToBottom();
        sendToModel(q);
    }


    private void onExampleOneClick(View view) {
        onViewClick(view);
    }

    /**
     * Shows the message and removes the loading placeholder by identity; if it is not in the list,
     * the list is only redrawn.
     */
    private void handleError(String s) {
        showToast(s);
        chatAdapter.getData().remove(loadingInfo);
        chatAdapter.notifyDataSetChanged();
    }


    /**
     * Adds a later chunk to the last list item, which is the answer item once the first chunk has
     * replaced the placeholder.
     */
    private void appendAnswer(String txt) {
        chatAdapter.appendText(txt, chatAdapter.getItemCount() - 1);
    }

    private void onExampleThreeClick(View view) {
        onViewClick(view);
    }

    /**
     * Posted so the scroll runs after the layout of newly inserted items.
     */
    private void scrollToBottom() {
        if (recyclerView == null) return;
        recyclerView.post(() -> {
            scrollListToEnd();
        });
    }

    /**
     * Positions follow the order built in createBottomItems. Position 0 opens favourites; position
     * 1 sets the isShowInput flag that a later camera_sysc refresh event reads before restoring
     * cropped text.
     */
    private void onBottomItemClick(BaseQuickAdapter adapter, View v, int position) {
        switch (position) {
            case 0:
                startActivity(new Intent(requireContext(), FavoriteRecordsActivity.class));
                break;
            case 1:
                SPUtils.put("isShowInput", true);
                MessageDialog.show(requireActivity());
                break;
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void setBottomItems() {
        // An empty key falls back to "chat", the key under which the history is saved.
        if (StringUtil.isEmpty(chatKey)) chatKey = "chat";
        List<SendBottomBean> items = createBottomItems();
        bottomItemAdapter.setNewData(items);
    }

    /**
     * Stores index in the arguments bundle under "index".
     */
    public static ChatFragment2 newInstance(int index) {
        ChatFragment2 assistantChatFragment = new ChatFragment2();
        Bundle args = new Bundle();
        args.putInt("index", index);
        assistantChatFragment.setArguments(args);
        return assistantChatFragment;
    }

    /**
     * Popup delete: removes the same object from requestList so the next prompt leaves it out,
     * removes it from the list, then saves the remaining list.
     */
    private void deleteRecord(int pos, CopyClearPopup popup, View v) {
        if (answering || chatAdapter.isLoading()) {
            showToast("思考中，请稍后尝试");
            return;
        }
        requestList.remove(displayList.get(pos));
        chatAdapter.getData().remove(pos);
        chatAdapter.notifyDataSetChanged();
        SPUtils.put("chat_data", chatKey, GsonUtils.beanToJson(chatAdapter.getData()));
        popup.dismiss();
        showToast("删除成功");
    }

    private void onSendClick(View view) {
        onViewClick(view);
    }

    /**
     * Scrolls the RecyclerView to its last item when that item is not already the last visible
     * one, then scrolls the enclosing NestedScrollView to its bottom, since the list sits inside
     * it.
     */
    private void scrollListToEnd() {
        int last = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        int lastIndex = chatAdapter.getItemCount() - 1;
        if (last != lastIndex) {
            recyclerView.scrollToPosition(lastIndex);
        }
        scrollView.post(() -> scrollNestedViewDown());
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupChat() {
        // Dark status and navigation icons, with keyboard handling in adjust-resize mode so the
        // layout shrinks above the keyboard.
        com.gyf.immersionbar.ImmersionBar.with(this).statusBarDarkFont(true).navigationBarDarkIcon(true).keyboardEnable(true).keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE).init();
        bottomItemAdapter = new SendBottomAdapter();
        bottomItemAdapter.setOnItemClickListener(itemClickListener);
        GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), 2);
        sendBottomRecycler.setLayoutManager(layoutManager);
        sendBottomRecycler.setAdapter(bottomItemAdapter);

        chatAdapter = new ChatAdapter(requireContext());
        // When the adapter reports a close and no request is waiting for its first chunk, the list
        // is saved and its last item redrawn.
        chatAdapter.setCloseListener(new ChatCloseListener() {
            @Override
            public void onClose() {
                if (!answering) {
                    SPUtils.put("chat_data", chatKey, GsonUtils.beanToJson(chatAdapter.getData()));
                    chatAdapter.notifyItemChanged(chatAdapter.getItemCount() - 1);
                }
            }
        });
        chatAdapter.setData(displayList);
        chatAdapter.setChildClickListener(R.id.del_tv, new BaseRecyclerAdapter.OnItemChildClickListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onItemChildClick(RecyclerView adapter, View view, int position) {
                // The delete button inside an item follows the same busy rule and bookkeeping as
                // deleteRecord, but animates only the removed row.
                if (answering || chatAdapter.isLoading()) {
                    showToast("思考中，请稍后尝试");
                    return;
                }
                requestList.remove(displayList.get(position));
                chatAdapter.getData().remove(position);
                chatAdapter.notifyItemRemoved(position);
                SPUtils.put("chat_data", chatKey, GsonUtils.beanToJson(chatAdapter.getData()));
            }
        });
        chatAdapter.setChildLongClickListener(new BaseRecyclerAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(RecyclerView adapter, View view, int position) {
                showItemMenu(view, position);
                return false;
            }
        });
        // An adapter start clears stopped; an adapter stop hides the stop button once the adapter
        // is no longer loading.
        chatAdapter.setStateListener(new ChatAdapter.StateListener() {
            @Override
            public void onStart() {
                stopped = false;
            }

            @Override
            public void onStop() {
                if (!chatAdapter.isLoading()) {
                    stopAnswerTv.setVisibility(View.GONE);
                }
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(requireContext());
        // Stacking from the end keeps a short conversation at the bottom, next to the input.
        manager.setStackFromEnd(true);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(chatAdapter);

        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (view, sx, sy, oldX, oldY) -> {
            onScrollChanged(view, sx, sy, oldX, oldY);
        });

        // The tag records which of the add and cancel icons is active, and onViewClick reads it
        // when the input is empty.
        sendIv.setImageResource(R.mipmap.icon_private_talk_pic_add);
        sendIv.setTag(R.mipmap.icon_private_talk_pic_add);
        inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {//输入文本中
            }

            // Typing only swaps the image to send, so the tag keeps its last add or cancel value;
            // clearing the text resets both image and tag to add.
            @Override
            public void afterTextChanged(Editable editable) {
                int length = editable.length();
                if (length > 0) {
                    sendIv.setImageResource(R.mipmap.icon_private_talk_pic_send);
                } else {
                    sendIv.setImageResource(R.mipmap.icon_private_talk_pic_add);
                    sendIv.setTag(R.mipmap.icon_private_talk_pic_add);
                }
            }
        });
        KeyboardVisibilityEvent.setEventListener(requireActivity(), isOpen -> {
            onKeyboardVisibility(isOpen);
        });
        setBottomItems();
    }

    /**
     * atBottom holds within 100 px of the end. For example, content 2000, viewport 800 and scroll
     * 1150 give 2000 - 800 - 1150 = 50, so new chunks keep scrolling.
     */
    private void onScrollChanged(NestedScrollView sc, int x, int y, int oldX, int oldY) {
        View contentView = sc.getChildAt(0);
        int scrollViewHeight = sc.getHeight();
        int contentHeight = contentView.getHeight();
        atBottom = (contentHeight - scrollViewHeight - y) <= 100;
    }

    @SuppressLint("NotifyDataSetChanged")
    private void insertStreamInfo(StreamInfo info) {
        if (chatAdapter == null) return;
        if (loadingInfo != null) {
            chatAdapter.removeItem(loadingInfo);
        }
        chatAdapter.addItem(info);
        chatAdapter.notifyDataSetChanged();
    }

    /**
     * Empties both the shown list and the request context, then overwrites the saved history with
     * the empty list's JSON.
     */
    private void clearChat() {
        chatAdapter.getData().clear();
        requestList.clear();
        chatAdapter.notifyDataSetChanged();
        SPUtils.put("chat_data", chatKey, GsonUtils.beanToJson(chatAdapter.getData()));
    }

    /**
     * Long-press menu, shown below the item's head_iv. Each entry receives the popup so its
     * handler can dismiss it.
     */
    private void showItemMenu(View view, final int position) {
        new CopyClearPopupSet.CopyClearLayoutBuilder(requireContext())
                .setAnimStyle(R.style.IOSAnimStyle)
                .addItem(R.id.del_tv, (popup, v) -> {
                    deleteRecord(position, popup, v);
                })
                .addItem(R.id.copy_tv, (popup, v) -> {
                    onCopyClick(position, popup, v);
                })
                .addItem(R.id.del_all_tv, (popup, v) -> {
                    onClearAllClick(popup, v);
                })
                .addItem(R.id.collect_tv, (popup, v) -> {
                    onCollectClick(view, popup, v);
                })
                .setGravity(Gravity.BOTTOM)
                .show(view.findViewById(R.id.head_iv));
    }

    private void bindViews(View view) {
        scrollView = view.findViewById(R.id.nested_scrollview);
        recyclerView = view.findViewById(R.id.recycler_view);
        inputEt = view.findViewById(R.id.m_input_et);
        sendIv = view.findViewById(R.id.m_send_iv);
        exampleOneText = view.findViewById(R.id.example_one_tv);//例子1
        exampleTwoText = view.findViewById(R.id.example_two_tv);//例子2
        exampleThreeText = view.findViewById(R.id.example_three_tv);//例子3
        stopAnswerTv = view.findViewById(R.id.tv_stop_answer);
        sendBottomRecycler = view.findViewById(R.id.send_bottom_recycler);

        // Same ids as the three TextViews above: these View fields get the click listeners, while
        // the TextView fields supply the question text.
        exampleOneView = view.findViewById(R.id.example_one_tv);//例子1
        exampleTwoView = view.findViewById(R.id.example_two_tv);//例子2
        exampleThreeView = view.findViewById(R.id.example_three_tv);//例子3
        refreshIv = view.findViewById(R.id.m_refresh_iv);//刷新

        exampleOneView.setOnClickListener(view1 -> onExampleOneClick(view1));
        exampleTwoView.setOnClickListener(view1 -> onExampleTwoClick(view1));
        exampleThreeView.setOnClickListener(view1 -> onExampleThreeClick(view1));
        refreshIv.setOnClickListener(view1 -> onRefreshClick(view1));
        sendIv.setOnClickListener(view1 -> onSendClick(view1));
        stopAnswerTv.setOnClickListener(view1 -> onStopAnswerClick(view1));
    }


    /**
     * The oversized-list branch returns before any request. The placeholder is removed whichever
     * button is chosen, and only the confirm button (which == 1) resets the chat.
     */
    private void sendToModel(StreamInfo question) {
        if (chatAdapter.getData() != null && chatAdapter.getData().size() > sizeLimit) {
            Utils.showTip(requireActivity(), "聊天记录过多，建议清空重置？", "取消", "确定", new ItemClickListener() {
                @Override
                public void onItemsClick(int which) {
                    if (which == 1) {
                        resetChat();
                    }
                    chatAdapter.getData().remove(loadingInfo);
                    chatAdapter.notifyDataSetChanged();
                }
            });
            return;
        }
        // seed the request context with the last 20 non-sensitive messages
        if (chatAdapter.getData() != null && requestList.isEmpty()) {
            int size = chatAdapter.getData().size();
            int takeCount = Math.min(historyWindow, size);
            // Counting down from takeCount reads items oldest first. With [a, q, load], the loop
            // adds a, then q, then load; the next step drops load, leaving q last.
            for (int i = takeCount; i > 0; i--) {
                StreamInfo info = chatAdapter.getItem(size - i);
                if (info.isSensitiveWords()) {
                    continue;
                }
                requestList.add(info);
            }
        }
        // The placeholder may have been copied in during seeding and is kept out of the prompt.
        requestList.remove(loadingInfo);
        // After seeding, the question is already last, so it is appended only when requestList
        // already held earlier context.
        if (!question.equals(requestList.get(requestList.size() - 1))) {
            requestList.add(question);
        }
        String prompt = buildPrompt();
        chatAdapter.finishStreaming();
        inputEt.setText("");
        showSoftInput(inputEt);
        // Set before opening the stream so the busy checks reject more questions until onResponse,
        // onFailed or onClose clears it.
        answering = true;
        assistantInfo = new StreamInfo("assistant");
        HashMap<String, Object> map = new HashMap<>();
        map.put("content", prompt);
        map.put("isnewformat", true);
        map.put("platform", AppConstants.platform);
        chatHelper = ChatStreamApi.getInstance();
        // The returned handle is kept so stop and reset can cancel this stream.
        requestHandle = chatHelper.magicChatStream(map, streamCallback);
    }

    /**
     * Clear-all from the popup, refused while busy.
     */
    private void onClearAllClick(CopyClearPopup popup, View v) {
        if (answering || chatAdapter.isLoading()) {
            showToast("思考中，请稍后尝试");
            return;
        }
        clearChat();
        popup.dismiss();
        showToast("清空成功");
    }

    /**
     * Opening the keyboard hides the bottom panel, shows the send icon, scrolls to the end and
     * requests focus 200 ms later. Closing it with empty input restores the add icon and tag.
     */
    private void onKeyboardVisibility(boolean isOpen) {
        if (isOpen) {
            sendIv.setImageResource(R.mipmap.icon_private_talk_pic_send);
            sendBottomRecycler.setVisibility(View.GONE);
            scrollToBottom();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    inputEt.requestFocus();
                }
            }, 200);
        } else {
            if (inputEt.getText().length() <= 0) {
                sendIv.setImageResource(R.mipmap.icon_private_talk_pic_add);
                sendIv.setTag(R.mipmap.icon_private_talk_pic_add);
            }
        }
    }

    private void scrollNestedViewDown() {
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    /**
     * The first character was stored when the answer item replaced the placeholder, so only the
     * rest of the first chunk is appended here. For example, "Hello" becomes "H" at once and
     * "ello" 50 ms later.
     */
    private void appendStreamText(String txt) {
        String substring = txt.substring(1);
        chatAdapter.notifyItemChanged(chatAdapter.getItemCount() - 1);
        chatAdapter.appendText(substring, chatAdapter.getItemCount() - 1);
    }

    /**
     * Parses one chunk. Failures show a message and drop the placeholder, while successes write
     * text into the answer item. Any exception, including a malformed chunk, is logged and that
     * chunk is skipped.
     */
    private void handleResponse(EventSource call, String id, String response) {
        try {
            StreamChatInfo chatInfo = GsonUtils.jsonToBean(response, StreamChatInfo.class);
            if (chatInfo != null && !chatInfo.isSuccess()) {
                // Code "200303" shows a trials-used-up message. Non-VIP users also get a dialog
                // whose second button (which == 1) opens ChargeActivity.
                if ("200303".equals(chatInfo.code)) {
                    if (chatAdapter != null) {
                        handleError("试用次数已用尽！");
                    }
                    if (!VipManager.getInstance().isVip()) {
                        MessageDialog.showChoice(requireActivity(), "提示", "剩余次数不足，可选择开通会员生成完整作品", "取消", "开通会员", new ItemClickListener() {
                            @Override
                            public void onItemsClick(int which) {
                                if (which == 1) {
                                    startActivity(new Intent(requireActivity(), ChargeActivity.class));
                                }
                            }
                        });
                    }
                } else if (chatAdapter != null) {
                    // Other failures are reported only while the adapter exists. A message
                    // containing the political-sensitivity marker gets a fixed warning; code
                    // "AW-200100" with flagged words names the first flagged word; anything else
                    // shows the server message.
                    if (chatInfo.msg.contains("政治敏感")) {
                        handleError("对不起，我是人工智能大数据，我还没有学会回答您的问题，我还正在努力学习中，请排除提问中政治敏感的问题，否则有被封号的风险！");
                    } else if ("AW-200100".equals(chatInfo.code) && chatInfo.data.getIllegalTexts() != null && !chatInfo.data.getIllegalTexts().isEmpty()) {
                        String illegalText = chatInfo.data.getIllegalTexts().get(0);
                        handleError(String.format("检测到敏感词[%s]，请修改后重试", illegalText));
                    } else {
                        handleError(chatInfo.msg);
                    }
                }
                return;
            }
            if (chatInfo != null) {
                StreamChatInfo.Data data = chatInfo.data;
                if (data != null) {
                    String result = data.getResult();
                    chatInfo.data.getReasoningResult();
                    chatInfo.data.isIsEnd();
                    showStopAnswer();
                    // The first chunk is recognised by the answer item still having null content.
                    // It takes the first character, replaces the last item (the placeholder) in
                    // place and joins requestList, so later chunks take the append branch. An
                    // empty first result throws in substring and is only logged by the catch
                    // below.
                    if (assistantInfo.getContent() == null) {
                        assistantInfo.setContent(result.substring(0, 1));
                        chatAdapter.getData().set(chatAdapter.getItemCount() - 1, assistantInfo);
                        requestList.add(assistantInfo);
                        postDelayed(() -> appendStreamText(result), 50);
                    } else {
                        postDelayed(() -> appendAnswer(result), 50);
                    }
                    scrollToBottom();
                }
            }
        } catch (Exception e) {
            Log.e("ChatFragment", "解析响应失败", e);
        }
    }

    /**
     * Bottom panel item clicks, forwarded to onBottomItemClick.
     */
    OnItemClickListener itemClickListener = (adapter, view, position) -> onBottomItemClick(adapter, view, position);

    /**
     * Central click handler: bindViews routes the example, send, refresh and stop views here.
     */
    private void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.example_one_tv:
                sendQuestion(exampleOneText.getText().toString());
                break;
            case R.id.example_two_tv:
                sendQuestion(exampleTwoText.getText().toString());
                break;
            case R.id.example_three_tv:
                sendQuestion(exampleThreeText.getText().toString());
                break;
            case R.id.m_send_iv:
                // The network is checked only for the send button; example clicks go straight to
                // sendQuestion.
                if (!Utils.isHasNet(getActivity())) {
                    showToast("没有网络哦，请先联网~");
                    return;
                }
                String content = inputEt.getText().toString().trim();
                //发送文本消息
                if (StringUtil.isEmpty(content)) {
                    if ((Integer) sendIv.getTag() == R.mipmap.icon_cancel) {
                        sendBottomRecycler.setVisibility(View.GONE);
                        sendIv.setImageResource(R.mipmap.icon_private_talk_pic_add);
                        sendIv.setTag(R.mipmap.icon_private_talk_pic_add);

                    } else {
                        if ((Integer) sendIv.getTag() == R.mipmap.icon_private_talk_pic_add) {
                            showSoftInput(inputEt);
                        }
                        sendBottomRecycler.setVisibility(View.VISIBLE);
                        sendIv.setImageResource(R.mipmap.icon_cancel);
                        sendIv.setTag(R.mipmap.icon_cancel);
                    }
                    return;
                }
                sendBottomRecycler.setVisibility(View.GONE);
                //发送
                sendQuestion(content);
                break;
            case R.id.m_refresh_iv:
                // Reset asks for confirmation and is refused while busy.
                if (answering || chatAdapter.isLoading()) {
                    showToast("思考中，请稍后尝试");
                } else {
                    MessageDialog.showConfirm(getActivity(), "温馨提示", "是否要进行重置？", "重置", "取消", new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onDialogConfirm() {
                            resetChat();
                        }

                        @Override
                        public void onDialogCancel() {
                        }
                    });
                }
                break;
            // Stopping cancels the held stream, the adapter's output and every ChatStreamApi call.
            // It also sets stopped, so the later onClose finishes streaming too.
            case R.id.tv_stop_answer://停止回答
                stopped = true;
                stopAnswerTv.setVisibility(View.GONE);
                cancelStream();
                chatAdapter.cancel();
                ChatStreamApi.getInstance().cancelAll();
                chatAdapter.finishStreaming();
                break;
        }
    }

    // merges runs of same-role messages, then trims the oldest entries until the JSON fits
    private String buildPrompt() {
        // Merge example: roles [user, assistant, user, user, user] reach i = 3 with prev = 2. The
        // run scan stops at end = 5, and subList(2, 4).clear() leaves [user, assistant, user],
        // keeping the newest entry of the run.
        int i = 0;
        while (i < requestList.size()) {
            if (i > 0) {
                String role = requestList.get(i).getRole();
                int prev = i - 1;
                if (role.equals(requestList.get(prev).getRole())) {
                    int count = 1;
                    int end;
                    while (true) {
                        end = i + count;
                        if (end >= requestList.size()
                                || !requestList.get(end).getRole().equals(requestList.get(i).getRole())) {
                            break;
                        }
                        count++;
                    }
                    // Clears from the first entry of the run up to, but not including, its last
                    // entry. After i++, the entry following the run is compared with its
                    // neighbour, so no pair is skipped.
                    requestList.subList(prev, end - 1).clear();
                }
            }
            i++;
        }
        String json = GsonUtils.beanToJson(requestList);
        // Each pass drops the oldest entry and rebuilds until the JSON is under 2000 characters.
        if (requestList.size() > 0 && json.length() >= 2000) {
            requestList.remove(0);
            json = buildPrompt();
        }
        // An even count also loses its oldest entry, so the result is odd. With two alternating
        // roles and the question last, the list then starts with the question's role.
        if (requestList.size() % 2 == 0) {
            requestList.remove(0);
            json = buildPrompt();
        }
        LogUtils.d("mChatInfosRequest.size() = " + requestList.size());
        return json;
    }

    private void onRefreshClick(View view) {
        onViewClick(view);
    }

    /**
     * Puts non-empty text saved under "crop_txt" into the input and moves the cursor to the end.
     */
    private void restoreCroppedText() {
        String cropped = (String) SPUtils.get("crop_txt", "");
        if (StringUtil.isNotEmpty(cropped)) inputEt.setText(cropped);
        int len = inputEt.getText().toString().length();
        if (len < 0) len = 0;
        inputEt.setSelection(len);
    }

    /**
     * Used for SCROLL_BOTTOM events, so output pulls the view down only when the user has not
     * scrolled away.
     */
    public void scrollIfAtBottom() {
        if (atBottom) scrollToBottom();
    }

    /**
     * Two entries, favourites then image recognition; their order must match the positions in
     * onBottomItemClick.
     */
    public List<SendBottomBean> createBottomItems() {
        List<SendBottomBean> list = new ArrayList<>();
        int[] pics = new int[]{R.mipmap.icon_private_talk_collect, R.mipmap.icon_private_talk_camera};
        String[] titles = new String[]{"我的收藏", "图片识别"};
        for (int i = 0; i < pics.length; i++) {
            SendBottomBean item = new SendBottomBean();
            item.setSendBottomPic(pics[i]);
            item.setSendBottomTitle(titles[i]);
            list.add(item);
        }
        return list;
    }

    private StreamCallback streamCallback = new StreamCallback() {
        @Override
        public void onMessage(StreamInfo message) {
        }

        @Override
        @SuppressLint("NotifyDataSetChanged")
        public void onStart() {
        }

        @Override
        public void onResponse(EventSource call, String id, String response) {
            // Each server response lands here. The first one ends the waiting phase: answering
            // drops, and the adapter's loading flag becomes the busy signal until onClose.
            answering = false;
            chatAdapter.setLoading(true);
            // Keeps the live stream so stop and reset can cancel it.
            requestHandle = call;
            handleResponse(call, id, response);
        }

        @Override
        public void onFailed() {
            // Still answering means no chunk came: the loading placeholder goes with the error.
            if (answering) handleError("网络异常，请检查网络后重试");
            answering = false;
            requestHandle = null;
        }

        @Override
        public void onCollect(StreamInfo info, boolean isSaved) {
            showToast(isSaved ? "已收藏" : "已取消收藏");
        }

        @Override
        public void onClose() {
            // Closing ends both busy signals; after a manual stop, the adapter's streaming output
            // is also finished.
            answering = false;
            requestHandle = null;
            chatAdapter.setLoading(false);
            if (stopped) {
                chatAdapter.finishStreaming();
            }
        }
    };

    /**
     * Reset first stops an answer in progress, detected by the visible stop button, then clears
     * the history and rebuilds the bottom items.
     */
    public void resetChat() {
        if (stopAnswerTv.getVisibility() == View.VISIBLE) {
            stopped = true;
            stopAnswerTv.setVisibility(View.GONE);
            cancelStream();
            chatAdapter.cancel();
            ChatStreamApi.getInstance().cancelAll();
            chatAdapter.finishStreaming();
        }
        clearChat();
        setBottomItems();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent. Views are bound and the bus is registered before setupChat
        // wires the adapters.
        View view = inflater.inflate(R.layout.fragment_private_assistant_conversation, null);
        bindViews(view);
        RxBus.get().register(this);
        setupChat();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        chatAdapter.cancel();
        RxBus.get().unregister(this);
        if (chatHelper != null) chatHelper.cancelAll();
    }

    /**
     * Handles bus events tagged "refresh" on the main thread. SCROLL_BOTTOM follows new output;
     * camera_sysc restores cropped text once per isShowInput flag set by the image-recognition
     * item.
     */
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        String type = event.type;
        if ("SCROLL_BOTTOM".equals(type)) {
            scrollIfAtBottom();
        } else if ("camera_sysc".equals(type)) {
            boolean isShowInput = (boolean) SPUtils.get("isShowInput", false);
            if (isShowInput) {
                SPUtils.put("isShowInput", false);
                restoreCroppedText();
            }
        }
    }
}
