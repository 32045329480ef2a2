/*
 * Provides a popup builder fixed to the popup_copy_clear layout; everything else is inherited from
 * BasePopup.Builder.
 */
package com.my.xze.ui.popup;

import android.content.Context;

import com.my.xze.R;

public final class CopyClearPopups {

    public static final class CopyClearBuilder extends BasePopup.Builder<CopyClearBuilder> {

        public CopyClearBuilder(Context context) {
            super(context);
            setContentView(R.layout.popup_copy_clear);

        }
    }
}
