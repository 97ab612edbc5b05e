/*
 * Binds the student name list header layout: a ConstraintLayout root with five TextViews. inflate
 * inflates the layout against the parent for layout params without attaching it, attaches it with
 * addView only when asked, and passes it to bind. bind looks up the five views in a fixed order.
 * It either returns a binding holding all of them or throws naming the first one not found, so no
 * field of a returned binding is null.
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

public final class LayoutHeadStudentNameListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvCommunicateStudentNameList;

  @NonNull
  public final TextView tvInteractCountAndNewestStudentNameList;

  @NonNull
  public final TextView tvNameStudentNameList;

  @NonNull
  public final TextView tvStateStudentNameList;

  @NonNull
  public final TextView tvStudentNameList;

  private LayoutHeadStudentNameListBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvCommunicateStudentNameList,
      @NonNull TextView tvInteractCountAndNewestStudentNameList,
      @NonNull TextView tvNameStudentNameList, @NonNull TextView tvStateStudentNameList,
      @NonNull TextView tvStudentNameList) {
    this.rootView = rootView;
    this.tvCommunicateStudentNameList = tvCommunicateStudentNameList;
    this.tvInteractCountAndNewestStudentNameList = tvInteractCountAndNewestStudentNameList;
    this.tvNameStudentNameList = tvNameStudentNameList;
    this.tvStateStudentNameList = tvStateStudentNameList;
    this.tvStudentNameList = tvStudentNameList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHeadStudentNameListBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut that inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHeadStudentNameListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false keeps the returned view the layout root rather than the
    // parent, which bind needs in order to cast it to ConstraintLayout.
    View root = inflater.inflate(R.layout.layout_head_student_name_list, parent, false);
    // Attaching needs a non-null parent, as addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHeadStudentNameListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup stores its id before searching, so on a break id names the view that was
    // missing, and the remaining ids are not searched.
    missingId: {
      id = R.id.tv_communicate_student_name_list;
      TextView tvCommunicateStudentNameList = ViewBindings.findChildViewById(rootView, id);
      if (tvCommunicateStudentNameList == null) {
        break missingId;
      }

      id = R.id.tv_interact_count_and_newest_student_name_list;
      TextView tvInteractCountAndNewestStudentNameList = ViewBindings.findChildViewById(rootView, id);
      if (tvInteractCountAndNewestStudentNameList == null) {
        break missingId;
      }

      id = R.id.tv_name_student_name_list;
      TextView tvNameStudentNameList = ViewBindings.findChildViewById(rootView, id);
      if (tvNameStudentNameList == null) {
        break missingId;
      }

      id = R.id.tv_state_student_name_list;
      TextView tvStateStudentNameList = ViewBindings.findChildViewById(rootView, id);
      if (tvStateStudentNameList == null) {
        break missingId;
      }

      id = R.id.tv_student_name_list;
      TextView tvStudentNameList = ViewBindings.findChildViewById(rootView, id);
      if (tvStudentNameList == null) {
        break missingId;
      }

      // The root cast assumes the layout's top element is a ConstraintLayout; any other type
      // throws ClassCastException.
      return new LayoutHeadStudentNameListBinding((ConstraintLayout) rootView,
          tvCommunicateStudentNameList, tvInteractCountAndNewestStudentNameList,
          tvNameStudentNameList, tvStateStudentNameList, tvStudentNameList);
    }
    // Example: if tv_state_student_name_list is absent, the first three lookups succeed, the
    // fourth breaks out, and the exception message ends with that entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
