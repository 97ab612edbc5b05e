/*
 * Binds the teacher-communicate dialog layout into typed fields: the root ConstraintLayout, one
 * AlphaImageView and two TextViews. inflate builds the view tree from the layout resource,
 * optionally adds it to a parent, and then hands the root to bind. bind looks up each child by ID
 * and either returns a binding holding all four views or throws a NullPointerException naming the
 * first ID it could not find.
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

import frame.view.alpha.AlphaImageView;

public final class LayoutTeacherCommunicateDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AlphaImageView ivCancelCommunicateTeacherCommunicateDialog;

  @NonNull
  public final TextView tvCommunicatingTeacherCommunicateDialog;

  @NonNull
  public final TextView tvStudentNameTeacherCommunicateDialog;

  private LayoutTeacherCommunicateDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull AlphaImageView ivCancelCommunicateTeacherCommunicateDialog,
      @NonNull TextView tvCommunicatingTeacherCommunicateDialog,
      @NonNull TextView tvStudentNameTeacherCommunicateDialog) {
    this.rootView = rootView;
    this.ivCancelCommunicateTeacherCommunicateDialog = ivCancelCommunicateTeacherCommunicateDialog;
    this.tvCommunicatingTeacherCommunicateDialog = tvCommunicatingTeacherCommunicateDialog;
    this.tvStudentNameTeacherCommunicateDialog = tvStudentNameTeacherCommunicateDialog;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTeacherCommunicateDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the inflated root gets no layout params from any parent
    // and stays detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTeacherCommunicateDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and adds the view by hand afterwards, so the same root is
    // returned either way; a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.layout_teacher_communicate_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTeacherCommunicateDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup stores its ID in id before searching, so on any break id still holds the ID of
    // the first view that was not found, and the message below names exactly that view.
    missingId: {
      id = R.id.iv_cancel_communicate_teacher_communicate_dialog;
      AlphaImageView ivCancelCommunicateTeacherCommunicateDialog = ViewBindings.findChildViewById(rootView, id);
      if (ivCancelCommunicateTeacherCommunicateDialog == null) {
        break missingId;
      }

      id = R.id.tv_communicating_teacher_communicate_dialog;
      TextView tvCommunicatingTeacherCommunicateDialog = ViewBindings.findChildViewById(rootView, id);
      if (tvCommunicatingTeacherCommunicateDialog == null) {
        break missingId;
      }

      id = R.id.tv_student_name_teacher_communicate_dialog;
      TextView tvStudentNameTeacherCommunicateDialog = ViewBindings.findChildViewById(rootView, id);
      if (tvStudentNameTeacherCommunicateDialog == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; binding any other root view
      // throws ClassCastException.
      return new LayoutTeacherCommunicateDialogBinding((ConstraintLayout) rootView,
          ivCancelCommunicateTeacherCommunicateDialog, tvCommunicatingTeacherCommunicateDialog,
          tvStudentNameTeacherCommunicateDialog);
    }
    // Converts the numeric ID into its full resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
