/*
 * Binds the student name list row layout: a ConstraintLayout root holding two FrameLayouts, two
 * LinearLayouts, three image views (one an AlphaImageView) and two TextViews. inflate inflates
 * against the optional parent for layout params without attaching, calls addView itself when
 * attachToParent is true, and passes the root to bind. bind searches the nine ids in a fixed order
 * and builds the binding only when all are found. At the first missing one it jumps to a
 * NullPointerException whose message carries that id's resource name. The constructor is private,
 * so bind is the only path to an instance, and none of its fields is null.
 */
package com.xh.student_list_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xh.student_list_module.R;

import frame.view.alpha.AlphaImageView;

public final class LayoutItemStudentNameListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flCommunicateItemStudentNameList;

  @NonNull
  public final FrameLayout flStateItemStudentNameList;

  @NonNull
  public final AlphaImageView ivCommunicateItemStudentNameList;

  @NonNull
  public final ImageView ivStateStudentNameList;

  @NonNull
  public final LinearLayout llInteractCountAndNewestItemStudentNameList;

  @NonNull
  public final LinearLayout llNameItemStudentNameList;

  @NonNull
  public final ImageView newestStudentNameList;

  @NonNull
  public final TextView tvInteractCountStudentNameList;

  @NonNull
  public final TextView tvNameItemStudentNameList;

  /**
   * Private; instances come only from bind, which passes every view already checked non-null.
   */
  private LayoutItemStudentNameListBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flCommunicateItemStudentNameList,
      @NonNull FrameLayout flStateItemStudentNameList,
      @NonNull AlphaImageView ivCommunicateItemStudentNameList,
      @NonNull ImageView ivStateStudentNameList,
      @NonNull LinearLayout llInteractCountAndNewestItemStudentNameList,
      @NonNull LinearLayout llNameItemStudentNameList, @NonNull ImageView newestStudentNameList,
      @NonNull TextView tvInteractCountStudentNameList,
      @NonNull TextView tvNameItemStudentNameList) {
    this.rootView = rootView;
    this.flCommunicateItemStudentNameList = flCommunicateItemStudentNameList;
    this.flStateItemStudentNameList = flStateItemStudentNameList;
    this.ivCommunicateItemStudentNameList = ivCommunicateItemStudentNameList;
    this.ivStateStudentNameList = ivStateStudentNameList;
    this.llInteractCountAndNewestItemStudentNameList = llInteractCountAndNewestItemStudentNameList;
    this.llNameItemStudentNameList = llNameItemStudentNameList;
    this.newestStudentNameList = newestStudentNameList;
    this.tvInteractCountStudentNameList = tvInteractCountStudentNameList;
    this.tvNameItemStudentNameList = tvNameItemStudentNameList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root that was passed to bind, cast to ConstraintLayout.
    return rootView;
  }

  @NonNull
  public static LayoutItemStudentNameListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutItemStudentNameListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning the row root instead of the parent, which bind requires.
    View root = inflater.inflate(R.layout.layout_item_student_name_list, parent, false);
    if (attachToParent) {
      // Requires a non-null parent, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemStudentNameListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step stores the id, searches the views below the root, and breaks out on null, leaving
    // id set to the view that was missing; later ids are not searched.
    missingId: {
      id = R.id.fl_communicate_item_student_name_list;
      FrameLayout flCommunicateItemStudentNameList = ViewBindings.findChildViewById(rootView, id);
      if (flCommunicateItemStudentNameList == null) {
        break missingId;
      }

      id = R.id.fl_state_item_student_name_list;
      FrameLayout flStateItemStudentNameList = ViewBindings.findChildViewById(rootView, id);
      if (flStateItemStudentNameList == null) {
        break missingId;
      }

      // This lookup also fixes the runtime type: a view under this id that is not an
      // AlphaImageView makes the implicit cast on assignment fail.
      id = R.id.iv_communicate_item_student_name_list;
      AlphaImageView ivCommunicateItemStudentNameList = ViewBindings.findChildViewById(rootView, id);
      if (ivCommunicateItemStudentNameList == null) {
        break missingId;
      }

      id = R.id.iv_state_student_name_list;
      ImageView ivStateStudentNameList = ViewBindings.findChildViewById(rootView, id);
      if (ivStateStudentNameList == null) {
        break missingId;
      }

      id = R.id.ll_interact_count_and_newest_item_student_name_list;
      LinearLayout llInteractCountAndNewestItemStudentNameList = ViewBindings.findChildViewById(rootView, id);
      if (llInteractCountAndNewestItemStudentNameList == null) {
        break missingId;
      }

      id = R.id.ll_name_item_student_name_list;
      LinearLayout llNameItemStudentNameList = ViewBindings.findChildViewById(rootView, id);
      if (llNameItemStudentNameList == null) {
        break missingId;
      }

      // If only this view is missing, the first six lookups succeed and the exception names
      // newest_student_name_list.
      id = R.id.newest_student_name_list;
      ImageView newestStudentNameList = ViewBindings.findChildViewById(rootView, id);
      if (newestStudentNameList == null) {
        break missingId;
      }

      id = R.id.tv_interact_count_student_name_list;
      TextView tvInteractCountStudentNameList = ViewBindings.findChildViewById(rootView, id);
      if (tvInteractCountStudentNameList == null) {
        break missingId;
      }

      id = R.id.tv_name_item_student_name_list;
      TextView tvNameItemStudentNameList = ViewBindings.findChildViewById(rootView, id);
      if (tvNameItemStudentNameList == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout; the arguments follow the same order as the lookups
      // and the constructor parameters.
      return new LayoutItemStudentNameListBinding((ConstraintLayout) rootView,
          flCommunicateItemStudentNameList, flStateItemStudentNameList,
          ivCommunicateItemStudentNameList, ivStateStudentNameList,
          llInteractCountAndNewestItemStudentNameList, llNameItemStudentNameList,
          newestStudentNameList, tvInteractCountStudentNameList, tvNameItemStudentNameList);
    }
    // Reached only through a break, so id is always the id of a lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
