/*
 * Gives typed access to the views of the activity_movie_edit layout, so callers read final fields
 * instead of looking up views by id each time. Both inflate overloads inflate the layout and then
 * call bind; a caller can also pass an already inflated root to bind directly. bind looks up each
 * required id under the root and passes the included view to IncludeBinding.bind. It builds the
 * instance only when every lookup succeeds, and otherwise throws naming the first id it could not
 * find.
 */
package com.my.xze.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.my.xze.R;

public final class ActivityMovieEditBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the object returned by IncludeBinding.bind for the view with id include, not that view
   * itself.
   */
  @NonNull
  public final IncludeBinding include;

  @NonNull
  public final TextView intelligentRewriteTv;

  @NonNull
  public final TextView manualRewriteTv;

  @NonNull
  public final ConstraintLayout originalSentenceCl;

  @NonNull
  public final ScrollView originalSentenceSv;

  @NonNull
  public final TextView originalSentenceTv;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Typed as plain View, so only View members are available on it without a cast.
   */
  @NonNull
  public final View view1;

  private ActivityMovieEditBinding(@NonNull ConstraintLayout rootView,
      @NonNull IncludeBinding include, @NonNull TextView intelligentRewriteTv,
      @NonNull TextView manualRewriteTv, @NonNull ConstraintLayout originalSentenceCl,
      @NonNull ScrollView originalSentenceSv, @NonNull TextView originalSentenceTv,
      @NonNull RecyclerView recyclerView, @NonNull View view1) {
    this.rootView = rootView;
    this.include = include;
    this.intelligentRewriteTv = intelligentRewriteTv;
    this.manualRewriteTv = manualRewriteTv;
    this.originalSentenceCl = originalSentenceCl;
    this.originalSentenceSv = originalSentenceSv;
    this.originalSentenceTv = originalSentenceTv;
    this.recyclerView = recyclerView;
    this.view1 = view1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMovieEditBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a parent and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMovieEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with false so it still supplies layout parameters while this method
    // decides about attaching; when attachToParent is true, parent must be non-null or addView
    // throws.
    View root = inflater.inflate(R.layout.activity_movie_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMovieEditBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // For example, if manual_rewrite_tv is absent, id still holds R.id.manual_rewrite_tv at the
    // break, and the ids after it are never checked.
    missingId: {
      id = R.id.include;
      View include = rootView.findViewById(id);
      if (include == null) {
        break missingId;
      }
      // This runs before the remaining lookups, so any exception it throws comes out ahead of a
      // missing-id error for a later view.
      IncludeBinding binding_include = IncludeBinding.bind(include);

      id = R.id.intelligent_rewrite_tv;
      TextView intelligentRewriteTv = rootView.findViewById(id);
      if (intelligentRewriteTv == null) {
        break missingId;
      }

      id = R.id.manual_rewrite_tv;
      TextView manualRewriteTv = rootView.findViewById(id);
      if (manualRewriteTv == null) {
        break missingId;
      }

      id = R.id.original_sentence_cl;
      ConstraintLayout originalSentenceCl = rootView.findViewById(id);
      if (originalSentenceCl == null) {
        break missingId;
      }

      id = R.id.original_sentence_sv;
      ScrollView originalSentenceSv = rootView.findViewById(id);
      if (originalSentenceSv == null) {
        break missingId;
      }

      id = R.id.original_sentence_tv;
      TextView originalSentenceTv = rootView.findViewById(id);
      if (originalSentenceTv == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.view_1;
      View view1 = rootView.findViewById(id);
      if (view1 == null) {
        break missingId;
      }

      // The root is cast without a check, so a root that is not a ConstraintLayout throws
      // ClassCastException even when every id was found.
      return new ActivityMovieEditBinding((ConstraintLayout) rootView, binding_include,
          intelligentRewriteTv, manualRewriteTv, originalSentenceCl, originalSentenceSv,
          originalSentenceTv, recyclerView, view1);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
