/*
 * Wraps the inflated popup_movie_area layout, exposing a ConstraintLayout child, a RecyclerView,
 * and the root itself under the field root. bind looks up the two children by id and builds the
 * binding, or throws a NullPointerException naming the id it could not find.
 */
package com.my.xze.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.my.xze.R;

public final class PopupMovieAreaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout moreCl;

  /**
   * Same object as rootView, cast in bind. It is a public alias for what getRoot() returns.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final RecyclerView recyclerView;

  private PopupMovieAreaBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout moreCl, @NonNull ConstraintLayout root,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.moreCl = moreCl;
    this.root = root;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupMovieAreaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupMovieAreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popup_movie_area, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupMovieAreaBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be named.
    int id;
    missingId: {
      id = R.id.more_cl;
      ConstraintLayout moreCl = rootView.findViewById(id);
      if (moreCl == null) {
        break missingId;
      }

      // The cast sits between the two lookups. A root that is not a ConstraintLayout throws
      // ClassCastException here, before recycler_view is looked up, even when that view is
      // missing.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      return new PopupMovieAreaBinding((ConstraintLayout) rootView, moreCl, root, recyclerView);
    }
    // Reached by either break. id is more_cl or recycler_view, whichever lookup returned null
    // first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
