/*
 * View binding for the fuel package screen. inflate builds the view tree, and bind looks up every
 * required child by id and wraps them all, with a LinearLayout root, in one object. Lookups run in
 * field order and stop at the first id that is missing; that id's resource name is then reported
 * in a NullPointerException.
 */
package com.my.xze.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.my.xze.R;

/**
 * activity_fuel_package.xml对应的binding类
 */
public final class ActivityFuelPackageBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot, unlike the child views.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final TextView tvVipStatus;

  @NonNull
  public final TextView tvPoints;

  @NonNull
  public final VideoView videoView;

  @NonNull
  public final RecyclerView rvProducts;

  @NonNull
  public final TextView tvRules;

  @NonNull
  public final ImageView ivAgreement;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final TextView tvPay;

  /**
   * Private, so instances come only from bind, after every argument has been checked for null.
   */
  private ActivityFuelPackageBinding(@NonNull LinearLayout rootView, @NonNull TextView tvNickname, @NonNull ImageView ivAvatar, @NonNull TextView tvVipStatus, @NonNull TextView tvPoints, @NonNull VideoView videoView, @NonNull RecyclerView rvProducts, @NonNull TextView tvRules, @NonNull ImageView ivAgreement, @NonNull TextView tvAgreement, @NonNull TextView tvPay) {
    this.rootView = rootView;
    this.tvNickname = tvNickname;
    this.ivAvatar = ivAvatar;
    this.tvVipStatus = tvVipStatus;
    this.tvPoints = tvPoints;
    this.videoView = videoView;
    this.rvProducts = rvProducts;
    this.tvRules = tvRules;
    this.ivAgreement = ivAgreement;
    this.tvAgreement = tvAgreement;
    this.tvPay = tvPay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFuelPackageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the XML root's layout params are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFuelPackageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent set to false and adds the view by hand below, so bind receives
    // the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.activity_fuel_package, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFuelPackageBinding bind(@NonNull View rootView) {
    // Holds the id last tried, so after a break it names the view that was missing.
    int id;
    // Labelled block: any failed lookup breaks to the error path, and reaching the return means
    // every view was found.
    missingId: {
      id = R.id.tv_nickname;
      TextView tvNickname = rootView.findViewById(id);
      // The first null stops all further lookups, so only one missing id is ever reported.
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ImageView ivAvatar = rootView.findViewById(id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.tv_vip_status;
      TextView tvVipStatus = rootView.findViewById(id);
      if (tvVipStatus == null) {
        break missingId;
      }

      id = R.id.tv_points;
      TextView tvPoints = rootView.findViewById(id);
      if (tvPoints == null) {
        break missingId;
      }

      id = R.id.video_view;
      VideoView videoView = rootView.findViewById(id);
      if (videoView == null) {
        break missingId;
      }

      id = R.id.rv_products;
      RecyclerView rvProducts = rootView.findViewById(id);
      if (rvProducts == null) {
        break missingId;
      }

      id = R.id.tv_rules;
      TextView tvRules = rootView.findViewById(id);
      if (tvRules == null) {
        break missingId;
      }

      id = R.id.iv_agreement;
      ImageView ivAgreement = rootView.findViewById(id);
      if (ivAgreement == null) {
        break missingId;
      }

      id = R.id.tv_agreement;
      TextView tvAgreement = rootView.findViewById(id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.tv_pay;
      TextView tvPay = rootView.findViewById(id);
      if (tvPay == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new ActivityFuelPackageBinding((LinearLayout) rootView, tvNickname, ivAvatar, tvVipStatus, tvPoints, videoView, rvProducts, tvRules, ivAgreement, tvAgreement, tvPay);
    }
    // getResourceName turns the numeric id into a readable type/name form, e.g. one ending in
    // :id/tv_pay.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
