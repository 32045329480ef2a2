/*
 * Wraps the inflated fragment_task layout, whose LinearLayout root holds twenty required child
 * views exposed as public final fields. Both inflate overloads end in bind. bind looks up each id
 * in a fixed order, sorted by id name, and stops at the first null, reporting that id's resource
 * name in a NullPointerException. It calls the private constructor only when every lookup
 * succeeds. The ids named earn, follow, share and video each have an ImageView, two TextViews and
 * a ConstraintLayout, and mEarnTipTv, mVideoTipTv, mOutLoginTv and mVipLl make up the other four.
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
import androidx.viewbinding.ViewBinding;

import com.my.baseutils.widget.GradientView;
import com.my.xze.R;

public final class FragmentTaskBinding implements ViewBinding {
  /**
   * Held privately and returned by getRoot. It is the same object bind received, after a cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView earn;

  @NonNull
  public final TextView earnTip;

  @NonNull
  public final TextView earnTv;

  @NonNull
  public final ImageView follow;

  @NonNull
  public final TextView followTip;

  @NonNull
  public final TextView followTv;

  @NonNull
  public final ConstraintLayout mEarnLl;

  @NonNull
  public final TextView mEarnTipTv;

  @NonNull
  public final ConstraintLayout mFollowLl;

  @NonNull
  public final GradientView mOutLoginTv;

  @NonNull
  public final ConstraintLayout mShareLl;

  @NonNull
  public final ConstraintLayout mVideoLl;

  @NonNull
  public final TextView mVideoTipTv;

  @NonNull
  public final LinearLayout mVipLl;

  @NonNull
  public final ImageView share;

  @NonNull
  public final TextView shareTip;

  @NonNull
  public final TextView shareTv;

  @NonNull
  public final ImageView video;

  @NonNull
  public final TextView videoTip;

  @NonNull
  public final TextView videoTv;

  /**
   * Twenty parameters, of which ten are TextView, four ImageView and four ConstraintLayout. A
   * transposed argument therefore compiles and binds the wrong view. bind passes the arguments in
   * declaration order.
   */
  private FragmentTaskBinding(@NonNull LinearLayout rootView, @NonNull ImageView earn,
      @NonNull TextView earnTip, @NonNull TextView earnTv, @NonNull ImageView follow,
      @NonNull TextView followTip, @NonNull TextView followTv, @NonNull ConstraintLayout mEarnLl,
      @NonNull TextView mEarnTipTv, @NonNull ConstraintLayout mFollowLl,
      @NonNull GradientView mOutLoginTv, @NonNull ConstraintLayout mShareLl,
      @NonNull ConstraintLayout mVideoLl, @NonNull TextView mVideoTipTv,
      @NonNull LinearLayout mVipLl, @NonNull ImageView share, @NonNull TextView shareTip,
      @NonNull TextView shareTv, @NonNull ImageView video, @NonNull TextView videoTip,
      @NonNull TextView videoTv) {
    this.rootView = rootView;
    this.earn = earn;
    this.earnTip = earnTip;
    this.earnTv = earnTv;
    this.follow = follow;
    this.followTip = followTip;
    this.followTv = followTv;
    this.mEarnLl = mEarnLl;
    this.mEarnTipTv = mEarnTipTv;
    this.mFollowLl = mFollowLl;
    this.mOutLoginTv = mOutLoginTv;
    this.mShareLl = mShareLl;
    this.mVideoLl = mVideoLl;
    this.mVideoTipTv = mVideoTipTv;
    this.mVipLl = mVipLl;
    this.share = share;
    this.shareTip = shareTip;
    this.shareTv = shareTv;
    this.video = video;
    this.videoTip = videoTip;
    this.videoTv = videoTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params for the root at inflation. It is
    // attached separately, so a true attachToParent with a null parent throws NullPointerException
    // at addView.
    View root = inflater.inflate(R.layout.fragment_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTaskBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be named.
    int id;
    // A break out of this block skips the constructor call and lands on the throw below. Falling
    // through the last check into the return is the only way out that yields a binding.
    missingId: {
      id = R.id.earn;
      ImageView earn = rootView.findViewById(id);
      if (earn == null) {
        break missingId;
      }

      id = R.id.earn_tip;
      TextView earnTip = rootView.findViewById(id);
      if (earnTip == null) {
        break missingId;
      }

      id = R.id.earn_tv;
      TextView earnTv = rootView.findViewById(id);
      if (earnTv == null) {
        break missingId;
      }

      id = R.id.follow;
      ImageView follow = rootView.findViewById(id);
      if (follow == null) {
        break missingId;
      }

      id = R.id.follow_tip;
      TextView followTip = rootView.findViewById(id);
      if (followTip == null) {
        break missingId;
      }

      id = R.id.follow_tv;
      TextView followTv = rootView.findViewById(id);
      if (followTv == null) {
        break missingId;
      }

      id = R.id.m_earn_ll;
      ConstraintLayout mEarnLl = rootView.findViewById(id);
      if (mEarnLl == null) {
        break missingId;
      }

      id = R.id.m_earn_tip_tv;
      TextView mEarnTipTv = rootView.findViewById(id);
      if (mEarnTipTv == null) {
        break missingId;
      }

      id = R.id.m_follow_ll;
      ConstraintLayout mFollowLl = rootView.findViewById(id);
      if (mFollowLl == null) {
        break missingId;
      }

      // The generic findViewById casts to the declared type on assignment. If the layout element
      // with this id is not a GradientView, this line throws ClassCastException instead of
      // breaking.
      id = R.id.m_out_login_tv;
      GradientView mOutLoginTv = rootView.findViewById(id);
      if (mOutLoginTv == null) {
        break missingId;
      }

      id = R.id.m_share_ll;
      ConstraintLayout mShareLl = rootView.findViewById(id);
      if (mShareLl == null) {
        break missingId;
      }

      id = R.id.m_video_ll;
      ConstraintLayout mVideoLl = rootView.findViewById(id);
      if (mVideoLl == null) {
        break missingId;
      }

      id = R.id.m_video_tip_tv;
      TextView mVideoTipTv = rootView.findViewById(id);
      if (mVideoTipTv == null) {
        break missingId;
      }

      id = R.id.m_vip_ll;
      LinearLayout mVipLl = rootView.findViewById(id);
      if (mVipLl == null) {
        break missingId;
      }

      id = R.id.share;
      ImageView share = rootView.findViewById(id);
      if (share == null) {
        break missingId;
      }

      id = R.id.share_tip;
      TextView shareTip = rootView.findViewById(id);
      if (shareTip == null) {
        break missingId;
      }

      id = R.id.share_tv;
      TextView shareTv = rootView.findViewById(id);
      if (shareTv == null) {
        break missingId;
      }

      id = R.id.video;
      ImageView video = rootView.findViewById(id);
      if (video == null) {
        break missingId;
      }

      id = R.id.video_tip;
      TextView videoTip = rootView.findViewById(id);
      if (videoTip == null) {
        break missingId;
      }

      id = R.id.video_tv;
      TextView videoTv = rootView.findViewById(id);
      if (videoTv == null) {
        break missingId;
      }

      // The cast succeeds only when the layout's top element is a LinearLayout. Otherwise bind
      // throws ClassCastException here, after all twenty lookups.
      return new FragmentTaskBinding((LinearLayout) rootView, earn, earnTip, earnTv, follow,
          followTip, followTv, mEarnLl, mEarnTipTv, mFollowLl, mOutLoginTv, mShareLl, mVideoLl,
          mVideoTipTv, mVipLl, share, shareTip, shareTv, video, videoTip, videoTv);
    }
    // For example, if m_vip_ll is absent, the fourteenth check breaks with id set to it. The
    // message then names m_vip_ll, and share through video_tv are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
