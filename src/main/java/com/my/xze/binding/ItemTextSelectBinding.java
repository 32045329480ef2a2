/*
 * Binds the two views of the item_text_select layout, a text view and an image view, beneath a
 * LinearLayout root. inflate creates the layout and passes its root to bind, which finds
 * content_tv and then select_iv. It returns the holder, or throws a NullPointerException naming
 * whichever view is missing first.
 */
package com.my.xze.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.xze.R;

public final class ItemTextSelectBinding implements androidx.viewbinding.ViewBinding {
  @androidx.annotation.NonNull
  private final LinearLayout rootView;

  @androidx.annotation.NonNull
  public final TextView contentText;

  @androidx.annotation.NonNull
  public final ImageView selectIcon;

  private ItemTextSelectBinding(@androidx.annotation.NonNull LinearLayout rootView,
      @androidx.annotation.NonNull TextView contentText,
      @androidx.annotation.NonNull ImageView selectIcon) {
    this.rootView = rootView;
    this.contentText = contentText;
    this.selectIcon = selectIcon;
  }

  @Override
  @androidx.annotation.NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static ItemTextSelectBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater
      ) {
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static ItemTextSelectBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachment off gives the root layout parameters from that parent without
    // adding it to the parent.
    View root = inflater.inflate(R.layout.item_text_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static ItemTextSelectBinding bind(@androidx.annotation.NonNull View rootView) {
    // Each lookup stores its ID first so a missing view can be named in the exception.
    int id;
    // With this order of lookups, a missing content_tv is reported even when select_iv is also
    // missing.
    missingId: {
      id = R.id.content_tv;
      TextView contentText = rootView.findViewById(R.id.content_tv);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.select_iv;
      ImageView selectIcon = rootView.findViewById(R.id.select_iv);
      if (selectIcon == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout.
      return new ItemTextSelectBinding((LinearLayout) rootView, contentText, selectIcon);
    }
    // Resolves the failing ID to its package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
