/*
 * Binds the single text view of the item_ai_draw_example layout, whose root must be a
 * LinearLayout. The binding is made either by inflating that layout or from an existing root
 * passed to bind.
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

public final class ItemAiDrawExampleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound from id content_tv, which has no m_ prefix, unlike the m_content_tv id used by the
   * teleprompter binding's contentTv.
   */
  @NonNull
  public final TextView contentTv;

  private ItemAiDrawExampleBinding(@NonNull LinearLayout rootView, @NonNull TextView contentTv) {
    this.rootView = rootView;
    this.contentTv = contentTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAiDrawExampleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAiDrawExampleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given and attachToParent is false, the root receives layout params derived
    // from that parent but is not added. Adding it is left to whoever owns the parent.
    View root = inflater.inflate(R.layout.item_ai_draw_example, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAiDrawExampleBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error names the missing view.
    int id;
    missingId: {
      id = R.id.content_tv;
      TextView contentTv = (TextView) rootView.findViewById(id);
      if (contentTv == null) {
        break missingId;
      }

      // Built only after content_tv is found. A root that is not a LinearLayout then fails this
      // cast.
      return new ItemAiDrawExampleBinding((LinearLayout) rootView, contentTv);
    }
    // With only one lookup, reaching this line always means that content_tv was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
