/*
 * An ImageSpan that overrides draw to center its drawable on the vertical middle of the text,
 * instead of the default alignment, by shifting the canvas before drawing.
 */
package com.my.xze.utils.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 与文字垂直居中的图片 Span
 */
public class VerticalImageSpan extends ImageSpan {

    public VerticalImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Moves the text's middle (baseline plus the average of ascent and descent) up by half the
        // drawable height. With y=100, ascent=-40, descent=10 and a bottom of 30,
        // transY=100-15-15=70, so the drawable spans 70–100 and is centered at 85.
        int transY = y + (fm.descent + fm.ascent) / 2 - drawable.getBounds().bottom / 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
