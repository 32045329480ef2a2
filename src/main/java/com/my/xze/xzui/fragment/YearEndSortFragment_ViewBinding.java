/*
 * Butter Knife binding for YearEndSortFragment. The constructor finds m_sort_gv in the source view
 * and attaches an item listener that passes the clicked position to target.OnItemClick. unbind
 * removes that listener and clears both references.
 */
package com.my.xze.xzui.fragment;

import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.xze.R;

public class YearEndSortFragment_ViewBinding implements Unbinder {
  private YearEndSortFragment target;

  /**
   * Kept so unbind can detach the listener from the same view.
   */
  private View listView;

  @UiThread
  public YearEndSortFragment_ViewBinding(final YearEndSortFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent; the description string is used in that error
    // message.
    view = Utils.findRequiredView(source, R.id.m_sort_gv, "method 'OnItemClick'");
    listView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.OnItemClick(p2);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is nulled on the first unbind, so any second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    ((AdapterView<?>) listView).setOnItemClickListener(null);
    listView = null;
  }
}
