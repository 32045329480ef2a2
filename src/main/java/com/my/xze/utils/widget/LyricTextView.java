/*
 * An AppCompatTextView adding only the (Context, AttributeSet) constructor that XML inflation
 * calls.
 */
package com.my.xze.utils.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** The teleprompter's text view. */
public class LyricTextView extends AppCompatTextView {

    public LyricTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
