/*
 * Binds the student communicate dialog layout: a ConstraintLayout root plus four child views,
 * found by id and held in public final fields. inflate always hands the inflated root to bind.
 * bind checks the four ids in order and throws an exception naming the first one missing, so an
 * instance exists only when every view was found.
 */
package com.xh.student_list_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xh.student_list_module.R;

import frame.view.alpha.AlphaTextView;

public final class LayoutStudentCommunicateDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View lineTeacherCommunicateDialog;

  @NonNull
  public final ImageView tvCommunicatingStudentCommunicateDialog;

  @NonNull
  public final AlphaTextView tvConfirmCommunicateTeacherCommunicateDialog;

  @NonNull
  public final TextView tvReceiveCommunicateTeacherCommunicateDialog;

  /**
   * Only bind calls this, after every lookup has succeeded, so none of the four fields can be
   * null.
   */
  private LayoutStudentCommunicateDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull View lineTeacherCommunicateDialog,
      @NonNull ImageView tvCommunicatingStudentCommunicateDialog,
      @NonNull AlphaTextView tvConfirmCommunicateTeacherCommunicateDialog,
      @NonNull TextView tvReceiveCommunicateTeacherCommunicateDialog) {
    this.rootView = rootView;
    this.lineTeacherCommunicateDialog = lineTeacherCommunicateDialog;
    this.tvCommunicatingStudentCommunicateDialog = tvCommunicatingStudentCommunicateDialog;
    this.tvConfirmCommunicateTeacherCommunicateDialog = tvConfirmCommunicateTeacherCommunicateDialog;
    this.tvReceiveCommunicateTeacherCommunicateDialog = tvReceiveCommunicateTeacherCommunicateDialog;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutStudentCommunicateDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root has no layout params from a container until the caller adds
    // it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutStudentCommunicateDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, which makes the return value the layout root itself; the
    // flag is handled on the next line instead.
    View root = inflater.inflate(R.layout.layout_student_communicate_dialog, parent, false);
    // With attachToParent true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutStudentCommunicateDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each lookup stores its id before searching. A break therefore leaves id pointing at the view
    // that was not found, and the code after the block turns it into the message.
    missingId: {
      id = R.id.line_teacher_communicate_dialog;
      // A view found with a class that does not match the local variable's type throws
      // ClassCastException at this assignment rather than being reported as missing.
      View lineTeacherCommunicateDialog = ViewBindings.findChildViewById(rootView, id);
      if (lineTeacherCommunicateDialog == null) {
        break missingId;
      }

      id = R.id.tv_communicating_student_communicate_dialog;
      ImageView tvCommunicatingStudentCommunicateDialog = ViewBindings.findChildViewById(rootView, id);
      if (tvCommunicatingStudentCommunicateDialog == null) {
        break missingId;
      }

      id = R.id.tv_confirm_communicate_teacher_communicate_dialog;
      AlphaTextView tvConfirmCommunicateTeacherCommunicateDialog = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirmCommunicateTeacherCommunicateDialog == null) {
        break missingId;
      }

      id = R.id.tv_receive_communicate_teacher_communicate_dialog;
      TextView tvReceiveCommunicateTeacherCommunicateDialog = ViewBindings.findChildViewById(rootView, id);
      if (tvReceiveCommunicateTeacherCommunicateDialog == null) {
        break missingId;
      }

      // Reached only when all four views exist. The cast requires the layout root to be a
      // ConstraintLayout.
      return new LayoutStudentCommunicateDialogBinding((ConstraintLayout) rootView,
          lineTeacherCommunicateDialog, tvCommunicatingStudentCommunicateDialog,
          tvConfirmCommunicateTeacherCommunicateDialog, tvReceiveCommunicateTeacherCommunicateDialog);
    }
    // For example, if only tv_confirm_communicate_teacher_communicate_dialog is absent, id is
    // still that resource, and its package:id/entry name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
