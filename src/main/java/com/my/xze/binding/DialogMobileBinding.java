/*
 * Binds the dialog_mobile layout's close image, confirm text and phone entry field to typed
 * fields. A binding comes either from inflate, which inflates the layout and forwards its root, or
 * from bind called on an existing root. bind finds the three views in a fixed order and throws on
 * the first one absent, so a returned binding never holds null.
 */
package com.my.xze.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.my.xze.R;

public final class DialogMobileBinding implements ViewBinding {
  /**
   * Root passed to bind, cast to RelativeLayout. A root of any other type makes bind throw
   * ClassCastException, but only after all three lookups succeed.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView closeIv;

  @NonNull
  public final TextView sureTv;

  @NonNull
  public final EditText telephoneEt;

  private DialogMobileBinding(@NonNull RelativeLayout rootView, @NonNull ImageView closeIv,
      @NonNull TextView sureTv, @NonNull EditText telephoneEt) {
    this.rootView = rootView;
    this.closeIv = closeIv;
    this.sureTv = sureTv;
    this.telephoneEt = telephoneEt;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMobileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMobileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater's attach flag is kept false so that bind receives the inflated root. When
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.dialog_mobile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMobileBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error names the first missing view.
    int id;
    missingId: {
      id = R.id.m_close_iv;
      ImageView closeIv = (ImageView) rootView.findViewById(id);
      if (closeIv == null) {
        break missingId;
      }

      id = R.id.m_sure_tv;
      TextView sureTv = (TextView) rootView.findViewById(id);
      if (sureTv == null) {
        break missingId;
      }

      id = R.id.m_telephone_et;
      EditText telephoneEt = (EditText) rootView.findViewById(id);
      if (telephoneEt == null) {
        break missingId;
      }

      // If m_sure_tv is missing, id was set to it just before the check, so the message names
      // m_sure_tv and m_telephone_et is never looked up.
      return new DialogMobileBinding((RelativeLayout) rootView, closeIv, sureTv, telephoneEt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
