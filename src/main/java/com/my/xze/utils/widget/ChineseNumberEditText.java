/*
 * An EditText that, after each text change, reports the current length in Unicode code points to a
 * listener set with setOnEditListener. The one-argument constructor delegates to the two-argument
 * one, so every instance installs the watcher; with no listener set, changes go unreported.
 */
package com.my.xze.utils.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** An EditText that reports its length (each Chinese character counts one) on every change. */
public class ChineseNumberEditText extends AppCompatEditText {

    public interface OnEditListener {
        void onLength(int length);
    }

    private OnEditListener onEditListener;

    public ChineseNumberEditText(Context context) {
        this(context, null);
    }

    public ChineseNumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The listener may be set or cleared at any time, so it is checked on each change.
                if (onEditListener != null) {
                    // codePointCount counts a surrogate pair as one, so two emoji give s.length()
                    // 4 but report 2.
                    onEditListener.onLength(s.toString().codePointCount(0, s.length()));
                }
            }
        });
    }

    public void setOnEditListener(OnEditListener onEditListener) {
        this.onEditListener = onEditListener;
    }
}
