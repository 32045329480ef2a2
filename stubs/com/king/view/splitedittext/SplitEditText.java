package com.king.view.splitedittext;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * STAND-IN for the SplitEditText widget (a code input split into boxes; not served by any registry
 * here): a plain EditText of app:splitCount characters (default 6, read as android:maxLength here)
 * that reports each change and, once every box is filled, the completed text.
 */
public class SplitEditText extends AppCompatEditText {
    private static final int DEFAULT_COUNT = 6;
    private OnTextInputListener listener;

    public interface OnTextInputListener {
        void onTextInputCompleted(String text);

        void onTextInputChanged(String text, int length);
    }

    public SplitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(DEFAULT_COUNT)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener == null) {
                    return;
                }
                listener.onTextInputChanged(s.toString(), s.length());
                if (s.length() == DEFAULT_COUNT) {
                    listener.onTextInputCompleted(s.toString());
                }
            }
        });
    }

    public void setOnTextInputListener(OnTextInputListener listener) {
        this.listener = listener;
    }
}
