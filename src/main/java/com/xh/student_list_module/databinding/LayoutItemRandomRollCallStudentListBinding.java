/*
 * Binds the roll-call student list item layout, a ConstraintLayout root with a class TextView and
 * a name TextView. inflate inflates without attaching, adds the root to the parent only when
 * asked, and passes it to bind. bind finds both views or throws naming the first missing id.
 */
package com.xh.student_list_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xh.student_list_module.R;

public final class LayoutItemRandomRollCallStudentListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvStudentClass;

  @NonNull
  public final TextView tvStudentName;

  private LayoutItemRandomRollCallStudentListBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvStudentClass, @NonNull TextView tvStudentName) {
    this.rootView = rootView;
    this.tvStudentClass = tvStudentClass;
    this.tvStudentName = tvStudentName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutItemRandomRollCallStudentListBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutItemRandomRollCallStudentListBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_item_random_roll_call_student_list, parent, false);
    // A true flag needs a non-null parent; the inflater itself never attaches, so the returned
    // root stays the item view.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemRandomRollCallStudentListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set before each lookup so the throw below reports the view that failed:
    // tv_student_class if both are missing, tv_student_name if only that one is.
    missingId: {
      id = R.id.tv_student_class;
      TextView tvStudentClass = ViewBindings.findChildViewById(rootView, id);
      if (tvStudentClass == null) {
        break missingId;
      }

      id = R.id.tv_student_name;
      TextView tvStudentName = ViewBindings.findChildViewById(rootView, id);
      if (tvStudentName == null) {
        break missingId;
      }

      // Succeeds only with both views found; the root must be a ConstraintLayout for the cast.
      return new LayoutItemRandomRollCallStudentListBinding((ConstraintLayout) rootView,
          tvStudentClass, tvStudentName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
