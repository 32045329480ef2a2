/*
 * Gives typed, non-null access to the views of the activity_extract_word layout. Both inflate
 * methods build the view tree from that layout and pass its root to bind, which looks up each
 * required child by id and hands them all to the private constructor. Code that already holds an
 * inflated tree can call bind directly.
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

import com.my.baseutils.widget.ListViewForScrollView;
import com.my.xze.R;
import com.my.xze.utils.widget.ChineseNumberEditText;

/**
 * activity_extract_word.xml对应的binding类
 */
public final class ActivityExtractWordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout compareLayout;

  @NonNull
  public final ListViewForScrollView compareListView;

  @NonNull
  public final TextView copyText;

  @NonNull
  public final LinearLayout deleteLayout;

  @NonNull
  public final TextView extractText;

  @NonNull
  public final ChineseNumberEditText inputEditText;

  @NonNull
  public final TextView sizeText;

  /**
   * Private, so bind is the only way to create a binding, and bind has already checked every
   * argument for null.
   */
  private ActivityExtractWordBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout compareLayout, @NonNull ListViewForScrollView compareListView,
      @NonNull TextView copyText, @NonNull LinearLayout deleteLayout,
      @NonNull TextView extractText, @NonNull ChineseNumberEditText inputEditText,
      @NonNull TextView sizeText) {
    this.rootView = rootView;
    this.compareLayout = compareLayout;
    this.compareListView = compareListView;
    this.copyText = copyText;
    this.deleteLayout = deleteLayout;
    this.extractText = extractText;
    this.inputEditText = inputEditText;
    this.sizeText = sizeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExtractWordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is always inflated with attachToRoot false, so a given parent only supplies layout
   * parameters for the root, and the root is then added by hand. If attachToParent is true, parent
   * must not be null, because addView is called on it.
   */
  @NonNull
  public static ActivityExtractWordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_extract_word, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExtractWordBinding bind(@NonNull View rootView) {
    // id holds the first view that could not be found, for the error message
    int id;
    // Each lookup stores its id before searching, and a null result breaks out of this block.
    // After a break, id therefore names the first missing view, and later views are never
    // searched. For example, if m_delete_ll is absent, id ends as R.id.m_delete_ll.
    missingId: {
      id = R.id.m_compare_ll;
      LinearLayout compareLayout = rootView.findViewById(id);
      if (compareLayout == null) {
        break missingId;
      }

      id = R.id.m_compare_lv;
      ListViewForScrollView compareListView = rootView.findViewById(id);
      if (compareListView == null) {
        break missingId;
      }

      id = R.id.m_copy_tv;
      TextView copyText = rootView.findViewById(id);
      if (copyText == null) {
        break missingId;
      }

      id = R.id.m_delete_ll;
      LinearLayout deleteLayout = rootView.findViewById(id);
      if (deleteLayout == null) {
        break missingId;
      }

      id = R.id.m_extract_tv;
      TextView extractText = rootView.findViewById(id);
      if (extractText == null) {
        break missingId;
      }

      id = R.id.m_input_et;
      ChineseNumberEditText inputEditText = rootView.findViewById(id);
      if (inputEditText == null) {
        break missingId;
      }

      id = R.id.m_size_tv;
      TextView sizeText = rootView.findViewById(id);
      if (sizeText == null) {
        break missingId;
      }

      // This line is reached only when all seven views were found. The cast requires the layout's
      // top element to be a LinearLayout.
      return new ActivityExtractWordBinding((LinearLayout) rootView, compareLayout, compareListView,
          copyText, deleteLayout, extractText, inputEditText, sizeText);
    }
    // getResourceName turns the numeric id into its readable resource name, so the exception tells
    // which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
