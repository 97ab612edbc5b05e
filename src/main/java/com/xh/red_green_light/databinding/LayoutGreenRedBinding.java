/*
 * Binds the layout_green_red layout to nine typed views under a FrameLayout root: five TextViews,
 * a WaveContainer, a WaveScrollView and two WaveViews. The inflate overloads inflate the tree and
 * pass its root to bind, which looks up each child by id in a fixed order and builds the binding
 * only when all are found. The first missing view stops the search, and bind throws a
 * NullPointerException naming that view's resource.
 */
package com.xh.red_green_light.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xh.red_green_light.R;
import com.xh.red_green_light.tea.widget.WaveContainer;
import com.xh.red_green_light.tea.widget.WaveScrollView;
import com.xh.red_green_light.tea.widget.WaveView;

public final class LayoutGreenRedBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvCountTimer;

  @NonNull
  public final TextView tvGreen;

  @NonNull
  public final TextView tvRed;

  @NonNull
  public final TextView tvStuCount;

  @NonNull
  public final TextView tvWaveTop;

  @NonNull
  public final WaveContainer waveContainer;

  @NonNull
  public final WaveScrollView waveScrollView;

  @NonNull
  public final WaveView waveViewGreen;

  @NonNull
  public final WaveView waveViewRed;

  private LayoutGreenRedBinding(@NonNull FrameLayout rootView, @NonNull TextView tvCountTimer,
      @NonNull TextView tvGreen, @NonNull TextView tvRed, @NonNull TextView tvStuCount,
      @NonNull TextView tvWaveTop, @NonNull WaveContainer waveContainer,
      @NonNull WaveScrollView waveScrollView, @NonNull WaveView waveViewGreen,
      @NonNull WaveView waveViewRed) {
    this.rootView = rootView;
    this.tvCountTimer = tvCountTimer;
    this.tvGreen = tvGreen;
    this.tvRed = tvRed;
    this.tvStuCount = tvStuCount;
    this.tvWaveTop = tvWaveTop;
    this.waveContainer = waveContainer;
    this.waveScrollView = waveScrollView;
    this.waveViewGreen = waveViewGreen;
    this.waveViewRed = waveViewRed;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGreenRedBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent and false returns the new tree detached, so the caller must add
    // getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGreenRedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed on to the inflater, so the returned view is always the inflated
    // layout root, which bind then expects. Attaching happens through addView instead, which needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.layout_green_red, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGreenRedBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup stores its id in id before searching, and a null result breaks out of this block
    // carrying that id. For example, if tv_red is absent, the lookups for tv_count_timer and
    // tv_green have already succeeded and the message names tv_red.
    missingId: {
      id = R.id.tv_count_timer;
      TextView tvCountTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvCountTimer == null) {
        break missingId;
      }

      id = R.id.tv_green;
      TextView tvGreen = ViewBindings.findChildViewById(rootView, id);
      if (tvGreen == null) {
        break missingId;
      }

      id = R.id.tv_red;
      TextView tvRed = ViewBindings.findChildViewById(rootView, id);
      if (tvRed == null) {
        break missingId;
      }

      id = R.id.tv_stu_count;
      TextView tvStuCount = ViewBindings.findChildViewById(rootView, id);
      if (tvStuCount == null) {
        break missingId;
      }

      id = R.id.tv_wave_top;
      TextView tvWaveTop = ViewBindings.findChildViewById(rootView, id);
      if (tvWaveTop == null) {
        break missingId;
      }

      id = R.id.wave_container;
      WaveContainer waveContainer = ViewBindings.findChildViewById(rootView, id);
      if (waveContainer == null) {
        break missingId;
      }

      id = R.id.wave_scroll_view;
      WaveScrollView waveScrollView = ViewBindings.findChildViewById(rootView, id);
      if (waveScrollView == null) {
        break missingId;
      }

      id = R.id.wave_view_green;
      WaveView waveViewGreen = ViewBindings.findChildViewById(rootView, id);
      if (waveViewGreen == null) {
        break missingId;
      }

      id = R.id.wave_view_red;
      WaveView waveViewRed = ViewBindings.findChildViewById(rootView, id);
      if (waveViewRed == null) {
        break missingId;
      }

      // Reached only after all nine lookups return non-null. The cast requires the layout root to
      // be a FrameLayout, otherwise a ClassCastException is thrown.
      return new LayoutGreenRedBinding((FrameLayout) rootView, tvCountTimer, tvGreen, tvRed,
          tvStuCount, tvWaveTop, waveContainer, waveScrollView, waveViewGreen, waveViewRed);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
