/*
 * Gives typed access to the five views of the dialog_update layout, which has a LinearLayout root.
 * The inflate methods, with or without a parent, resolve the views through bind; bind can also be
 * used on a root that was inflated elsewhere. Construction succeeds only when all five IDs are
 * found; otherwise a NullPointerException names the first one missing.
 */
package com.my.xze.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.xze.R;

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

  /**
   * Called only from bind, after every lookup has returned a non-null view.
   */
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
    // Same as the three-argument form with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static DialogUpdateBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is applied by hand after inflation, so bind receives the layout's own root rather
    // than the parent.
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
    // Lookups run in the order cancel, content, desc, title, update; the first null one decides
    // which ID appears in the error.
    missingId: {
      id = R.id.cancel;
      ImageView cancelIcon = rootView.findViewById(R.id.cancel);
      if (cancelIcon == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = rootView.findViewById(R.id.content);
      if (content == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView descText = rootView.findViewById(R.id.desc);
      if (descText == null) {
        break missingId;
      }

      id = R.id.title;
      TextView titleText = rootView.findViewById(R.id.title);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.update;
      TextView updateText = rootView.findViewById(R.id.update);
      if (updateText == null) {
        break missingId;
      }

      // The cast requires the dialog layout's root to be a LinearLayout; any other root throws
      // ClassCastException.
      return new DialogUpdateBinding((LinearLayout) rootView, cancelIcon, content, descText,
          titleText, updateText);
    }
    // id is definitely assigned here because each break follows an assignment, which lets the
    // compiler accept its use outside the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
