/*
 * Binds the stu_red_green_light_layout layout, a RelativeLayout root with two AlphaImageViews, a
 * LinearLayout and a TextView, to typed fields. Either inflate overload inflates it and passes the
 * root to bind, which looks up the four children by id in a fixed order and constructs the binding
 * only when all of them exist. If one is missing, bind throws a NullPointerException naming the
 * first absent resource.
 */
package com.xh.red_green_light.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xh.red_green_light.R;

import frame.view.alpha.AlphaImageView;

public final class StuRedGreenLightLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AlphaImageView ivGreen;

  @NonNull
  public final AlphaImageView ivRed;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final TextView tvCountTimer;

  private StuRedGreenLightLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull AlphaImageView ivGreen, @NonNull AlphaImageView ivRed,
      @NonNull LinearLayout llContent, @NonNull TextView tvCountTimer) {
    this.rootView = rootView;
    this.ivGreen = ivGreen;
    this.ivRed = ivRed;
    this.llContent = llContent;
    this.tvCountTimer = tvCountTimer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StuRedGreenLightLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StuRedGreenLightLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching makes the return value the layout root, which bind needs. When
    // attachToParent is true the root is then added through addView, so parent must not be null in
    // that case.
    View root = inflater.inflate(R.layout.stu_red_green_light_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StuRedGreenLightLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The lookup order is iv_green, iv_red, ll_content, tv_count_timer. If iv_red is missing, id
    // holds iv_red's id when the break leaves this block, and that name appears in the exception
    // message.
    missingId: {
      id = R.id.iv_green;
      AlphaImageView ivGreen = ViewBindings.findChildViewById(rootView, id);
      if (ivGreen == null) {
        break missingId;
      }

      id = R.id.iv_red;
      AlphaImageView ivRed = ViewBindings.findChildViewById(rootView, id);
      if (ivRed == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.tv_count_timer;
      TextView tvCountTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvCountTimer == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a RelativeLayout.
      return new StuRedGreenLightLayoutBinding((RelativeLayout) rootView, ivGreen, ivRed,
          llContent, tvCountTimer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
