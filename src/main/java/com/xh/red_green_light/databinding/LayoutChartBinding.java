/*
 * Binds the layout_chart layout, whose root is a ChartScrollView holding a ChartRecyclerView with
 * id rv_chart. Either inflate overload inflates the tree and hands it to bind, which finds the
 * list by id and throws a NullPointerException naming the resource if it is absent.
 */
package com.xh.red_green_light.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xh.red_green_light.R;
import com.xh.red_green_light.tea.ui.widget.ChartRecyclerView;
import com.xh.red_green_light.tea.ui.widget.ChartScrollView;

public final class LayoutChartBinding implements ViewBinding {
  @NonNull
  private final ChartScrollView rootView;

  @NonNull
  public final ChartRecyclerView rvChart;

  private LayoutChartBinding(@NonNull ChartScrollView rootView,
      @NonNull ChartRecyclerView rvChart) {
    this.rootView = rootView;
    this.rvChart = rvChart;
  }

  @Override
  @NonNull
  public ChartScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutChartBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout parameters from the XML are not applied and the view is
    // left detached for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_chart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutChartBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Leaving this block by break means the lookup failed, and id still holds the id that was
    // searched for, so the message below names that view.
    missingId: {
      id = R.id.rv_chart;
      ChartRecyclerView rvChart = ViewBindings.findChildViewById(rootView, id);
      if (rvChart == null) {
        break missingId;
      }

      return new LayoutChartBinding((ChartScrollView) rootView, rvChart);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
