/*
 * Gives typed access to the views of the activity_original layout. Both inflate overloads end in
 * bind; a caller can also pass an existing root straight to bind. bind looks up the ids one by one
 * in the same order as the constructor parameters. It stops at the first id that has no matching
 * view and throws with that id's resource name. Otherwise it passes every found view to the
 * private constructor, so a returned instance has no null fields. Several field names differ from
 * their ids, so to find a field's view in the layout, use the id that bind looks up.
 */
package com.my.xze.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.my.baseutils.widget.GradientView;
import com.my.xze.R;
import com.my.xze.utils.widget.ChineseNumberEditText;

public final class ActivityOriginalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView aiSynthesisStatement;

  @NonNull
  public final TextView copyExtractionTv;

  /**
   * Comes from genre_iv, beside genre_ll and genre_tv; the person_ and tone_ fields below form the
   * same icon, layout and text triples.
   */
  @NonNull
  public final ImageView genreIv;

  @NonNull
  public final LinearLayout genreLl;

  @NonNull
  public final TextView genreTv;

  /**
   * From bottomLl through sizeTv, each field drops the m_ prefix of its id, e.g. bottomLl is
   * looked up as m_bottom_ll.
   */
  @NonNull
  public final LinearLayout bottomLl;

  @NonNull
  public final TextView compareTv;

  @NonNull
  public final TextView copyTv;

  @NonNull
  public final LinearLayout deleteLl;

  /**
   * Its view is looked up as m_example_tv but typed GradientView, so that view must be a
   * GradientView or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final GradientView exampleTv;

  /**
   * Bound to the id m_hign_original_tv exactly as written; renaming the id in the layout without
   * changing this lookup makes bind throw.
   */
  @NonNull
  public final TextView highOriginalTv;

  /**
   * The view with id m_input_et must be a ChineseNumberEditText or a subclass for the typed
   * assignment in bind to succeed.
   */
  @NonNull
  public final ChineseNumberEditText inputEt;

  @NonNull
  public final TextView originalityTv;

  @NonNull
  public final TextView resultTv;

  @NonNull
  public final TextView saveTv;

  @NonNull
  public final TextView sizeTv;

  /**
   * Looked up as nested_scrollview.
   */
  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final RecyclerView originalExtraFunction;

  @NonNull
  public final ImageView personIv;

  @NonNull
  public final LinearLayout personLl;

  @NonNull
  public final TextView personTv;

  @NonNull
  public final LinearLayout photoFetchLl;

  /**
   * Must be an AppCompatSeekBar in the layout; a plain SeekBar there would not satisfy the
   * assignment in bind.
   */
  @NonNull
  public final AppCompatSeekBar rewriteIntensitySeekBar;

  /**
   * Looked up as rl_vip_card, and typed as RelativeLayout, so the layout must declare that view as
   * a RelativeLayout or a subclass.
   */
  @NonNull
  public final RelativeLayout vipCardLayout;

  @NonNull
  public final TextView secondaryCreationTv;

  @NonNull
  public final TextView showRewriteIntensity;

  @NonNull
  public final ImageView toneIv;

  @NonNull
  public final LinearLayout toneLl;

  @NonNull
  public final TextView toneTv;

  /**
   * Looked up as tv_rest_num, the last id bind checks.
   */
  @NonNull
  public final TextView restNumTv;

  /**
   * Private, so bind is the only way to create an instance, and it calls this only after every
   * view has been found.
   */
  private ActivityOriginalBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView aiSynthesisStatement, @NonNull TextView copyExtractionTv,
      @NonNull ImageView genreIv, @NonNull LinearLayout genreLl, @NonNull TextView genreTv,
      @NonNull LinearLayout bottomLl, @NonNull TextView compareTv, @NonNull TextView copyTv,
      @NonNull LinearLayout deleteLl, @NonNull GradientView exampleTv,
      @NonNull TextView highOriginalTv, @NonNull ChineseNumberEditText inputEt,
      @NonNull TextView originalityTv, @NonNull TextView resultTv, @NonNull TextView saveTv,
      @NonNull TextView sizeTv, @NonNull NestedScrollView nestedScrollView,
      @NonNull RecyclerView originalExtraFunction, @NonNull ImageView personIv,
      @NonNull LinearLayout personLl, @NonNull TextView personTv,
      @NonNull LinearLayout photoFetchLl, @NonNull AppCompatSeekBar rewriteIntensitySeekBar,
      @NonNull RelativeLayout vipCardLayout, @NonNull TextView secondaryCreationTv,
      @NonNull TextView showRewriteIntensity, @NonNull ImageView toneIv,
      @NonNull LinearLayout toneLl, @NonNull TextView toneTv, @NonNull TextView restNumTv) {
    this.rootView = rootView;
    this.aiSynthesisStatement = aiSynthesisStatement;
    this.copyExtractionTv = copyExtractionTv;
    this.genreIv = genreIv;
    this.genreLl = genreLl;
    this.genreTv = genreTv;
    this.bottomLl = bottomLl;
    this.compareTv = compareTv;
    this.copyTv = copyTv;
    this.deleteLl = deleteLl;
    this.exampleTv = exampleTv;
    this.highOriginalTv = highOriginalTv;
    this.inputEt = inputEt;
    this.originalityTv = originalityTv;
    this.resultTv = resultTv;
    this.saveTv = saveTv;
    this.sizeTv = sizeTv;
    this.nestedScrollView = nestedScrollView;
    this.originalExtraFunction = originalExtraFunction;
    this.personIv = personIv;
    this.personLl = personLl;
    this.personTv = personTv;
    this.photoFetchLl = photoFetchLl;
    this.rewriteIntensitySeekBar = rewriteIntensitySeekBar;
    this.vipCardLayout = vipCardLayout;
    this.secondaryCreationTv = secondaryCreationTv;
    this.showRewriteIntensity = showRewriteIntensity;
    this.toneIv = toneIv;
    this.toneLl = toneLl;
    this.toneTv = toneTv;
    this.restNumTv = restNumTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOriginalBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent layout parameters and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOriginalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with false so it can supply layout parameters while attaching stays
    // under this method's control; when attachToParent is true, parent must be non-null or addView
    // throws.
    View root = inflater.inflate(R.layout.activity_original, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOriginalBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // For example, if tone_ll is absent, the message names tone_ll and the lookups for tone_tv and
    // tv_rest_num never run. A view whose id is found but whose class does not match the local's
    // type throws ClassCastException at that assignment, not a missing-view error.
    missingId: {
      id = R.id.ai_synthesis_statement;
      TextView aiSynthesisStatement = rootView.findViewById(id);
      if (aiSynthesisStatement == null) {
        break missingId;
      }

      id = R.id.copy_extraction_tv;
      TextView copyExtractionTv = rootView.findViewById(id);
      if (copyExtractionTv == null) {
        break missingId;
      }

      id = R.id.genre_iv;
      ImageView genreIv = rootView.findViewById(id);
      if (genreIv == null) {
        break missingId;
      }

      id = R.id.genre_ll;
      LinearLayout genreLl = rootView.findViewById(id);
      if (genreLl == null) {
        break missingId;
      }

      id = R.id.genre_tv;
      TextView genreTv = rootView.findViewById(id);
      if (genreTv == null) {
        break missingId;
      }

      id = R.id.m_bottom_ll;
      LinearLayout bottomLl = rootView.findViewById(id);
      if (bottomLl == null) {
        break missingId;
      }

      id = R.id.m_compare_tv;
      TextView compareTv = rootView.findViewById(id);
      if (compareTv == null) {
        break missingId;
      }

      id = R.id.m_copy_tv;
      TextView copyTv = rootView.findViewById(id);
      if (copyTv == null) {
        break missingId;
      }

      id = R.id.m_delete_ll;
      LinearLayout deleteLl = rootView.findViewById(id);
      if (deleteLl == null) {
        break missingId;
      }

      id = R.id.m_example_tv;
      GradientView exampleTv = rootView.findViewById(id);
      if (exampleTv == null) {
        break missingId;
      }

      id = R.id.m_hign_original_tv;
      TextView highOriginalTv = rootView.findViewById(id);
      if (highOriginalTv == null) {
        break missingId;
      }

      id = R.id.m_input_et;
      // findViewById returns its generic type unchecked, so the class check happens here, on
      // assignment to the ChineseNumberEditText local.
      ChineseNumberEditText inputEt = rootView.findViewById(id);
      if (inputEt == null) {
        break missingId;
      }

      id = R.id.m_originality_tv;
      TextView originalityTv = rootView.findViewById(id);
      if (originalityTv == null) {
        break missingId;
      }

      id = R.id.m_result_tv;
      TextView resultTv = rootView.findViewById(id);
      if (resultTv == null) {
        break missingId;
      }

      id = R.id.m_save_tv;
      TextView saveTv = rootView.findViewById(id);
      if (saveTv == null) {
        break missingId;
      }

      id = R.id.m_size_tv;
      TextView sizeTv = rootView.findViewById(id);
      if (sizeTv == null) {
        break missingId;
      }

      id = R.id.nested_scrollview;
      NestedScrollView nestedScrollView = rootView.findViewById(id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.original_extra_function;
      RecyclerView originalExtraFunction = rootView.findViewById(id);
      if (originalExtraFunction == null) {
        break missingId;
      }

      id = R.id.person_iv;
      ImageView personIv = rootView.findViewById(id);
      if (personIv == null) {
        break missingId;
      }

      id = R.id.person_ll;
      LinearLayout personLl = rootView.findViewById(id);
      if (personLl == null) {
        break missingId;
      }

      id = R.id.person_tv;
      TextView personTv = rootView.findViewById(id);
      if (personTv == null) {
        break missingId;
      }

      id = R.id.photo_fetch_ll;
      LinearLayout photoFetchLl = rootView.findViewById(id);
      if (photoFetchLl == null) {
        break missingId;
      }

      id = R.id.rewrite_intensity_seek_bar;
      AppCompatSeekBar rewriteIntensitySeekBar = rootView.findViewById(id);
      if (rewriteIntensitySeekBar == null) {
        break missingId;
      }

      id = R.id.rl_vip_card;
      RelativeLayout vipCardLayout = rootView.findViewById(id);
      if (vipCardLayout == null) {
        break missingId;
      }

      id = R.id.secondary_creation_tv;
      TextView secondaryCreationTv = rootView.findViewById(id);
      if (secondaryCreationTv == null) {
        break missingId;
      }

      id = R.id.show_rewrite_intensity;
      TextView showRewriteIntensity = rootView.findViewById(id);
      if (showRewriteIntensity == null) {
        break missingId;
      }

      id = R.id.tone_iv;
      ImageView toneIv = rootView.findViewById(id);
      if (toneIv == null) {
        break missingId;
      }

      id = R.id.tone_ll;
      LinearLayout toneLl = rootView.findViewById(id);
      if (toneLl == null) {
        break missingId;
      }

      id = R.id.tone_tv;
      TextView toneTv = rootView.findViewById(id);
      if (toneTv == null) {
        break missingId;
      }

      id = R.id.tv_rest_num;
      TextView restNumTv = rootView.findViewById(id);
      if (restNumTv == null) {
        break missingId;
      }

      // The root is cast without a check, so a root that is not a ConstraintLayout throws
      // ClassCastException even after every lookup has succeeded.
      return new ActivityOriginalBinding((ConstraintLayout) rootView, aiSynthesisStatement,
          copyExtractionTv, genreIv, genreLl, genreTv, bottomLl, compareTv, copyTv, deleteLl,
          exampleTv, highOriginalTv, inputEt, originalityTv, resultTv, saveTv, sizeTv,
          nestedScrollView, originalExtraFunction, personIv, personLl, personTv, photoFetchLl,
          rewriteIntensitySeekBar, vipCardLayout, secondaryCreationTv, showRewriteIntensity, toneIv,
          toneLl, toneTv, restNumTv);
    }
    // getResourceName turns the failing numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
