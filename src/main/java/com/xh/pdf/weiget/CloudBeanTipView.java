/*
 * Shows a tip that slides up into place and slides back down when closed, colouring a trailing
 * instruction in the message. show drops any hide still pending from an earlier cancel, so
 * re-showing right after a cancel is not undone by the delayed setVisibility(GONE).
 */
package com.xh.pdf.weiget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.ppt_module.R;

public class CloudBeanTipView extends LinearLayout {
  private static final int ANIM_DURATION = 500;
  private TextView tvContent;
  private final TranslateAnimation beginAnimation;
  private final TranslateAnimation endAnimation;
  private Handler handler = new Handler();

  public CloudBeanTipView(@NonNull Context context) {
    this(context, null);
  }

  public CloudBeanTipView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater.from(context).inflate(R.layout.view_cloud_bean_tip, this, true);
    tvContent = findViewById(R.id.tv_view_cloud_bean_tip_content);
    findViewById(R.id.tv_view_cloud_bean_tip_close).setOnClickListener(v -> cancel());
    // Offsets are absolute pixels: the view enters from 100 px below its position and leaves 100
    // px downward, each over ANIM_DURATION ms.
    beginAnimation = new TranslateAnimation(0, 0, 100, 0);
    beginAnimation.setDuration(ANIM_DURATION);
    endAnimation = new TranslateAnimation(0, 0, 0, 100);
    endAnimation.setDuration(ANIM_DURATION);
  }

  public void show(String content) {
    handler.removeCallbacksAndMessages(null);
    tvContent.setText(addHighlight(content));
    setVisibility(VISIBLE);
    startAnimation(beginAnimation);
  }

  public void cancel() {
    // When the view is already gone there is nothing to animate. Otherwise the view is set GONE
    // only after the slide-out finishes, because the animation alone does not change visibility.
    if (getVisibility() == GONE) return;
    startAnimation(endAnimation);
    handler.removeCallbacksAndMessages(null);
    handler.postDelayed(() -> setVisibility(GONE), ANIM_DURATION);
  }

  private SpannableString addHighlight(String content) {
    SpannableString spannableString = new SpannableString(content);
    // The start defaults to the end, which gives an empty span when neither suffix matches.
    // Otherwise it moves back by the suffix's character count, 7 or 5, so only that suffix is
    // coloured.
    int startIndex = content.length();
    if (content.endsWith("请重新订正上交")) {
      startIndex -= 7;
    } else if (content.endsWith("请及时订正")) {
      startIndex -= 5;
    }
    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FA9D00")), startIndex, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    return spannableString;
  }
}
