package com.king.view.splitedittext;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * STAND-IN for the SplitEditText widget (a code input split into boxes; not served by any registry
 * here): a plain EditText of as many characters as it has boxes (android:maxLength here, default
 * 6) that reports each change and, once every box is filled, the completed text.
 */
public class SplitEditText extends AppCompatEditText {
    private final int count;
    private OnTextInputListener listener;

    public interface OnTextInputListener {
        void onTextInputCompleted(String text);

        void onTextInputChanged(String text, int length);
    }

    public SplitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        count = attrs == null ? 6 : attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLength", 6);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(count)});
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
                if (s.length() == count) {
                    listener.onTextInputCompleted(s.toString());
                }
            }
        });
    }

    public void setOnTextInputListener(OnTextInputListener listener) {
        this.listener = listener;
    }
}
