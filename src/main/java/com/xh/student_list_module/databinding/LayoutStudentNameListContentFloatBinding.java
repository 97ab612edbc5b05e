/*
 * Binds the floating variant of the student name list content: a FrameLayout root, thirteen child
 * views and a nested LayoutHeadStudentNameListFloatBinding. Many ids match the non-float content
 * binding, but the classes differ in places. ivRandomRollCall is an ImageView and tvRandomRollCall
 * a plain TextView here, while tvSortStudentNameList is an AlphaTextView. sort_student_name_list
 * and spacer_view are extra. Code that handles both variants must use the binding class that
 * matches the inflated layout.
 */
package com.xh.student_list_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

import frame.view.alpha.AlphaLinearLayout;
import frame.view.alpha.AlphaTextView;

public final class LayoutStudentNameListContentFloatBinding implements ViewBinding {
  /**
   * The root's type comes from the cast in bind, so this layout's root must be a FrameLayout.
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
   * Holds the float head binding, not a View. The included layout's root and children are reached
   * through that object.
   */
  @NonNull
  public final LayoutHeadStudentNameListFloatBinding includeHeadStudentNameList;

  @NonNull
  public final ImageView ivRandomRollCall;

  @NonNull
  public final AlphaLinearLayout llSortStudentNameList;

  @NonNull
  public final RecyclerView recyclerViewContentStudentNameList;

  @NonNull
  public final AlphaLinearLayout rlRandomRollCall;

  /**
   * Checked between rl_random_roll_call and spacer_view during binding. It is a separate view from
   * llSortStudentNameList and tvSortStudentNameList, and the non-float binding has no matching
   * field.
   */
  @NonNull
  public final ConstraintLayout sortStudentNameList;

  @NonNull
  public final View spacerView;

  @NonNull
  public final SwipeRefreshLayout srlTotalContentStudentNameList;

  @NonNull
  public final TextView tvRandomRollCall;

  @NonNull
  public final AlphaTextView tvSortStudentNameList;

  @NonNull
  public final View viewStudentNameListDashArea;

  /**
   * Only bind calls this, once all fourteen lookups have returned non-null views.
   */
  private LayoutStudentNameListContentFloatBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout clContentClStudentNameList,
      @NonNull ConstraintLayout clStudentNameList,
      @NonNull AppCompatEditText editSearchStudentNameList,
      @NonNull LayoutHeadStudentNameListFloatBinding includeHeadStudentNameList,
      @NonNull ImageView ivRandomRollCall, @NonNull AlphaLinearLayout llSortStudentNameList,
      @NonNull RecyclerView recyclerViewContentStudentNameList,
      @NonNull AlphaLinearLayout rlRandomRollCall,
      @NonNull ConstraintLayout sortStudentNameList, @NonNull View spacerView,
      @NonNull SwipeRefreshLayout srlTotalContentStudentNameList,
      @NonNull TextView tvRandomRollCall, @NonNull AlphaTextView tvSortStudentNameList,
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
    this.sortStudentNameList = sortStudentNameList;
    this.spacerView = spacerView;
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
  public static LayoutStudentNameListContentFloatBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutStudentNameListContentFloatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so the layout root is returned; the next lines attach it if
    // asked.
    View root = inflater.inflate(R.layout.layout_student_name_list_content_float, parent, false);
    // A true flag with a null parent throws NullPointerException at addView, after inflation has
    // already happened.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so a failed bind leaves the root inside the parent.
    return bind(root);
  }

  @NonNull
  public static LayoutStudentNameListContentFloatBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // On any miss the break skips the constructor, and id names the view that was being searched
    // for.
    missingId: {
      id = R.id.cl_content_cl_student_name_list;
      // The generic result is cast on assignment. A view with this id but an incompatible class
      // throws ClassCastException instead of being reported as missing.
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
      // The include is checked as a plain View under its own id before any nested binding work.
      View includeHeadStudentNameList = ViewBindings.findChildViewById(rootView, id);
      if (includeHeadStudentNameList == null) {
        break missingId;
      }
      // Built right after the include is found, so any exception from the float head binding's own
      // bind comes before the remaining ten ids are checked.
      LayoutHeadStudentNameListFloatBinding binding_includeHeadStudentNameList = LayoutHeadStudentNameListFloatBinding.bind(includeHeadStudentNameList);

      id = R.id.iv_random_roll_call;
      // Declared as ImageView, unlike the non-float binding's AlphaImageView, so any ImageView
      // with this id is accepted here.
      ImageView ivRandomRollCall = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.sort_student_name_list;
      ConstraintLayout sortStudentNameList = ViewBindings.findChildViewById(rootView, id);
      if (sortStudentNameList == null) {
        break missingId;
      }

      id = R.id.spacer_view;
      View spacerView = ViewBindings.findChildViewById(rootView, id);
      if (spacerView == null) {
        break missingId;
      }

      id = R.id.srl_total_content_student_name_list;
      SwipeRefreshLayout srlTotalContentStudentNameList = ViewBindings.findChildViewById(rootView, id);
      if (srlTotalContentStudentNameList == null) {
        break missingId;
      }

      id = R.id.tv_random_roll_call;
      // Typed TextView in this variant, while the non-float binding expects an AlphaTextView under
      // the same id.
      TextView tvRandomRollCall = ViewBindings.findChildViewById(rootView, id);
      if (tvRandomRollCall == null) {
        break missingId;
      }

      id = R.id.tv_sort_student_name_list;
      AlphaTextView tvSortStudentNameList = ViewBindings.findChildViewById(rootView, id);
      if (tvSortStudentNameList == null) {
        break missingId;
      }

      id = R.id.view_student_name_list_dash_area;
      View viewStudentNameListDashArea = ViewBindings.findChildViewById(rootView, id);
      if (viewStudentNameListDashArea == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups succeed. The root cast requires a FrameLayout.
      return new LayoutStudentNameListContentFloatBinding((FrameLayout) rootView,
          clContentClStudentNameList, clStudentNameList, editSearchStudentNameList,
          binding_includeHeadStudentNameList, ivRandomRollCall, llSortStudentNameList,
          recyclerViewContentStudentNameList, rlRandomRollCall, sortStudentNameList, spacerView,
          srlTotalContentStudentNameList, tvRandomRollCall, tvSortStudentNameList,
          viewStudentNameListDashArea);
    }
    // For example, if only spacer_view is absent, lookups stop at the tenth id, and the message
    // carries that resource's package:id/spacer_view name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
