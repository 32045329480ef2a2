/*
 * A TextView styled in code as a white, centred label over a left-to-right two-colour gradient
 * with rounded corners; the one-argument constructor delegates to the two-argument one.
 */
package com.my.baseutils.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/** A text button drawn on a rounded left-to-right gradient. */
public class GradientView extends AppCompatTextView {

    public GradientView(Context context) {
        this(context, null);
    }

    public GradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{Color.parseColor("#3F6BFF"), Color.parseColor("#8A5CFF")});
        // 24 dp turned into pixels with the screen density, e.g. 72 px at density 3.0.
        background.setCornerRadius(24 * context.getResources().getDisplayMetrics().density);
        // This runs after super has applied the XML attrs, so the background, text colour and
        // gravity set here override any given in the layout.
        setBackground(background);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }
}
