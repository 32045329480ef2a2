/*
 * Gives typed, non-null access to the views of the fragment_history_records_ai_draw_list layout,
 * whose root is a SmartRefreshLayout. The inflate methods build that tree and pass its root to
 * bind, which checks each required child by id and returns a binding only when every child is
 * present.
 */
package com.my.xze.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.my.xze.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * fragment_history_records_ai_draw_list.xml对应的binding类
 */
public final class HistoryRecordsBinding implements ViewBinding {
  @NonNull
  private final SmartRefreshLayout rootView;

  @NonNull
  public final RecyclerView drawList;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final ImageView emptyImage;

  private HistoryRecordsBinding(@NonNull SmartRefreshLayout rootView,
      @NonNull RecyclerView drawList, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull ImageView emptyImage) {
    this.rootView = rootView;
    this.drawList = drawList;
    this.refreshLayout = refreshLayout;
    this.emptyImage = emptyImage;
  }

  @Override
  @NonNull
  public SmartRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HistoryRecordsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HistoryRecordsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false even when attaching, and the root is then added manually.
    // Passing attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_history_records_ai_draw_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HistoryRecordsBinding bind(@NonNull View rootView) {
    // id holds the first view that could not be found, for the error message
    int id;
    missingId: {
      id = R.id.ai_draw_rv;
      RecyclerView drawList = rootView.findViewById(id);
      if (drawList == null) {
        break missingId;
      }

      // The refresh layout is the root view itself, so refreshLayout and getRoot return the same
      // object. Because this cast runs before the empty_iv lookup, a root of another type throws a
      // ClassCastException even when empty_iv would also be missing.
      SmartRefreshLayout refreshLayout = (SmartRefreshLayout) rootView;

      id = R.id.empty_iv;
      ImageView emptyImage = rootView.findViewById(id);
      if (emptyImage == null) {
        break missingId;
      }

      return new HistoryRecordsBinding((SmartRefreshLayout) rootView, drawList, refreshLayout,
          emptyImage);
    }
    // Reports the id of the first child that could not be found, by its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
