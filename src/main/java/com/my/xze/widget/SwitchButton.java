/*
 * A plain Switch subclass that only forwards the XML-inflation constructor and adds no behavior.
 */
package com.my.xze.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * 开关按钮
 */
public class SwitchButton extends Switch {

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
