/*
 * Binds the views of the activity_teleprompter layout to typed final fields, so callers reach each
 * view without their own lookups. A binding is made in one of two ways: inflate inflates the
 * layout, optionally adds it to a parent and hands the root to bind, or a caller passes an already
 * inflated root straight to bind. bind looks up all twenty-eight required children by id in a
 * fixed order. It builds the instance only when every one is found, and otherwise throws an error
 * that names the first absent id.
 */
package com.my.xze.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.my.xze.R;
import com.my.xze.camera.AutoFitTextureView;
import com.my.xze.utils.widget.LyricTextView;

public final class ActivityTeleprompterBinding implements ViewBinding {
  /**
   * The view handed to bind, cast to LinearLayout and returned by getRoot. It is a different view
   * from rootLl, which is a child found by id.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView back;

  /**
   * Bound from id m_content_tv. Most fields drop the m_ prefix of their id, while back, scrollview
   * and texture use ids that have no prefix.
   */
  @NonNull
  public final LyricTextView contentTv;

  @NonNull
  public final ImageView down0Iv;

  @NonNull
  public final ImageView down3Iv;

  @NonNull
  public final ImageView down7Iv;

  @NonNull
  public final ImageView downArrow;

  @NonNull
  public final ImageView downIv;

  @NonNull
  public final LinearLayout downLl;

  @NonNull
  public final ImageView downtimeIv;

  @NonNull
  public final ImageView edit2Iv;

  @NonNull
  public final ImageView editArrow;

  @NonNull
  public final ImageView editIv;

  @NonNull
  public final ImageView keywordArrow;

  @NonNull
  public final ImageView keywordIv;

  @NonNull
  public final ConstraintLayout keywordLl;

  @NonNull
  public final ImageView pullIv;

  @NonNull
  public final ImageView ratio1Iv;

  @NonNull
  public final ImageView ratio3Iv;

  @NonNull
  public final ImageView ratio9Iv;

  @NonNull
  public final ImageView ratioArrow;

  @NonNull
  public final ImageView ratioIv;

  @NonNull
  public final LinearLayout ratioLl;

  @NonNull
  public final ImageView recordIv;

  /**
   * A child LinearLayout looked up by id m_root_ll, not the binding's root. Use getRoot for the
   * view that was passed to bind.
   */
  @NonNull
  public final LinearLayout rootLl;

  @NonNull
  public final ImageView setIv;

  @NonNull
  public final TextView timeTv;

  @NonNull
  public final ScrollView scrollview;

  /**
   * Typed as AutoFitTextureView, so the view with id texture must be that class or a subclass, or
   * the cast in bind throws ClassCastException.
   */
  @NonNull
  public final AutoFitTextureView texture;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null. The constructor only stores the references.
   */
  private ActivityTeleprompterBinding(@NonNull LinearLayout rootView, @NonNull ImageView back,
      @NonNull LyricTextView contentTv, @NonNull ImageView down0Iv, @NonNull ImageView down3Iv,
      @NonNull ImageView down7Iv, @NonNull ImageView downArrow, @NonNull ImageView downIv,
      @NonNull LinearLayout downLl, @NonNull ImageView downtimeIv, @NonNull ImageView edit2Iv,
      @NonNull ImageView editArrow, @NonNull ImageView editIv, @NonNull ImageView keywordArrow,
      @NonNull ImageView keywordIv, @NonNull ConstraintLayout keywordLl, @NonNull ImageView pullIv,
      @NonNull ImageView ratio1Iv, @NonNull ImageView ratio3Iv, @NonNull ImageView ratio9Iv,
      @NonNull ImageView ratioArrow, @NonNull ImageView ratioIv, @NonNull LinearLayout ratioLl,
      @NonNull ImageView recordIv, @NonNull LinearLayout rootLl, @NonNull ImageView setIv,
      @NonNull TextView timeTv, @NonNull ScrollView scrollview,
      @NonNull AutoFitTextureView texture) {
    this.rootView = rootView;
    this.back = back;
    this.contentTv = contentTv;
    this.down0Iv = down0Iv;
    this.down3Iv = down3Iv;
    this.down7Iv = down7Iv;
    this.downArrow = downArrow;
    this.downIv = downIv;
    this.downLl = downLl;
    this.downtimeIv = downtimeIv;
    this.edit2Iv = edit2Iv;
    this.editArrow = editArrow;
    this.editIv = editIv;
    this.keywordArrow = keywordArrow;
    this.keywordIv = keywordIv;
    this.keywordLl = keywordLl;
    this.pullIv = pullIv;
    this.ratio1Iv = ratio1Iv;
    this.ratio3Iv = ratio3Iv;
    this.ratio9Iv = ratio9Iv;
    this.ratioArrow = ratioArrow;
    this.ratioIv = ratioIv;
    this.ratioLl = ratioLl;
    this.recordIv = recordIv;
    this.rootLl = rootLl;
    this.setIv = setIv;
    this.timeTv = timeTv;
    this.scrollview = scrollview;
    this.texture = texture;
  }

  /**
   * Overrides ViewBinding.getRoot with the narrower LinearLayout return type, so callers need no
   * cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout params derived from a
   * parent.
   */
  @NonNull
  public static ActivityTeleprompterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because parent.addView is called on it
   * otherwise.
   */
  @NonNull
  public static ActivityTeleprompterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater's own attach flag is always false. Passing parent still lets the inflater build
    // layout params for the root from it, and attaching by hand below means bind always receives
    // the inflated root rather than the parent that inflate would return when attaching.
    View root = inflater.inflate(R.layout.activity_teleprompter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The lookups and null checks all happen in bind, so inflated and externally supplied roots
    // are validated the same way.
    return bind(root);
  }

  /**
   * Precondition: rootView must contain every id below with the listed view type, and must itself
   * be a LinearLayout.
   */
  @NonNull
  public static ActivityTeleprompterBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error names the first missing view.
    int id;
    // Each failed lookup breaks out of this labeled block past the return, so control reaches the
    // throw only while id still holds the id that was just missed.
    missingId: {
      id = R.id.back;
      // findViewById returns the first match in rootView's subtree, rootView included, and the
      // cast assumes that match has the expected type.
      ImageView back = (ImageView) rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.m_content_tv;
      LyricTextView contentTv = (LyricTextView) rootView.findViewById(id);
      if (contentTv == null) {
        break missingId;
      }

      id = R.id.m_down0_iv;
      ImageView down0Iv = (ImageView) rootView.findViewById(id);
      if (down0Iv == null) {
        break missingId;
      }

      // For example, if m_down3_iv is absent, the checks for back, m_content_tv and m_down0_iv
      // pass, id is set to m_down3_iv, and the null check breaks. The message then names
      // m_down3_iv even if later views are missing too.
      id = R.id.m_down3_iv;
      ImageView down3Iv = (ImageView) rootView.findViewById(id);
      if (down3Iv == null) {
        break missingId;
      }

      id = R.id.m_down7_iv;
      ImageView down7Iv = (ImageView) rootView.findViewById(id);
      if (down7Iv == null) {
        break missingId;
      }

      id = R.id.m_down_arrow;
      ImageView downArrow = (ImageView) rootView.findViewById(id);
      if (downArrow == null) {
        break missingId;
      }

      id = R.id.m_down_iv;
      ImageView downIv = (ImageView) rootView.findViewById(id);
      if (downIv == null) {
        break missingId;
      }

      id = R.id.m_down_ll;
      LinearLayout downLl = (LinearLayout) rootView.findViewById(id);
      if (downLl == null) {
        break missingId;
      }

      id = R.id.m_downtime_iv;
      ImageView downtimeIv = (ImageView) rootView.findViewById(id);
      if (downtimeIv == null) {
        break missingId;
      }

      id = R.id.m_edit2_iv;
      ImageView edit2Iv = (ImageView) rootView.findViewById(id);
      if (edit2Iv == null) {
        break missingId;
      }

      id = R.id.m_edit_arrow;
      ImageView editArrow = (ImageView) rootView.findViewById(id);
      if (editArrow == null) {
        break missingId;
      }

      id = R.id.m_edit_iv;
      ImageView editIv = (ImageView) rootView.findViewById(id);
      if (editIv == null) {
        break missingId;
      }

      id = R.id.m_keyword_arrow;
      ImageView keywordArrow = (ImageView) rootView.findViewById(id);
      if (keywordArrow == null) {
        break missingId;
      }

      id = R.id.m_keyword_iv;
      ImageView keywordIv = (ImageView) rootView.findViewById(id);
      if (keywordIv == null) {
        break missingId;
      }

      // The only lookup cast to ConstraintLayout. A LinearLayout at this id would pass the null
      // check but fail the cast.
      id = R.id.m_keyword_ll;
      ConstraintLayout keywordLl = (ConstraintLayout) rootView.findViewById(id);
      if (keywordLl == null) {
        break missingId;
      }

      id = R.id.m_pull_iv;
      ImageView pullIv = (ImageView) rootView.findViewById(id);
      if (pullIv == null) {
        break missingId;
      }

      id = R.id.m_ratio1_iv;
      ImageView ratio1Iv = (ImageView) rootView.findViewById(id);
      if (ratio1Iv == null) {
        break missingId;
      }

      id = R.id.m_ratio3_iv;
      ImageView ratio3Iv = (ImageView) rootView.findViewById(id);
      if (ratio3Iv == null) {
        break missingId;
      }

      id = R.id.m_ratio9_iv;
      ImageView ratio9Iv = (ImageView) rootView.findViewById(id);
      if (ratio9Iv == null) {
        break missingId;
      }

      id = R.id.m_ratio_arrow;
      ImageView ratioArrow = (ImageView) rootView.findViewById(id);
      if (ratioArrow == null) {
        break missingId;
      }

      id = R.id.m_ratio_iv;
      ImageView ratioIv = (ImageView) rootView.findViewById(id);
      if (ratioIv == null) {
        break missingId;
      }

      id = R.id.m_ratio_ll;
      LinearLayout ratioLl = (LinearLayout) rootView.findViewById(id);
      if (ratioLl == null) {
        break missingId;
      }

      id = R.id.m_record_iv;
      ImageView recordIv = (ImageView) rootView.findViewById(id);
      if (recordIv == null) {
        break missingId;
      }

      id = R.id.m_root_ll;
      LinearLayout rootLl = (LinearLayout) rootView.findViewById(id);
      if (rootLl == null) {
        break missingId;
      }

      id = R.id.m_set_iv;
      ImageView setIv = (ImageView) rootView.findViewById(id);
      if (setIv == null) {
        break missingId;
      }

      id = R.id.m_time_tv;
      TextView timeTv = (TextView) rootView.findViewById(id);
      if (timeTv == null) {
        break missingId;
      }

      // scrollview and texture are checked last, so they are reported only when every m_ id before
      // them was found.
      id = R.id.scrollview;
      ScrollView scrollview = (ScrollView) rootView.findViewById(id);
      if (scrollview == null) {
        break missingId;
      }

      id = R.id.texture;
      AutoFitTextureView texture = (AutoFitTextureView) rootView.findViewById(id);
      if (texture == null) {
        break missingId;
      }

      // Reached only when all twenty-eight lookups returned non-null. The root is cast here, after
      // the lookups, so a missing child is reported before a wrong root type is.
      return new ActivityTeleprompterBinding((LinearLayout) rootView, back, contentTv, down0Iv,
          down3Iv, down7Iv, downArrow, downIv, downLl, downtimeIv, edit2Iv, editArrow, editIv,
          keywordArrow, keywordIv, keywordLl, pullIv, ratio1Iv, ratio3Iv, ratio9Iv, ratioArrow,
          ratioIv, ratioLl, recordIv, rootLl, setIv, timeTv, scrollview, texture);
    }
    // getResourceName returns the full package:type/entry name, so the message reads like Missing
    // required view with ID: followed by the package, then :id/m_down3_iv.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means a caller never holds a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
