/*
 * Holds direct references to the views of the activity_change_text layout so callers can reach
 * them without repeated lookups. Both inflate methods end in bind, and a caller that already has
 * an inflated root can call bind directly. bind finds each required view by ID in a fixed order
 * and builds the holder only when every lookup succeeds; otherwise it throws, naming the first
 * missing ID.
 */
package com.my.xze.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.xze.R;

public final class ActivityChangeTextBinding implements androidx.viewbinding.ViewBinding {
  /**
   * Private and exposed through getRoot; typed as LinearLayout because bind casts the root to that
   * type.
   */
  @androidx.annotation.NonNull
  private final LinearLayout rootView;

  @androidx.annotation.NonNull
  public final LinearLayout changeLayout;

  @androidx.annotation.NonNull
  public final TextView changeText;

  @androidx.annotation.NonNull
  public final TextView complicatedText;

  @androidx.annotation.NonNull
  public final TextView copyText;

  @androidx.annotation.NonNull
  public final LinearLayout deleteLayout;

  @androidx.annotation.NonNull
  public final EditText inputEdit;

  @androidx.annotation.NonNull
  public final TextView simpleText;

  @androidx.annotation.NonNull
  public final TextView sizeText;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private ActivityChangeTextBinding(@androidx.annotation.NonNull LinearLayout rootView,
      @androidx.annotation.NonNull LinearLayout changeLayout,
      @androidx.annotation.NonNull TextView changeText,
      @androidx.annotation.NonNull TextView complicatedText,
      @androidx.annotation.NonNull TextView copyText,
      @androidx.annotation.NonNull LinearLayout deleteLayout,
      @androidx.annotation.NonNull EditText inputEdit,
      @androidx.annotation.NonNull TextView simpleText,
      @androidx.annotation.NonNull TextView sizeText) {
    this.rootView = rootView;
    this.changeLayout = changeLayout;
    this.changeText = changeText;
    this.complicatedText = complicatedText;
    this.copyText = copyText;
    this.deleteLayout = deleteLayout;
    this.inputEdit = inputEdit;
    this.simpleText = simpleText;
    this.sizeText = sizeText;
  }

  @Override
  @androidx.annotation.NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach, so the root's layout attributes from the XML are
   * not applied and the caller must place the view itself.
   */
  @androidx.annotation.NonNull
  public static ActivityChangeTextBinding inflate(@androidx.annotation.NonNull
      LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static ActivityChangeTextBinding inflate(@androidx.annotation.NonNull
      LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent
      ) {
    // Passing parent lets the inflater build layout parameters for the root from it, while false
    // keeps the inflater from attaching; attaching happens below only when asked.
    View root = inflater.inflate(R.layout.activity_change_text, parent, false);
    if (attachToParent) {
      // parent is nullable, so attachToParent true with a null parent throws a
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static ActivityChangeTextBinding bind(@androidx.annotation.NonNull View rootView) {
    // Each lookup stores its ID first so a missing view can be named in the exception.
    int id;
    // A failed lookup breaks out with id still holding the ID that failed; the block cannot
    // complete normally because it ends in a return.
    missingId: {
      id = R.id.m_change_ll;
      LinearLayout changeLayout = rootView.findViewById(R.id.m_change_ll);
      if (changeLayout == null) {
        break missingId;
      }

      id = R.id.m_change_tv;
      TextView changeText = rootView.findViewById(R.id.m_change_tv);
      if (changeText == null) {
        break missingId;
      }

      id = R.id.m_complicated_tv;
      TextView complicatedText = rootView.findViewById(R.id.m_complicated_tv);
      if (complicatedText == null) {
        break missingId;
      }

      id = R.id.m_copy_tv;
      TextView copyText = rootView.findViewById(R.id.m_copy_tv);
      if (copyText == null) {
        break missingId;
      }

      id = R.id.m_delete_ll;
      LinearLayout deleteLayout = rootView.findViewById(R.id.m_delete_ll);
      if (deleteLayout == null) {
        break missingId;
      }

      id = R.id.m_input_et;
      EditText inputEdit = rootView.findViewById(R.id.m_input_et);
      if (inputEdit == null) {
        break missingId;
      }

      id = R.id.m_simple_tv;
      TextView simpleText = rootView.findViewById(R.id.m_simple_tv);
      if (simpleText == null) {
        break missingId;
      }

      id = R.id.m_size_tv;
      TextView sizeText = rootView.findViewById(R.id.m_size_tv);
      if (sizeText == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded; the cast throws ClassCastException if the
      // layout's root is not a LinearLayout.
      return new ActivityChangeTextBinding((LinearLayout) rootView, changeLayout, changeText,
          complicatedText, copyText, deleteLayout, inputEdit, simpleText, sizeText);
    }
    // Turns the numeric ID into its resource name, in the form package:id/name, so the message
    // shows the layout's ID rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view in lookup order is reported, even if later ones are missing too.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
