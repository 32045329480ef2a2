/*
 * Connects item clicks on the search grid (search_sort_gv) to MaterialFragment2.OnItemClick,
 * passing the clicked position, and removes that connection on unbind.
 */
package com.my.xze.xzui.fragment;

import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.xze.R;

public class MaterialFragment2_ViewBinding implements Unbinder {
  private MaterialFragment2 target;

  private View searchSortView;

  @UiThread
  public MaterialFragment2_ViewBinding(final MaterialFragment2 target, View source) {
    this.target = target;

    // findRequiredView fails when the view is absent, and the string names the bound method in
    // that error.
    searchSortView = Utils.findRequiredView(source, R.id.search_sort_gv, "method 'OnItemClick'");
    ((AdapterView<?>) searchSortView).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.OnItemClick(p2);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is nulled on the first unbind, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    ((AdapterView<?>) searchSortView).setOnItemClickListener(null);
    searchSortView = null;

  }
}
