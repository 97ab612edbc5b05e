/*
 * Wraps the inflated random roll call dialog layout in an object holding typed references to its
 * root ConstraintLayout and ten child views. Both inflate overloads end in bind. bind looks up
 * each child by id in a fixed order and either returns a fully populated instance or throws an
 * exception naming the first id it could not find. The public fields are final and set once in the
 * private constructor, so callers read them directly and never see a partly filled binding.
 */
package com.xh.student_list_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xh.student_list_module.R;
import com.xh.studentlist.weiget.AutoPollRecyclerView;

import frame.view.alpha.AlphaConstraintLayout;
import frame.view.alpha.AlphaImageView;
import frame.view.alpha.AlphaTextView;

public final class LayoutRandomRollCallDialogBinding implements ViewBinding {
  /**
   * Exposed only through getRoot. Its type is ConstraintLayout because bind casts the root view to
   * that class, so a layout whose root is another class fails in bind with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView btnChangeGroup;

  @NonNull
  public final AlphaImageView btnCloseRandomRollCall;

  @NonNull
  public final TextView btnInviteStudentTeach;

  @NonNull
  public final AlphaTextView btnStopRandomRollCall;

  @NonNull
  public final AlphaConstraintLayout clInviteStudentTeach;

  @NonNull
  public final ImageView ivInviteStudentTeach;

  @NonNull
  public final AutoPollRecyclerView rvRandomRollCall;

  @NonNull
  public final TextView tvInviteStudentName;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final View viewBackgroundRandomRollCall;

  private LayoutRandomRollCallDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView btnChangeGroup, @NonNull AlphaImageView btnCloseRandomRollCall,
      @NonNull TextView btnInviteStudentTeach, @NonNull AlphaTextView btnStopRandomRollCall,
      @NonNull AlphaConstraintLayout clInviteStudentTeach, @NonNull ImageView ivInviteStudentTeach,
      @NonNull AutoPollRecyclerView rvRandomRollCall, @NonNull TextView tvInviteStudentName,
      @NonNull AppCompatTextView tvTitle, @NonNull View viewBackgroundRandomRollCall) {
    this.rootView = rootView;
    this.btnChangeGroup = btnChangeGroup;
    this.btnCloseRandomRollCall = btnCloseRandomRollCall;
    this.btnInviteStudentTeach = btnInviteStudentTeach;
    this.btnStopRandomRollCall = btnStopRandomRollCall;
    this.clInviteStudentTeach = clInviteStudentTeach;
    this.ivInviteStudentTeach = ivInviteStudentTeach;
    this.rvRandomRollCall = rvRandomRollCall;
    this.tvInviteStudentName = tvInviteStudentName;
    this.tvTitle = tvTitle;
    this.viewBackgroundRandomRollCall = viewBackgroundRandomRollCall;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRandomRollCallDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root gets no parent layout params and
    // the caller must add it to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRandomRollCallDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the returned view is the layout
    // root rather than the parent; a non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.layout_random_roll_call_dialog, parent, false);
    // Attaching is done by hand after inflation. Passing true with a null parent throws
    // NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if bind throws, the root is already inside the parent.
    return bind(root);
  }

  @NonNull
  public static LayoutRandomRollCallDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The labeled block lets any failed lookup jump past the constructor straight to the error
    // path, with id still holding the resource being searched for.
    missingId: {
      id = R.id.btn_change_group;
      // The result is assigned through a generic return type, so a view with this id but an
      // incompatible class throws ClassCastException instead of counting as missing.
      AppCompatTextView btnChangeGroup = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeGroup == null) {
        break missingId;
      }

      id = R.id.btn_close_random_roll_call;
      AlphaImageView btnCloseRandomRollCall = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseRandomRollCall == null) {
        break missingId;
      }

      id = R.id.btn_invite_student_teach;
      TextView btnInviteStudentTeach = ViewBindings.findChildViewById(rootView, id);
      if (btnInviteStudentTeach == null) {
        break missingId;
      }

      id = R.id.btn_stop_random_roll_call;
      AlphaTextView btnStopRandomRollCall = ViewBindings.findChildViewById(rootView, id);
      if (btnStopRandomRollCall == null) {
        break missingId;
      }

      id = R.id.cl_invite_student_teach;
      AlphaConstraintLayout clInviteStudentTeach = ViewBindings.findChildViewById(rootView, id);
      if (clInviteStudentTeach == null) {
        break missingId;
      }

      id = R.id.iv_invite_student_teach;
      ImageView ivInviteStudentTeach = ViewBindings.findChildViewById(rootView, id);
      if (ivInviteStudentTeach == null) {
        break missingId;
      }

      id = R.id.rv_random_roll_call;
      AutoPollRecyclerView rvRandomRollCall = ViewBindings.findChildViewById(rootView, id);
      if (rvRandomRollCall == null) {
        break missingId;
      }

      id = R.id.tv_invite_student_name;
      TextView tvInviteStudentName = ViewBindings.findChildViewById(rootView, id);
      if (tvInviteStudentName == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_background_random_roll_call;
      View viewBackgroundRandomRollCall = ViewBindings.findChildViewById(rootView, id);
      if (viewBackgroundRandomRollCall == null) {
        break missingId;
      }

      return new LayoutRandomRollCallDialogBinding((ConstraintLayout) rootView, btnChangeGroup,
          btnCloseRandomRollCall, btnInviteStudentTeach, btnStopRandomRollCall,
          clInviteStudentTeach, ivInviteStudentTeach, rvRandomRollCall, tvInviteStudentName, tvTitle,
          viewBackgroundRandomRollCall);
    }
    // getResourceName gives the full package:type/entry name. If only the third lookup fails, the
    // message reads Missing required view with ID: <package>:id/btn_invite_student_teach.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
