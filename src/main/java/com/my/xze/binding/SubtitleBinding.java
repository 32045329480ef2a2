/*
 * Gives typed, non-null access to the seven child views of the activity_subtitle layout, whose
 * root is a LinearLayout. Both inflate methods build the view tree from that layout and pass its
 * root to bind. bind looks up each child by id in a fixed order and passes them to the private
 * constructor, so a binding can only exist once all of them are found.
 */
package com.my.xze.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.my.xze.R;
import com.my.xze.utils.widget.ChineseNumberEditText;

/**
 * activity_subtitle.xml对应的binding类
 */
public final class SubtitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView copyText;

  @NonNull
  public final LinearLayout createLayout;

  @NonNull
  public final TextView createText;

  @NonNull
  public final LinearLayout deleteLayout;

  @NonNull
  public final ChineseNumberEditText inputEditText;

  @NonNull
  public final TextView resultText;

  @NonNull
  public final TextView sizeText;

  /**
   * Private, so instances come only from bind, after every argument has been checked for null.
   */
  private SubtitleBinding(@NonNull LinearLayout rootView, @NonNull TextView copyText,
      @NonNull LinearLayout createLayout, @NonNull TextView createText,
      @NonNull LinearLayout deleteLayout, @NonNull ChineseNumberEditText inputEditText,
      @NonNull TextView resultText, @NonNull TextView sizeText) {
    this.rootView = rootView;
    this.copyText = copyText;
    this.createLayout = createLayout;
    this.createText = createText;
    this.deleteLayout = deleteLayout;
    this.inputEditText = inputEditText;
    this.resultText = resultText;
    this.sizeText = sizeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root receives no container layout parameters and is not
   * attached anywhere.
   */
  @NonNull
  public static SubtitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is always false in the inflate call, and the root is added to parent afterwards.
   * The parent, if present, still provides layout parameters for the root. With attachToParent
   * true, parent must be non-null.
   */
  @NonNull
  public static SubtitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_subtitle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubtitleBinding bind(@NonNull View rootView) {
    // id holds the first view that could not be found, for the error message
    int id;
    // Each lookup assigns id before searching, and a null result breaks to the code after this
    // block, so id then holds the first missing view. For instance, if m_create_tv is absent, copy
    // and create-layout succeed, and the error names m_create_tv. m_delete_ll and the later views
    // are not checked.
    missingId: {
      id = R.id.m_copy_tv;
      TextView copyText = rootView.findViewById(id);
      if (copyText == null) {
        break missingId;
      }

      id = R.id.m_create_ll;
      LinearLayout createLayout = rootView.findViewById(id);
      if (createLayout == null) {
        break missingId;
      }

      id = R.id.m_create_tv;
      TextView createText = rootView.findViewById(id);
      if (createText == null) {
        break missingId;
      }

      id = R.id.m_delete_ll;
      LinearLayout deleteLayout = rootView.findViewById(id);
      if (deleteLayout == null) {
        break missingId;
      }

      id = R.id.m_input_et;
      ChineseNumberEditText inputEditText = rootView.findViewById(id);
      if (inputEditText == null) {
        break missingId;
      }

      id = R.id.m_result_tv;
      TextView resultText = rootView.findViewById(id);
      if (resultText == null) {
        break missingId;
      }

      id = R.id.m_size_tv;
      TextView sizeText = rootView.findViewById(id);
      if (sizeText == null) {
        break missingId;
      }

      // Runs only once all seven views were found. The cast requires the layout's top element to
      // be a LinearLayout.
      return new SubtitleBinding((LinearLayout) rootView, copyText, createLayout, createText,
          deleteLayout, inputEditText, resultText, sizeText);
    }
    // Turns the failing numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
