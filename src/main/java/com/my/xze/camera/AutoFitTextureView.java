/*
 * A TextureView subclass with only the two-argument constructor used when inflating from XML; it
 * adds no behaviour of its own.
 */
package com.my.xze.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/** The teleprompter's camera preview surface. */
public class AutoFitTextureView extends TextureView {

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
