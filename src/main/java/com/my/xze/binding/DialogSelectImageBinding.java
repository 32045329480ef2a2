/*
 * Wraps the inflated dialog_select_image layout, whose FrameLayout root holds one ImageView and
 * two TextViews exposed as public final fields. inflate passes the new root to bind. bind checks
 * the three ids in turn and either builds the binding or throws, naming the first id it could not
 * find.
 */
package com.my.xze.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.my.xze.R;

public final class DialogSelectImageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvAlbumAddition;

  @NonNull
  public final TextView tvPhotoAdd;

  private DialogSelectImageBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivClose,
      @NonNull TextView tvAlbumAddition, @NonNull TextView tvPhotoAdd) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.tvAlbumAddition = tvAlbumAddition;
    this.tvPhotoAdd = tvPhotoAdd;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout_ attributes become layout params. Adding the
    // root is left to the attachToParent check, which needs a non-null parent when true.
    View root = inflater.inflate(R.layout.dialog_select_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectImageBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be named.
    int id;
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tv_album_addition;
      TextView tvAlbumAddition = rootView.findViewById(id);
      if (tvAlbumAddition == null) {
        break missingId;
      }

      id = R.id.tv_photo_add;
      TextView tvPhotoAdd = rootView.findViewById(id);
      if (tvPhotoAdd == null) {
        break missingId;
      }

      // Reached only after all three lookups return non-null views. The cast assumes the layout's
      // top element is a FrameLayout.
      return new DialogSelectImageBinding((FrameLayout) rootView, ivClose, tvAlbumAddition,
          tvPhotoAdd);
    }
    // getResourceName turns the int id back into its full package:type/entry name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
