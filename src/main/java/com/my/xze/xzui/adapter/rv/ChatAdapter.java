/*
 * Shows chat messages in three layouts chosen by role: user messages on the right, a loading
 * placeholder, and anything else as an assistant bubble on the left. appendText buffers streamed
 * answer text in pending. The typer Runnable drains it on the main thread into the row at
 * typingPosition, TYPE_STEP characters every TYPE_INTERVAL milliseconds, and posts a
 * scroll-to-bottom RxBus event after each step. typing is true while the buffer drains, and
 * loading is true while the caller reports the stream open. ChatCloseListener fires from typer,
 * setLoading or stopTyping when the second of these flags becomes false. addItem, removeItem and
 * removeAt edit the list without notifying the RecyclerView.
 */
package com.my.xze.xzui.adapter.rv;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.my.xze.R;
import com.my.xze.api.callback.ChatCloseListener;
import com.my.xze.network.requests.bean.StreamInfo;
import com.my.xze.utils.rxbus.RefreshEvent;

/**
 * 聊天列表：用户、助手与加载中三种气泡。流式回答经 appendText 进入待显示队列，再逐字打出；
 * 打完且流已结束时回调 ChatCloseListener。
 */
public class ChatAdapter extends BaseRecyclerAdapter<StreamInfo> {

    public interface StreamListener {
        void onStart();

        void onStop();
    }

    /** 与 StreamListener 相同（私人助理页的叫法） */
    public interface StateListener extends StreamListener {
    }

    private static final int TYPE_USER = 0;
    private static final int TYPE_ASSISTANT = 1;
    private static final int TYPE_LOAD = 2;
    /**
     * Two characters every 30 ms is about 66 characters a second; for example, 100 buffered
     * characters take 50 ticks, about 1.5 s.
     */
    private static final long TYPE_INTERVAL = 30;
    private static final int TYPE_STEP = 2;

    /**
     * Bound to the main looper, so typer and its notifyItemChanged calls always run on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final StringBuilder pending = new StringBuilder();
    /**
     * Stays -1 until the first appendText; typer ends its run whenever this is outside the list.
     */
    private int typingPosition = -1;
    private boolean typing;
    private boolean loading;
    private ChatCloseListener closeListener;
    private StreamListener streamListener;

    private final Runnable typer = new Runnable() {
        @Override
        public void run() {
            // An empty buffer ends the run: the buffer is cleared, typing is reset, onStop is
            // sent, and onClose follows if the stream has already closed. An out-of-range
            // typingPosition, such as after its row was removed, also ends the run and discards
            // the remaining text.
            if (pending.length() == 0 || typingPosition < 0 || typingPosition >= getItemCount()) {
                pending.setLength(0);
                typing = false;
                if (streamListener != null) streamListener.onStop();
                if (!loading && closeListener != null) closeListener.onClose();
                return;
            }
            // For example, with pending "abc" the first tick appends "ab", the next appends "c",
            // and the third finds the buffer empty and stops.
            int n = Math.min(TYPE_STEP, pending.length());
            StreamInfo info = getItem(typingPosition);
            // null content is treated as empty, so the first chunk does not start with the text
            // "null".
            info.setContent((info.getContent() == null ? "" : info.getContent()) + pending.substring(0, n));
            pending.delete(0, n);
            notifyItemChanged(typingPosition);
            RxBus.get().post("refresh", new RefreshEvent("SCROLL_BOTTOM"));
            // The Runnable reposts itself; the chain continues until the buffer empties or
            // stopTyping removes it.
            handler.postDelayed(this, TYPE_INTERVAL);
        }
    };

    public ChatAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Any role other than USER or load, including null, falls through to the assistant layout.
        String role = getItem(position).getRole();
        if (StreamInfo.USER.equals(role)) return TYPE_USER;
        if (StreamInfo.load.equals(role)) return TYPE_LOAD;
        return TYPE_ASSISTANT;
    }

    @Override
    protected int getLayoutId(int viewType) {
        if (viewType == TYPE_USER) return R.layout.item_chat_right;
        if (viewType == TYPE_LOAD) return R.layout.item_chat_load;
        return R.layout.item_chat_letf;
    }

    @Override
    protected void onBind(ViewHolder holder, StreamInfo item, int position) {
        TextView content = holder.findView(R.id.content_tv);
        // Loading rows keep their layout's own text, and layouts without content_tv are skipped.
        if (content != null && !StreamInfo.load.equals(item.getRole())) {
            content.setText(item.getContent());
        }
    }

    /** 把一段回答排进 position 条目的逐字显示队列 */
    public void appendText(String text, int position) {
        if (text == null) return;
        // Each call redirects the whole remaining buffer to this position, including text queued
        // for an earlier one.
        typingPosition = position;
        pending.append(text);
        // Only the call that starts a run posts typer; later calls just extend the buffer, so only
        // one chain runs at a time.
        if (!typing) {
            typing = true;
            if (streamListener != null) streamListener.onStart();
            handler.post(typer);
        }
    }

    public boolean isAnswering() {
        return typing || loading;
    }

    /**
     * Same result as isAnswering: true while text is being typed or the stream is open.
     */
    public boolean isLoading() {
        return isAnswering();
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        // onClose fires here only if typing has already finished. If typing is still running,
        // typer fires onClose when it drains the buffer.
        if (!loading && !typing && closeListener != null) closeListener.onClose();
    }

    /** 停止逐字显示，丢弃未显示的部分；打断了显示且流已结束时回调 ChatCloseListener（按已显示的内容） */
    public void stopTyping() {
        handler.removeCallbacks(typer);
        pending.setLength(0);
        // onClose follows only when a run was actually cut short; calling this while idle just
        // clears the buffer.
        boolean interrupted = typing;
        typing = false;
        if (interrupted && !loading && closeListener != null) closeListener.onClose();
    }

    public void cancel() {
        stopTyping();
    }

    /** 结束当前回答的显示状态：流未结束（手动停止）时按已结束处理 */
    public void endStreaming() {
        stopTyping();
        // typing is already false here, so if the stream was still open, setLoading(false) fires
        // onClose. If neither flag was set, nothing closes.
        if (loading) setLoading(false);
        // onStop is sent whether or not typing was running, even if typer already sent one for
        // this run.
        if (streamListener != null) streamListener.onStop();
    }

    public void finishStreaming() {
        endStreaming();
    }

    public void addItem(StreamInfo info) {
        // Appends to the shared list without notifying; the caller must tell the RecyclerView
        // about the insertion.
        getData().add(info);
    }

    public void removeItem(StreamInfo info) {
        getData().remove(info);
    }

    public void removeAt(int position) {
        // Removes by index, using the int overload, whereas removeItem removes by equality.
        getData().remove(position);
    }

    public void addChildClickViewIds(int id, OnItemChildClickListener listener) {
        setOnItemChildClickListener(id, listener);
    }

    public void setChildClickListener(int id, OnItemChildClickListener listener) {
        setOnItemChildClickListener(id, listener);
    }

    public void setChildLongClickListener(OnItemChildLongClickListener listener) {
        // Adapts the child long-click callback into the row long-click listener, so it fires for a
        // long press anywhere on the row and receives the row view.
        setOnItemLongClickListener(listener::onItemChildLongClick);
    }

    public void setOnCloseListener(ChatCloseListener listener) {
        closeListener = listener;
    }

    public void setCloseListener(ChatCloseListener listener) {
        closeListener = listener;
    }

    public void setStreamListener(StreamListener listener) {
        streamListener = listener;
    }

    public void setStateListener(StateListener listener) {
        streamListener = listener;
    }
}
