/*
 * Binds the included title bar. bind finds the back image, the title text and the right text by id
 * under a RelativeLayout root, and fails with the missing id's resource name. It has no inflate
 * method, so the caller passes a view that is already in the hierarchy.
 */
package com.my.xze.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.my.xze.R;

/**
 * Holds the views of R.layout.include_title, the title bar that screens include: back button,
 * title and the optional right-hand action.
 */
public final class IncludeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backIv;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final TextView rightTv;

  /**
   * Called only from bind, after all three lookups have succeeded.
   */
  private IncludeBinding(@NonNull RelativeLayout rootView, @NonNull ImageView backIv,
      @NonNull TextView titleTv, @NonNull TextView rightTv) {
    this.rootView = rootView;
    this.backIv = backIv;
    this.titleTv = titleTv;
    this.rightTv = rightTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block leaves id set to the view that was not found, which the error
    // message then names.
    missingId: {
      id = R.id.m_back_iv;
      ImageView backIv = rootView.findViewById(id);
      if (backIv == null) {
        break missingId;
      }

      id = R.id.m_title_tv;
      TextView titleTv = rootView.findViewById(id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.m_right_tv;
      TextView rightTv = rootView.findViewById(id);
      if (rightTv == null) {
        break missingId;
      }

      // The cast requires the include's root to be a RelativeLayout.
      return new IncludeBinding((RelativeLayout) rootView, backIv, titleTv, rightTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
