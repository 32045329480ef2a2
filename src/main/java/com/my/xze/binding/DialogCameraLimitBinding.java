/*
 * Gives typed access to the three required views of the dialog_camera_limit layout under a
 * LinearLayout root. Both inflate overloads end in bind, which looks up line1, m_close_iv and
 * m_sure_tv in that order. It throws naming the first id it cannot find, and otherwise wraps the
 * root with the three views.
 */
package com.my.xze.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.my.xze.R;

public final class DialogCameraLimitBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View line1;

  /**
   * Typed as plain View, so anything beyond View members needs a cast; it is looked up as
   * m_close_iv.
   */
  @NonNull
  public final View closeIv;

  @NonNull
  public final TextView sureTv;

  private DialogCameraLimitBinding(@NonNull LinearLayout rootView, @NonNull View line1,
      @NonNull View closeIv, @NonNull TextView sureTv) {
    this.rootView = rootView;
    this.line1 = line1;
    this.closeIv = closeIv;
    this.sureTv = sureTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCameraLimitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCameraLimitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent makes addView throw, so a parent is needed whenever
    // attaching.
    View root = inflater.inflate(R.layout.dialog_camera_limit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCameraLimitBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Only the first missing id is reported; if line1 is absent, m_close_iv and m_sure_tv are
    // never checked.
    missingId: {
      id = R.id.line1;
      View line1 = rootView.findViewById(id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.m_close_iv;
      View closeIv = rootView.findViewById(id);
      if (closeIv == null) {
        break missingId;
      }

      id = R.id.m_sure_tv;
      TextView sureTv = rootView.findViewById(id);
      if (sureTv == null) {
        break missingId;
      }

      // The root is cast without a check, so a root that is not a LinearLayout throws
      // ClassCastException here.
      return new DialogCameraLimitBinding((LinearLayout) rootView, line1, closeIv, sureTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
