package com.my.xze.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.xze.R;

/**
 * Typed references to the five views of dialog_update. Built only when all are present and the
 * root is a LinearLayout.
 */
public final class DialogUpdateBinding implements androidx.viewbinding.ViewBinding {
  @androidx.annotation.NonNull
  private final LinearLayout rootView;

  @androidx.annotation.NonNull
  public final ImageView cancelIcon;

  @androidx.annotation.NonNull
  public final LinearLayout content;

  @androidx.annotation.NonNull
  public final TextView descText;

  @androidx.annotation.NonNull
  public final TextView titleText;

  @androidx.annotation.NonNull
  public final TextView updateText;

  private DialogUpdateBinding(@androidx.annotation.NonNull LinearLayout rootView,
      @androidx.annotation.NonNull ImageView cancelIcon,
      @androidx.annotation.NonNull LinearLayout content,
      @androidx.annotation.NonNull TextView descText,
      @androidx.annotation.NonNull TextView titleText,
      @androidx.annotation.NonNull TextView updateText) {
    this.rootView = rootView;
    this.cancelIcon = cancelIcon;
    this.content = content;
    this.descText = descText;
    this.titleText = titleText;
    this.updateText = updateText;
  }

  @Override
  @androidx.annotation.NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static DialogUpdateBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static DialogUpdateBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; the addView below is the single place the view is
    // attached. Parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static DialogUpdateBinding bind(@androidx.annotation.NonNull View rootView) {
    // Each lookup stores its ID first so a missing view can be named in the exception.
    int id;
    // A null lookup breaks to the throw after this block. The return inside it is the only
    // successful exit.
    missingId: {
      id = R.ViewIds.cancel;
      ImageView cancelIcon = rootView.findViewById(R.ViewIds.cancel);
      if (cancelIcon == null) {
        break missingId;
      }

      id = R.ViewIds.content;
      LinearLayout content = rootView.findViewById(R.ViewIds.content);
      if (content == null) {
        break missingId;
      }

      id = R.ViewIds.desc;
      TextView descText = rootView.findViewById(R.ViewIds.desc);
      if (descText == null) {
        break missingId;
      }

      id = R.ViewIds.title;
      TextView titleText = rootView.findViewById(R.ViewIds.title);
      if (titleText == null) {
        break missingId;
      }

      id = R.ViewIds.update;
      TextView updateText = rootView.findViewById(R.ViewIds.update);
      if (updateText == null) {
        break missingId;
      }

      // Throws ClassCastException if the root of dialog_update is not a LinearLayout.
      return new DialogUpdateBinding((LinearLayout) rootView, cancelIcon, content, descText,
          titleText, updateText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
