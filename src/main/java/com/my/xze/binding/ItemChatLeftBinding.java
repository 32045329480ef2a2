/*
 * Wraps the inflated item_chat_letf layout. Four child views are found by id, while container is
 * not looked up at all: it is the LinearLayout root itself, so getRoot() and container return the
 * same object. bind either builds the binding from all four found views or throws a
 * NullPointerException naming the first missing id.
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
import androidx.viewbinding.ViewBinding;

import com.my.xze.R;

public final class ItemChatLeftBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView aiSynthesisStatement;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView contentTv;

  @NonNull
  public final TextView delTv;

  @NonNull
  public final ImageView headIv;

  /**
   * Parameters run aiSynthesisStatement, contentTv, delTv, headIv, container, unlike the field
   * order. Three of them are TextView, so a swap among those still compiles.
   */
  private ItemChatLeftBinding(@NonNull LinearLayout rootView,
      @NonNull TextView aiSynthesisStatement, @NonNull TextView contentTv,
      @NonNull TextView delTv, @NonNull ImageView headIv, @NonNull LinearLayout container) {
    this.rootView = rootView;
    this.aiSynthesisStatement = aiSynthesisStatement;
    this.container = container;
    this.contentTv = contentTv;
    this.delTv = delTv;
    this.headIv = headIv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatLeftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatLeftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, supplies layout params for the root. A true attachToParent with a null
    // parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_chat_letf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatLeftBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be named.
    int id;
    missingId: {
      id = R.id.ai_synthesis_statement;
      TextView aiSynthesisStatement = rootView.findViewById(id);
      if (aiSynthesisStatement == null) {
        break missingId;
      }

      id = R.id.content_tv;
      TextView contentTv = rootView.findViewById(id);
      if (contentTv == null) {
        break missingId;
      }

      id = R.id.del_tv;
      TextView delTv = rootView.findViewById(id);
      if (delTv == null) {
        break missingId;
      }

      id = R.id.head_iv;
      ImageView headIv = rootView.findViewById(id);
      if (headIv == null) {
        break missingId;
      }

      // No id lookup here: the root is cast and used as container. This cast throws
      // ClassCastException when the layout's top element is not a LinearLayout.
      LinearLayout container = (LinearLayout) rootView;

      return new ItemChatLeftBinding(container, aiSynthesisStatement, contentTv, delTv, headIv,
          container);
    }
    // id holds the last lookup attempted, for example head_iv when only the fourth view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
