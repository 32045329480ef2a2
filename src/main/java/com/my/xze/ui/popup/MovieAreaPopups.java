/*
 * Provides a popup builder fixed to the popup_movie_area layout; everything else is inherited from
 * BasePopup.Builder.
 */
package com.my.xze.ui.popup;

import android.content.Context;

import com.my.xze.R;

public final class MovieAreaPopups {

    public static final class MovieAreaBuilder extends BasePopup.Builder<MovieAreaBuilder> {

        public MovieAreaBuilder(Context context) {
            super(context);

            setContentView(R.layout.popup_movie_area);
        }

    }
}
