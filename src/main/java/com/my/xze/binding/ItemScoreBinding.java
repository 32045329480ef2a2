/*
 * Binds the item_score layout's name text, progress bar and score text to typed fields under a
 * LinearLayout root. inflate builds the view tree and passes its root to bind. bind looks up the
 * children in the order name_tv, progress_bar, score_tv and throws on the first one missing, so
 * every field of a returned binding is non-null.
 */
package com.my.xze.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.my.xze.R;

public final class ItemScoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView nameTv;

  /**
   * Found by id progress_bar and cast to ProgressBar. A view of another type at that id makes bind
   * throw ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView scoreTv;

  private ItemScoreBinding(@NonNull LinearLayout rootView, @NonNull TextView nameTv,
      @NonNull ProgressBar progressBar, @NonNull TextView scoreTv) {
    this.rootView = rootView;
    this.nameTv = nameTv;
    this.progressBar = progressBar;
    this.scoreTv = scoreTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemScoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemScoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_score, parent, false);
    // parent must be non-null here. When attachToParent is false, the root is returned unattached
    // and the caller adds it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemScoreBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error names the first missing view.
    int id;
    missingId: {
      id = R.id.name_tv;
      TextView nameTv = (TextView) rootView.findViewById(id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = (ProgressBar) rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.score_tv;
      TextView scoreTv = (TextView) rootView.findViewById(id);
      if (scoreTv == null) {
        break missingId;
      }

      // rootView is cast only after all three children are found, so a missing child is reported
      // even when the root has the wrong type.
      return new ItemScoreBinding((LinearLayout) rootView, nameTv, progressBar, scoreTv);
    }
    // For example, if progress_bar is absent, id holds that id when the check breaks, so the
    // message ends in id/progress_bar and score_tv is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
