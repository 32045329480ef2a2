/*
 * Collects the fifteen views of the fragment_home layout under one CoordinatorLayout root so
 * callers can use them as fields. Inflation happens in the three-argument inflate, the
 * one-argument form delegates to it, and both hand the new root to bind; bind alone also serves
 * roots inflated elsewhere. bind resolves the fifteen IDs in a fixed order, stops at the first one
 * that is not found and throws a NullPointerException with its resource name, so a returned holder
 * never has a null field. The holder keeps no other state and has no instance methods besides
 * getRoot.
 */
package com.my.xze.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.my.baseutils.widget.GridViewForScrollView;
import com.my.xze.R;

/**
 * Final, with final fields, so a bound instance always refers to the views it was built with.
 */
public final class FragmentHomeBinding implements androidx.viewbinding.ViewBinding {
  @androidx.annotation.NonNull
  private final CoordinatorLayout rootView;

  @androidx.annotation.NonNull
  public final AppBarLayout appBar;

  @androidx.annotation.NonNull
  public final ImageView banner;

  @androidx.annotation.NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @androidx.annotation.NonNull
  public final LinearLayout contentLayout;

  @androidx.annotation.NonNull
  public final GridViewForScrollView homeFunctionGrid;

  @androidx.annotation.NonNull
  public final LinearLayout createLayout;

  @androidx.annotation.NonNull
  public final TextView createText;

  @androidx.annotation.NonNull
  public final LinearLayout rewriteLayout;

  @androidx.annotation.NonNull
  public final TextView rewriteText;

  @androidx.annotation.NonNull
  public final ImageView searchIcon;

  @androidx.annotation.NonNull
  public final SlidingTabLayout slidingTabLayout;

  @androidx.annotation.NonNull
  public final TextView tipText;

  @androidx.annotation.NonNull
  public final LinearLayout writingLayout;

  @androidx.annotation.NonNull
  public final Toolbar toolbar;

  @androidx.annotation.NonNull
  public final ViewPager viewPager;

  /**
   * The argument order matches the order of the lookups in bind and of the constructor call at its
   * end.
   */
  private FragmentHomeBinding(@androidx.annotation.NonNull CoordinatorLayout rootView,
      @androidx.annotation.NonNull AppBarLayout appBar,
      @androidx.annotation.NonNull ImageView banner,
      @androidx.annotation.NonNull CollapsingToolbarLayout collapsingToolbar,
      @androidx.annotation.NonNull LinearLayout contentLayout,
      @androidx.annotation.NonNull GridViewForScrollView homeFunctionGrid,
      @androidx.annotation.NonNull LinearLayout createLayout,
      @androidx.annotation.NonNull TextView createText,
      @androidx.annotation.NonNull LinearLayout rewriteLayout,
      @androidx.annotation.NonNull TextView rewriteText,
      @androidx.annotation.NonNull ImageView searchIcon,
      @androidx.annotation.NonNull SlidingTabLayout slidingTabLayout,
      @androidx.annotation.NonNull TextView tipText,
      @androidx.annotation.NonNull LinearLayout writingLayout,
      @androidx.annotation.NonNull Toolbar toolbar,
      @androidx.annotation.NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.banner = banner;
    this.collapsingToolbar = collapsingToolbar;
    this.contentLayout = contentLayout;
    this.homeFunctionGrid = homeFunctionGrid;
    this.createLayout = createLayout;
    this.createText = createText;
    this.rewriteLayout = rewriteLayout;
    this.rewriteText = rewriteText;
    this.searchIcon = searchIcon;
    this.slidingTabLayout = slidingTabLayout;
    this.tipText = tipText;
    this.writingLayout = writingLayout;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @Override
  @androidx.annotation.NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Returns a detached view; the root's layout attributes are not applied because no parent is
   * supplied.
   */
  @androidx.annotation.NonNull
  public static FragmentHomeBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static FragmentHomeBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so the returned View is the layout root and not parent,
    // which is what bind needs.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true; a null parent throws a
      // NullPointerException on this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static FragmentHomeBinding bind(@androidx.annotation.NonNull View rootView) {
    // Each lookup stores its ID first so a missing view can be named in the exception.
    int id;
    // The labeled block serves as a forward jump: any break skips the return and lands on the
    // error path after the block.
    missingId: {
      id = R.id.appbar;
      AppBarLayout appBar = rootView.findViewById(R.id.appbar);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.banner;
      ImageView banner = rootView.findViewById(R.id.banner);
      if (banner == null) {
        break missingId;
      }

      id = R.id.collapsingToolbar;
      // IDs here come from the layout's names, such as collapsingToolbar and viewpager; renaming
      // one in the XML breaks compilation here until both uses are updated.
      CollapsingToolbarLayout collapsingToolbar = rootView.findViewById(R.id.collapsingToolbar);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.content_ll;
      LinearLayout contentLayout = rootView.findViewById(R.id.content_ll);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.home_function_gv;
      // findViewById is generic, so the result is cast to the declared type on assignment; a view
      // of a different class under this ID fails with ClassCastException.
      GridViewForScrollView homeFunctionGrid = rootView.findViewById(R.id.home_function_gv);
      if (homeFunctionGrid == null) {
        break missingId;
      }

      id = R.id.m_create_ll;
      LinearLayout createLayout = rootView.findViewById(R.id.m_create_ll);
      if (createLayout == null) {
        break missingId;
      }

      id = R.id.m_create_tv;
      TextView createText = rootView.findViewById(R.id.m_create_tv);
      if (createText == null) {
        break missingId;
      }

      id = R.id.m_rewrite_ll;
      LinearLayout rewriteLayout = rootView.findViewById(R.id.m_rewrite_ll);
      if (rewriteLayout == null) {
        break missingId;
      }

      id = R.id.m_rewrite_tv;
      TextView rewriteText = rootView.findViewById(R.id.m_rewrite_tv);
      if (rewriteText == null) {
        break missingId;
      }

      id = R.id.m_search_iv;
      ImageView searchIcon = rootView.findViewById(R.id.m_search_iv);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.m_slide_tab;
      SlidingTabLayout slidingTabLayout = rootView.findViewById(R.id.m_slide_tab);
      if (slidingTabLayout == null) {
        break missingId;
      }

      id = R.id.m_tip_tv;
      TextView tipText = rootView.findViewById(R.id.m_tip_tv);
      if (tipText == null) {
        break missingId;
      }

      id = R.id.m_writing_ll;
      LinearLayout writingLayout = rootView.findViewById(R.id.m_writing_ll);
      if (writingLayout == null) {
        break missingId;
      }

      id = R.id.tb_home_title;
      Toolbar toolbar = rootView.findViewById(R.id.tb_home_title);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager viewPager = rootView.findViewById(R.id.viewpager);
      if (viewPager == null) {
        break missingId;
      }

      // All fifteen lookups succeeded; the root cast fails with ClassCastException unless the
      // layout root is a CoordinatorLayout.
      return new FragmentHomeBinding((CoordinatorLayout) rootView, appBar, banner,
          collapsingToolbar, contentLayout, homeFunctionGrid, createLayout, createText,
          rewriteLayout, rewriteText, searchIcon, slidingTabLayout, tipText, writingLayout, toolbar,
          viewPager);
    }
    // Example: if m_tip_tv is absent but the eleven views checked before it exist, the checks stop
    // there and the message ends with the resource name of m_tip_tv.
    String missingId = rootView.getResources().getResourceName(id);
    // Later missing views go unreported until this one is restored.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
