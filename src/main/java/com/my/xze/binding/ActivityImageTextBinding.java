/*
 * Wraps the inflated activity_image_text layout and holds direct references to eight of its views
 * as public final fields, so callers do not repeat lookups. Both inflate overloads pass the new
 * root to bind. bind looks up each id, checks the result for null and calls the private
 * constructor only after all eight are found. A layout that lacks any of these ids therefore fails
 * when bind runs, not when the view is first used. An instance only holds references and keeps no
 * other state.
 */
package com.my.xze.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.my.baseutils.widget.GradientView;
import com.my.xze.R;
import com.my.xze.utils.widget.ChineseNumberEditText;

public final class ActivityImageTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView createTv;

  @NonNull
  public final LinearLayout deleteLayout;

  @NonNull
  public final GradientView exampleView;

  @NonNull
  public final ChineseNumberEditText inputEdit;

  @NonNull
  public final LinearLayout photoFetchLayout;

  @NonNull
  public final TextView restNumTv;

  @NonNull
  public final TextView sizeTv;

  @NonNull
  public final RelativeLayout vipCardLayout;

  /**
   * Argument order differs from field order: sizeTv comes fifth and restNumTv last. createTv,
   * sizeTv and restNumTv are all TextView, so swapping two of them in a call still compiles and
   * binds the wrong view.
   */
  private ActivityImageTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView createTv, @NonNull LinearLayout deleteLayout,
      @NonNull GradientView exampleView, @NonNull ChineseNumberEditText inputEdit,
      @NonNull TextView sizeTv, @NonNull LinearLayout photoFetchLayout,
      @NonNull RelativeLayout vipCardLayout, @NonNull TextView restNumTv) {
    this.rootView = rootView;
    this.createTv = createTv;
    this.deleteLayout = deleteLayout;
    this.exampleView = exampleView;
    this.inputEdit = inputEdit;
    this.photoFetchLayout = photoFetchLayout;
    this.restNumTv = restNumTv;
    this.sizeTv = sizeTv;
    this.vipCardLayout = vipCardLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImageTextBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater builds no layout params for the root, so the layout_
    // attributes on the layout's top element are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImageTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the parent turn the root's layout_ attributes
    // into layout params without adding it. Attaching is done separately below, and a true
    // attachToParent needs a non-null parent or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_image_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImageTextBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be named.
    int id;
    missingId: {
      id = R.id.m_create_tv;
      TextView createTv = rootView.findViewById(id);
      if (createTv == null) {
        break missingId;
      }

      id = R.id.m_delete_ll;
      LinearLayout deleteLayout = rootView.findViewById(id);
      if (deleteLayout == null) {
        break missingId;
      }

      id = R.id.m_example_tv;
      GradientView exampleView = rootView.findViewById(id);
      if (exampleView == null) {
        break missingId;
      }

      id = R.id.m_input_et;
      ChineseNumberEditText inputEdit = rootView.findViewById(id);
      if (inputEdit == null) {
        break missingId;
      }

      id = R.id.m_size_tv;
      TextView sizeTv = rootView.findViewById(id);
      if (sizeTv == null) {
        break missingId;
      }

      id = R.id.photo_fetch_ll;
      LinearLayout photoFetchLayout = rootView.findViewById(id);
      if (photoFetchLayout == null) {
        break missingId;
      }

      id = R.id.rl_vip_card;
      RelativeLayout vipCardLayout = rootView.findViewById(id);
      if (vipCardLayout == null) {
        break missingId;
      }

      id = R.id.tv_rest_num;
      TextView restNumTv = rootView.findViewById(id);
      if (restNumTv == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded. The cast needs the layout's top element to
      // be a ConstraintLayout, or it throws ClassCastException.
      return new ActivityImageTextBinding((ConstraintLayout) rootView, createTv, deleteLayout,
          exampleView, inputEdit, sizeTv, photoFetchLayout, vipCardLayout, restNumTv);
    }
    // Every break lands here with id still set to the failed lookup. For example, a missing
    // m_size_tv stops at the fifth check, so photo_fetch_ll and the ids after it are never
    // searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
