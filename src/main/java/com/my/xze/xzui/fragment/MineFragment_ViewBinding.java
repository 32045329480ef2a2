/*
 * Connects item clicks on the m_type_lv list to MineFragment.OnItemClick with the clicked
 * position, and detaches the listener on unbind.
 */
package com.my.xze.xzui.fragment;

import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.xze.R;

public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  private View typeListView;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    // Binding fails if m_type_lv is absent from source, and the string appears in that error.
    typeListView = Utils.findRequiredView(source, R.id.m_type_lv, "method 'OnItemClick'");
    ((AdapterView<?>) typeListView).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.OnItemClick(p2);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind call throw.
    target = null;

    ((AdapterView<?>) typeListView).setOnItemClickListener(null);
    typeListView = null;

  }
}
