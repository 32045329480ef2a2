/*
 * An EditText that types queued text onto the screen one character at a time. setTypingText
 * appends text to two buffers: the pending queue, which typeNext drains on the main thread, and
 * the full record, which getMarkDownText returns. The typing flag makes sure only one typeNext
 * chain runs at a time. When the queue runs dry, the listener's onClose fires. clearTypingText
 * stops the chain and empties both buffers without firing onClose.
 */
package com.my.xze.utils.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 流式结果输入框：setTypingText 把文本排入队列并逐字打出；队列打完（或空闲时排入空串）即回调 OnStreamListener.onClose。
 * getMarkDownText 为排入的全部原文。
 */
public class StreamEditText extends AppCompatEditText {
    /**
     * Delay in milliseconds between two typed characters.
     */
    private static final long TYPE_INTERVAL = 10;

    public interface OnStreamListener {
        void onClose();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Text still waiting to be typed; typeNext removes from the front.
     */
    private final StringBuilder pending = new StringBuilder();
    /**
     * Everything ever queued since the last clear, kept whole for getMarkDownText.
     */
    private final StringBuilder markDownText = new StringBuilder();
    private OnStreamListener onStreamListener;
    /**
     * True while a typeNext chain is posted or running; it is cleared only by an empty queue or by
     * clearTypingText.
     */
    private boolean typing;
    private boolean send;

    private final Runnable typeNext = new Runnable() {
        @Override
        public void run() {
            if (pending.length() == 0) {
                typing = false;
                if (onStreamListener != null) {
                    onStreamListener.onClose();
                }
                return;
            }
            // Takes a whole code point, so a surrogate pair is never split. For "a😀", the first
            // tick appends "a" (1 char), the second appends both chars of the emoji, and the third
            // finds the queue empty and fires onClose.
            int n = Character.charCount(pending.codePointAt(0));
            append(pending.substring(0, n));
            pending.delete(0, n);
            handler.postDelayed(this, TYPE_INTERVAL);
        }
    };

    public StreamEditText(Context context) {
        super(context);
    }

    public StreamEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTypingText(String text, boolean markdown) {
        if (text != null) {
            pending.append(text);
            markDownText.append(text);
        }
        // Starts a chain only when idle; while typing, new text just joins the queue. Queuing an
        // empty string while idle runs typeNext once on an empty queue, which fires onClose at
        // once.
        if (!typing) {
            typing = true;
            handler.post(typeNext);
        }
    }

    public void clearTypingText() {
        handler.removeCallbacks(typeNext);
        pending.setLength(0);
        markDownText.setLength(0);
        typing = false;
        setText("");
    }

    public String getMarkDownText() {
        // Falls back to the displayed text when nothing has been queued since the last clear.
        return markDownText.length() > 0 ? markDownText.toString() : getText().toString();
    }

    public void setOnStreamListener(OnStreamListener onStreamListener) {
        this.onStreamListener = onStreamListener;
        // Registering while idle reports onClose immediately, so a late listener still learns that
        // typing has finished.
        if (!typing && onStreamListener != null) {
            onStreamListener.onClose();
        }
    }

    public boolean isTyping() {
        return typing;
    }

    public boolean isSend() {
        return send;
    }

    public void setSend(boolean send) {
        this.send = send;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the pending tick so the handler no longer posts into a detached view.
        handler.removeCallbacks(typeNext);
    }
}
