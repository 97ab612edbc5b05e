/*
 * Binds the popup_window_unselect_student layout, a LinearLayout root holding a RecyclerView and a
 * TextView. The inflate overloads inflate the layout and pass its root to bind, which finds both
 * children by id and throws a NullPointerException naming the first one it cannot find.
 */
package com.xh.red_green_light.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xh.red_green_light.R;

public final class PopupWindowUnselectStudentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvUnselectedStudentCount;

  @NonNull
  public final TextView tvUnselectedStudentCount;

  private PopupWindowUnselectStudentBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvUnselectedStudentCount,
      @NonNull TextView tvUnselectedStudentCount) {
    this.rootView = rootView;
    this.rvUnselectedStudentCount = rvUnselectedStudentCount;
    this.tvUnselectedStudentCount = tvUnselectedStudentCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupWindowUnselectStudentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupWindowUnselectStudentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so the returned view is always the layout root that bind
    // casts. When attachToParent is true the root is added with addView, which requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.popup_window_unselect_student, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupWindowUnselectStudentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The RecyclerView is looked up before the TextView, so if both are missing only
    // rv_unselected_student_count is reported.
    missingId: {
      id = R.id.rv_unselected_student_count;
      RecyclerView rvUnselectedStudentCount = ViewBindings.findChildViewById(rootView, id);
      if (rvUnselectedStudentCount == null) {
        break missingId;
      }

      id = R.id.tv_unselected_student_count;
      TextView tvUnselectedStudentCount = ViewBindings.findChildViewById(rootView, id);
      if (tvUnselectedStudentCount == null) {
        break missingId;
      }

      // Both views are known to be non-null here, and the cast requires the root element of the
      // layout to be a LinearLayout.
      return new PopupWindowUnselectStudentBinding((LinearLayout) rootView,
          rvUnselectedStudentCount, tvUnselectedStudentCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
