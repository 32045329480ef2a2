/*
 * Binding for the shared title bar. bind wraps the given view without searching its children, so
 * it never fails for a missing view, and titleLayout and getRoot both return that same view.
 */
package com.my.xze.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * include_title.xml（页面标题栏）对应的binding类：titleLayout 为标题栏本身
 */
public final class TitleBarBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View titleLayout;

  private TitleBarBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.titleLayout = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleBarBinding bind(@NonNull View rootView) {
    return new TitleBarBinding(rootView);
  }
}
