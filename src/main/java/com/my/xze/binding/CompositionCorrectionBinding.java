/*
 * Gives typed, non-null access to the eighteen child views of the activity_composition_correction
 * layout, plus its ConstraintLayout root. The inflate methods create the view tree from that
 * layout and delegate to bind, which finds each child by id in a fixed order and passes them all
 * to the private constructor. Callers with an already inflated tree can call bind directly. A
 * binding exists only if every lookup succeeded, so no field of a constructed instance is null.
 */
package com.my.xze.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.my.xze.R;

/**
 * 作文批改：activity_composition_correction.xml对应的binding类
 */
public final class CompositionCorrectionBinding implements ViewBinding {
  /**
   * The top-level view, kept private and exposed through getRoot. bind obtains it by casting the
   * view it was given, not by an id lookup.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bottomBackground;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final LinearLayout bottomSheet;

  @NonNull
  public final TextView bottomTitleText;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final TextView fullReviewText;

  @NonNull
  public final LinearLayout fullTextPolishingLayout;

  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final ImageView thirdImage;

  /**
   * Typed as a plain View, so this id may belong to a view of any class without breaking the
   * binding.
   */
  @NonNull
  public final View lineView;

  @NonNull
  public final ImageView markImage;

  @NonNull
  public final TextView numberWordsText;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView resultText;

  @NonNull
  public final TextView saveText;

  @NonNull
  public final TextView scoreMarkerText;

  @NonNull
  public final TextView shareText;

  /**
   * Private, so every instance comes from bind, which has already confirmed that each argument was
   * found.
   */
  private CompositionCorrectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView bottomBackground, @NonNull LinearLayout bottomLayout,
      @NonNull LinearLayout bottomSheet, @NonNull TextView bottomTitleText,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull TextView fullReviewText,
      @NonNull LinearLayout fullTextPolishingLayout, @NonNull ImageView firstImage,
      @NonNull ImageView secondImage, @NonNull ImageView thirdImage, @NonNull View lineView,
      @NonNull ImageView markImage, @NonNull TextView numberWordsText,
      @NonNull RecyclerView recyclerView, @NonNull TextView resultText, @NonNull TextView saveText,
      @NonNull TextView scoreMarkerText, @NonNull TextView shareText) {
    this.rootView = rootView;
    this.bottomBackground = bottomBackground;
    this.bottomLayout = bottomLayout;
    this.bottomSheet = bottomSheet;
    this.bottomTitleText = bottomTitleText;
    this.coordinatorLayout = coordinatorLayout;
    this.fullReviewText = fullReviewText;
    this.fullTextPolishingLayout = fullTextPolishingLayout;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.thirdImage = thirdImage;
    this.lineView = lineView;
    this.markImage = markImage;
    this.numberWordsText = numberWordsText;
    this.recyclerView = recyclerView;
    this.resultText = resultText;
    this.saveText = saveText;
    this.scoreMarkerText = scoreMarkerText;
    this.shareText = shareText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root gets no layout parameters from a container, and the caller must
   * attach the root itself.
   */
  @NonNull
  public static CompositionCorrectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation always uses attachToRoot false, and the root is added manually afterwards. A
   * non-null parent still lets the root build its layout parameters from the parent. Passing
   * attachToParent true with a null parent fails at addView.
   */
  @NonNull
  public static CompositionCorrectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_composition_correction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CompositionCorrectionBinding bind(@NonNull View rootView) {
    // id holds the first view that could not be found, for the error message
    int id;
    // Each step first sets id and then breaks out of this block on a null result, so the
    // statements after the block see the id of the first view that failed. Worked case: if image2
    // is missing, the lookups from bg_bottom_iv through image1 succeed, id is left as R.id.image2,
    // and image3 onward are never searched. The exception then names image2 only, even if later
    // views are missing as well.
    missingId: {
      id = R.id.bg_bottom_iv;
      ImageView bottomBackground = rootView.findViewById(id);
      if (bottomBackground == null) {
        break missingId;
      }

      id = R.id.bottom_ll;
      LinearLayout bottomLayout = rootView.findViewById(id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.bottom_sheet;
      LinearLayout bottomSheet = rootView.findViewById(id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = R.id.bottom_title_tv;
      TextView bottomTitleText = rootView.findViewById(id);
      if (bottomTitleText == null) {
        break missingId;
      }

      id = R.id.coordinatorLayout;
      CoordinatorLayout coordinatorLayout = rootView.findViewById(id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.full_review_tv;
      TextView fullReviewText = rootView.findViewById(id);
      if (fullReviewText == null) {
        break missingId;
      }

      id = R.id.full_text_polishing_ll;
      LinearLayout fullTextPolishingLayout = rootView.findViewById(id);
      if (fullTextPolishingLayout == null) {
        break missingId;
      }

      id = R.id.image1;
      ImageView firstImage = rootView.findViewById(id);
      if (firstImage == null) {
        break missingId;
      }

      id = R.id.image2;
      ImageView secondImage = rootView.findViewById(id);
      if (secondImage == null) {
        break missingId;
      }

      id = R.id.image3;
      ImageView thirdImage = rootView.findViewById(id);
      if (thirdImage == null) {
        break missingId;
      }

      id = R.id.line_view;
      View lineView = rootView.findViewById(id);
      if (lineView == null) {
        break missingId;
      }

      id = R.id.mark_iv;
      ImageView markImage = rootView.findViewById(id);
      if (markImage == null) {
        break missingId;
      }

      id = R.id.number_words_tv;
      TextView numberWordsText = rootView.findViewById(id);
      if (numberWordsText == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.result_tv;
      TextView resultText = rootView.findViewById(id);
      if (resultText == null) {
        break missingId;
      }

      id = R.id.save_tv;
      TextView saveText = rootView.findViewById(id);
      if (saveText == null) {
        break missingId;
      }

      id = R.id.score_marker_tv;
      TextView scoreMarkerText = rootView.findViewById(id);
      if (scoreMarkerText == null) {
        break missingId;
      }

      id = R.id.share_tv;
      TextView shareText = rootView.findViewById(id);
      if (shareText == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeeded. The cast throws a ClassCastException if
      // the view passed to bind is not a ConstraintLayout.
      return new CompositionCorrectionBinding((ConstraintLayout) rootView, bottomBackground,
          bottomLayout, bottomSheet, bottomTitleText, coordinatorLayout, fullReviewText,
          fullTextPolishingLayout, firstImage, secondImage, thirdImage, lineView, markImage,
          numberWordsText, recyclerView, resultText, saveText, scoreMarkerText, shareText);
    }
    // Converts the stored numeric id into its resource name, so the error message identifies the
    // view by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
