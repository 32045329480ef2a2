/*
 * Binds the nine views of the fragment_ai_draw layout, whose root is a CoordinatorLayout, into one
 * holder with a field per view. Callers inflate through either inflate method, which delegates to
 * bind, or call bind on a root they already have. bind checks the views one after another in a
 * fixed order and returns the holder only if all are present. The first absent view stops the
 * checks and is reported by resource name in a NullPointerException.
 */
package com.my.xze.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.my.xze.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class FragmentAiDrawBinding implements androidx.viewbinding.ViewBinding {
  /**
   * Typed as CoordinatorLayout to match the cast in bind, so getRoot needs no cast at the call
   * site.
   */
  @androidx.annotation.NonNull
  private final CoordinatorLayout rootView;

  @androidx.annotation.NonNull
  public final ImageView bgImage;

  @androidx.annotation.NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @androidx.annotation.NonNull
  public final AppBarLayout appBar;

  @androidx.annotation.NonNull
  public final Toolbar toolbar;

  @androidx.annotation.NonNull
  public final ViewPager viewPager;

  @androidx.annotation.NonNull
  public final ImageView imgToImgIcon;

  @androidx.annotation.NonNull
  public final ImageView textToImgIcon;

  @androidx.annotation.NonNull
  public final ImageView backIcon;

  @androidx.annotation.NonNull
  public final MagicIndicator magicIndicator;

  /**
   * Private; bind supplies the arguments only after confirming that each one is non-null.
   */
  private FragmentAiDrawBinding(@androidx.annotation.NonNull CoordinatorLayout rootView,
      @androidx.annotation.NonNull ImageView bgImage,
      @androidx.annotation.NonNull CollapsingToolbarLayout collapsingToolbar,
      @androidx.annotation.NonNull AppBarLayout appBar,
      @androidx.annotation.NonNull Toolbar toolbar,
      @androidx.annotation.NonNull ViewPager viewPager,
      @androidx.annotation.NonNull ImageView imgToImgIcon,
      @androidx.annotation.NonNull ImageView textToImgIcon,
      @androidx.annotation.NonNull ImageView backIcon,
      @androidx.annotation.NonNull MagicIndicator magicIndicator) {
    this.rootView = rootView;
    this.bgImage = bgImage;
    this.collapsingToolbar = collapsingToolbar;
    this.appBar = appBar;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
    this.imgToImgIcon = imgToImgIcon;
    this.textToImgIcon = textToImgIcon;
    this.backIcon = backIcon;
    this.magicIndicator = magicIndicator;
  }

  @Override
  @androidx.annotation.NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static FragmentAiDrawBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater
      ) {
    // Delegates with a null parent and no attachment, returning a view that is not yet in any
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static FragmentAiDrawBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned View is the layout's root, which bind needs
    // to cast; with true the inflater would return parent instead.
    View root = inflater.inflate(R.layout.fragment_ai_draw, parent, false);
    if (attachToParent) {
      // Adding the root by hand gives the same result as attaching during inflation while keeping
      // the root itself in hand for bind.
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static FragmentAiDrawBinding bind(@androidx.annotation.NonNull View rootView) {
    // Each lookup stores its ID first so a missing view can be named in the exception.
    int id;
    // Any null result jumps past the return to the error path below, so no partly filled holder is
    // ever built.
    missingId: {
      id = R.id.bg_iv;
      ImageView bgImage = rootView.findViewById(R.id.bg_iv);
      if (bgImage == null) {
        break missingId;
      }

      id = R.id.creation_collapsing_tool_bar;
      // Found anywhere below rootView, not just among its direct children, because findViewById
      // searches the whole subtree.
      CollapsingToolbarLayout collapsingToolbar = rootView.findViewById(R.id.creation_collapsing_tool_bar);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.home_app_bar_layout;
      AppBarLayout appBar = rootView.findViewById(R.id.home_app_bar_layout);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.home_tool_bar;
      Toolbar toolbar = rootView.findViewById(R.id.home_tool_bar);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.home_view_pager;
      ViewPager viewPager = rootView.findViewById(R.id.home_view_pager);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.iv_img_to_img;
      ImageView imgToImgIcon = rootView.findViewById(R.id.iv_img_to_img);
      if (imgToImgIcon == null) {
        break missingId;
      }

      id = R.id.iv_text_to_img;
      ImageView textToImgIcon = rootView.findViewById(R.id.iv_text_to_img);
      if (textToImgIcon == null) {
        break missingId;
      }

      id = R.id.m_back_iv;
      ImageView backIcon = rootView.findViewById(R.id.m_back_iv);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.magic_indicator;
      MagicIndicator magicIndicator = rootView.findViewById(R.id.magic_indicator);
      if (magicIndicator == null) {
        break missingId;
      }

      // Only reached after all nine checks pass, so every field of the result is non-null.
      return new FragmentAiDrawBinding((CoordinatorLayout) rootView, bgImage, collapsingToolbar,
          appBar, toolbar, viewPager, imgToImgIcon, textToImgIcon, backIcon, magicIndicator);
    }
    // If the layout lacks, say, magic_indicator while the other eight views exist, all earlier
    // checks pass and id equals R.id.magic_indicator here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
