/*
 * Connects item clicks on the two MaterialFragment grids to their handlers: m_tools_gv to
 * OnToolsItemClick and m_txt_gv to OnTxtItemClick, each given the clicked position. unbind removes
 * both listeners and drops the view references.
 */
package com.my.xze.xzui.fragment;

import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.xze.R;

public class MaterialFragment_ViewBinding implements Unbinder {
  private MaterialFragment target;

  private View toolsGridView;

  private View txtGridView;

  @UiThread
  public MaterialFragment_ViewBinding(final MaterialFragment target, View source) {
    this.target = target;

    // Each grid must exist in the inflated layout; a missing one stops binding with an error
    // naming its method.
    toolsGridView = Utils.findRequiredView(source, R.id.m_tools_gv, "method 'OnToolsItemClick'");
    ((AdapterView<?>) toolsGridView).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.OnToolsItemClick(p2);
      }
    });
    txtGridView = Utils.findRequiredView(source, R.id.m_txt_gv, "method 'OnTxtItemClick'");
    ((AdapterView<?>) txtGridView).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.OnTxtItemClick(p2);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target serves as the bound flag, so calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    ((AdapterView<?>) toolsGridView).setOnItemClickListener(null);
    toolsGridView = null;
    ((AdapterView<?>) txtGridView).setOnItemClickListener(null);
    txtGridView = null;

  }
}
