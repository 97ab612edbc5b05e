/*
 * Lists comments as numbered items, starting at 1, in a wrapping flex layout. After every measure
 * it shifts items so that neighbouring borders overlap. show replaces all items, and a null list
 * leaves the view empty.
 */
package com.xh.pdf.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.ppt_module.R;
import com.google.android.flexbox.FlexLine;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

public class RateMessageView extends FlexboxLayout {
  public RateMessageView(Context context) {
    this(context, null);
  }

  public RateMessageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void show(List<String> message) {
    removeAllViews();
    if (message == null) return;
    for (int i = 0; i < message.size(); i++) {
      addItem(i, message.get(i));
    }
  }

  private void addItem(int index, String message) {
    View view = LayoutInflater.from(getContext()).inflate(R.layout.item_rate_message, this, false);
    TextView tvIndex = view.findViewById(R.id.tv_item_rate_index);
    TextView tvMessage = view.findViewById(R.id.tv_item_rate_message);
    tvIndex.setText(String.valueOf(index + 1));
    tvMessage.setText(message);
    addView(view);
  }

  /**
   * Walks the flex lines in order, tracking the first child index of each line. Row i moves up by
   * i dividers, and every item except the row's first moves left by one divider. Example: with a
   * divider of 4 px, the third row (i = 2) moves up 8 px and its non-first items move left 4 px.
   */
  private void updateView() {
    float divider = getContext().getResources().getDimension(R.dimen.dp_2);
    List<FlexLine> flexLines = getFlexLines();
    int lastFlexRowTotalChildCount = 0;
    for (int i = 0; i < flexLines.size(); i++) {
      FlexLine flexLine = flexLines.get(i);
      // 当前行child的起始下标，即之前各行child数量之和
      int imageViewIndex = lastFlexRowTotalChildCount;
      // 遍历当前行的子view，设置Translation属性
      while (imageViewIndex < flexLine.getItemCount() + lastFlexRowTotalChildCount) {
        View child = getChildAt(imageViewIndex);
        if (child != null) {
          // 当前行的translationY等于行数*-divider，即向上移动，使相邻行的边框重合
          child.setTranslationY(i * -divider);
          // 每行的第一个child不做水平偏移
          // 其余child向左移动一个divider的大小，与左侧child的边框重合
          child.setTranslationX(imageViewIndex == lastFlexRowTotalChildCount ? 0 : -divider);
        }
        imageViewIndex++;
      }
      lastFlexRowTotalChildCount += flexLine.getItemCount();
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Runs after super.onMeasure so getFlexLines reflects the new measure. Translations do not
    // affect layout, so this does not start another layout pass.
    updateView();
  }
}
