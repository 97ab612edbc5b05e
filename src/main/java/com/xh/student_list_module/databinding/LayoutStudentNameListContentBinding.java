/*
 * Binds the student name list content layout: a FrameLayout root, eleven child views and a nested
 * binding for the included head layout. inflate passes the inflated root to bind. bind looks up
 * twelve ids in order, including the include, and on the first miss throws with that id's resource
 * name. Only when every lookup passes does the private constructor run, so every field of a
 * returned binding is set.
 */
package com.xh.student_list_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xh.student_list_module.R;

import frame.view.alpha.AlphaImageView;
import frame.view.alpha.AlphaLinearLayout;
import frame.view.alpha.AlphaTextView;

public final class LayoutStudentNameListContentBinding implements ViewBinding {
  /**
   * Typed FrameLayout because bind casts the root to that class. A layout with any other root
   * class fails in bind with ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout clContentClStudentNameList;

  @NonNull
  public final ConstraintLayout clStudentNameList;

  @NonNull
  public final AppCompatEditText editSearchStudentNameList;

  /**
   * Holds a binding object rather than a View. Reach the included head layout's views through this
   * field's own fields, and its root through its getRoot.
   */
  @NonNull
  public final LayoutHeadStudentNameListBinding includeHeadStudentNameList;

  @NonNull
  public final AlphaImageView ivRandomRollCall;

  @NonNull
  public final AlphaLinearLayout llSortStudentNameList;

  @NonNull
  public final RecyclerView recyclerViewContentStudentNameList;

  @NonNull
  public final AlphaLinearLayout rlRandomRollCall;

  @NonNull
  public final SwipeRefreshLayout srlTotalContentStudentNameList;

  @NonNull
  public final AlphaTextView tvRandomRollCall;

  @NonNull
  public final TextView tvSortStudentNameList;

  @NonNull
  public final View viewStudentNameListDashArea;

  private LayoutStudentNameListContentBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout clContentClStudentNameList,
      @NonNull ConstraintLayout clStudentNameList,
      @NonNull AppCompatEditText editSearchStudentNameList,
      @NonNull LayoutHeadStudentNameListBinding includeHeadStudentNameList,
      @NonNull AlphaImageView ivRandomRollCall, @NonNull AlphaLinearLayout llSortStudentNameList,
      @NonNull RecyclerView recyclerViewContentStudentNameList,
      @NonNull AlphaLinearLayout rlRandomRollCall,
      @NonNull SwipeRefreshLayout srlTotalContentStudentNameList,
      @NonNull AlphaTextView tvRandomRollCall, @NonNull TextView tvSortStudentNameList,
      @NonNull View viewStudentNameListDashArea) {
    this.rootView = rootView;
    this.clContentClStudentNameList = clContentClStudentNameList;
    this.clStudentNameList = clStudentNameList;
    this.editSearchStudentNameList = editSearchStudentNameList;
    this.includeHeadStudentNameList = includeHeadStudentNameList;
    this.ivRandomRollCall = ivRandomRollCall;
    this.llSortStudentNameList = llSortStudentNameList;
    this.recyclerViewContentStudentNameList = recyclerViewContentStudentNameList;
    this.rlRandomRollCall = rlRandomRollCall;
    this.srlTotalContentStudentNameList = srlTotalContentStudentNameList;
    this.tvRandomRollCall = tvRandomRollCall;
    this.tvSortStudentNameList = tvSortStudentNameList;
    this.viewStudentNameListDashArea = viewStudentNameListDashArea;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutStudentNameListContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the root has no parent layout params and must be
    // placed in a container by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutStudentNameListContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the layout root as the returned view; a non-null
    // parent still gives it matching layout params.
    View root = inflater.inflate(R.layout.layout_student_name_list_content, parent, false);
    // Attaching happens manually. A null parent with attachToParent true throws
    // NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // Because binding follows addView, an exception in bind leaves the root already attached to
    // the parent.
    return bind(root);
  }

  @NonNull
  public static LayoutStudentNameListContentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Any null lookup breaks out of this block to the error path below, with id still holding the
    // resource that was being searched for.
    missingId: {
      id = R.id.cl_content_cl_student_name_list;
      // The generic return is cast to the variable's type, so a view with this id but an unrelated
      // class throws ClassCastException rather than counting as missing.
      ConstraintLayout clContentClStudentNameList = ViewBindings.findChildViewById(rootView, id);
      if (clContentClStudentNameList == null) {
        break missingId;
      }

      id = R.id.cl_student_name_list;
      ConstraintLayout clStudentNameList = ViewBindings.findChildViewById(rootView, id);
      if (clStudentNameList == null) {
        break missingId;
      }

      id = R.id.edit_search_student_name_list;
      AppCompatEditText editSearchStudentNameList = ViewBindings.findChildViewById(rootView, id);
      if (editSearchStudentNameList == null) {
        break missingId;
      }

      id = R.id.include_head_student_name_list;
      // The include is first found as a plain View so that its absence is reported under its own
      // id like any other child.
      View includeHeadStudentNameList = ViewBindings.findChildViewById(rootView, id);
      if (includeHeadStudentNameList == null) {
        break missingId;
      }
      // The nested binding is built at once, so any exception from
      // LayoutHeadStudentNameListBinding.bind comes before the remaining eight ids are checked. If
      // a later lookup then fails, this nested binding is dropped along with everything else.
      LayoutHeadStudentNameListBinding binding_includeHeadStudentNameList = LayoutHeadStudentNameListBinding.bind(includeHeadStudentNameList);

      id = R.id.iv_random_roll_call;
      AlphaImageView ivRandomRollCall = ViewBindings.findChildViewById(rootView, id);
      if (ivRandomRollCall == null) {
        break missingId;
      }

      id = R.id.ll_sort_student_name_list;
      AlphaLinearLayout llSortStudentNameList = ViewBindings.findChildViewById(rootView, id);
      if (llSortStudentNameList == null) {
        break missingId;
      }

      id = R.id.recycler_view_content_student_name_list;
      RecyclerView recyclerViewContentStudentNameList = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewContentStudentNameList == null) {
        break missingId;
      }

      id = R.id.rl_random_roll_call;
      AlphaLinearLayout rlRandomRollCall = ViewBindings.findChildViewById(rootView, id);
      if (rlRandomRollCall == null) {
        break missingId;
      }

      id = R.id.srl_total_content_student_name_list;
      SwipeRefreshLayout srlTotalContentStudentNameList = ViewBindings.findChildViewById(rootView, id);
      if (srlTotalContentStudentNameList == null) {
        break missingId;
      }

      id = R.id.tv_random_roll_call;
      AlphaTextView tvRandomRollCall = ViewBindings.findChildViewById(rootView, id);
      if (tvRandomRollCall == null) {
        break missingId;
      }

      id = R.id.tv_sort_student_name_list;
      TextView tvSortStudentNameList = ViewBindings.findChildViewById(rootView, id);
      if (tvSortStudentNameList == null) {
        break missingId;
      }

      id = R.id.view_student_name_list_dash_area;
      View viewStudentNameListDashArea = ViewBindings.findChildViewById(rootView, id);
      if (viewStudentNameListDashArea == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded.
      return new LayoutStudentNameListContentBinding((FrameLayout) rootView,
          clContentClStudentNameList, clStudentNameList, editSearchStudentNameList,
          binding_includeHeadStudentNameList, ivRandomRollCall, llSortStudentNameList,
          recyclerViewContentStudentNameList, rlRandomRollCall, srlTotalContentStudentNameList,
          tvRandomRollCall, tvSortStudentNameList, viewStudentNameListDashArea);
    }
    // For example, if every view exists except recycler_view_content_student_name_list, id is that
    // resource, and the message ends with its package:id/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
