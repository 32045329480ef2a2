/*
 * View binding for the point usage history screen. inflate builds the layout, and bind looks up
 * each required child by id, failing on the first one that is absent. The title bar child is
 * wrapped in its own TitleBarBinding, and the layout root must be a LinearLayout.
 */
package com.my.xze.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;
import com.my.xze.R;
import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * activity_point_use_history.xml对应的binding类
 */
public final class ActivityPointUseHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TitleBarBinding titleBar;

  @NonNull
  public final TextView tvTotalPoints;

  @NonNull
  public final TextView tvFuelPoints;

  @NonNull
  public final TextView tvServicePoints;

  @NonNull
  public final View layoutFuelPackage;

  @NonNull
  public final View btnHelp;

  @NonNull
  public final MagicIndicator magicIndicator;

  @NonNull
  public final ViewPager viewPager;

  private ActivityPointUseHistoryBinding(@NonNull LinearLayout rootView, @NonNull TitleBarBinding titleBar, @NonNull TextView tvTotalPoints, @NonNull TextView tvFuelPoints, @NonNull TextView tvServicePoints, @NonNull View layoutFuelPackage, @NonNull View btnHelp, @NonNull MagicIndicator magicIndicator, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.tvTotalPoints = tvTotalPoints;
    this.tvFuelPoints = tvFuelPoints;
    this.tvServicePoints = tvServicePoints;
    this.layoutFuelPackage = layoutFuelPackage;
    this.btnHelp = btnHelp;
    this.magicIndicator = magicIndicator;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPointUseHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPointUseHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then adds the view below when asked, so here parent only
    // supplies layout params. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_point_use_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPointUseHistoryBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching. Breaking out of this block therefore leaves id
    // naming the first missing view, checked in the order title bar, total, fuel, service, fuel
    // package, help, indicator, pager.
    missingId: {
      id = R.id.title_bar;
      View titleBarView = rootView.findViewById(id);
      if (titleBarView == null) {
        break missingId;
      }
      // TitleBarBinding.bind does no lookup of its own, so once the title bar view is found this
      // step cannot fail.
      TitleBarBinding titleBar = TitleBarBinding.bind(titleBarView);

      id = R.id.tv_total_points;
      TextView tvTotalPoints = rootView.findViewById(id);
      if (tvTotalPoints == null) {
        break missingId;
      }

      id = R.id.tv_fuel_points;
      TextView tvFuelPoints = rootView.findViewById(id);
      if (tvFuelPoints == null) {
        break missingId;
      }

      id = R.id.tv_service_points;
      TextView tvServicePoints = rootView.findViewById(id);
      if (tvServicePoints == null) {
        break missingId;
      }

      id = R.id.layout_fuel_package;
      View layoutFuelPackage = rootView.findViewById(id);
      if (layoutFuelPackage == null) {
        break missingId;
      }

      id = R.id.btn_help;
      View btnHelp = rootView.findViewById(id);
      if (btnHelp == null) {
        break missingId;
      }

      id = R.id.magic_indicator;
      MagicIndicator magicIndicator = rootView.findViewById(id);
      if (magicIndicator == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root type fails here with a
      // ClassCastException.
      return new ActivityPointUseHistoryBinding((LinearLayout) rootView, titleBar, tvTotalPoints, tvFuelPoints, tvServicePoints, layoutFuelPackage, btnHelp, magicIndicator, viewPager);
    }
    // Turns the id into its full resource name for the message. For example, if tv_fuel_points is
    // absent, the text ends with the package name followed by :id/tv_fuel_points.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
