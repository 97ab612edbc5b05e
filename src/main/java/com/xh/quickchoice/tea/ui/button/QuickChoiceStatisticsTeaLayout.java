/*
 * Floating, draggable button that shows a count followed by 题 and calls a click listener when
 * tapped. Its position is kept as fractions of the screen width and content height. Each show
 * turns these into pixels for the current screen size, clamps them so the whole button stays on
 * screen, and stores the clamped fractions back. show re-reads sizes, removes the previous view
 * through hide, inflates a fresh one and attaches it above the activity content or above one
 * tagged dialog fragment. A touch listener moves the view with the finger and tells taps apart
 * from drags.
 */
package com.xh.quickchoice.tea.ui.button;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.BaseDialogFragment;
import com.xh.quick_choice_module.R;

import java.util.List;

import frame.utils.MathUtil;
import frame.utils.ScreenUtil;
import frame.utils.ViewUtil;

/**
 * 悬浮按钮
 *
 */
public class QuickChoiceStatisticsTeaLayout {

    private View contentView;
    private boolean isShow;

    /**
     * Pixel threshold on either axis; past it, a gesture counts as a drag instead of a tap.
     */
    private static final int CLICK_MIX_DISTANCE = 10;
    private View.OnClickListener clickListener;
    private final BaseActivity curActivity;
    private boolean isClickValid;
    /**
     * Values in 0..1 of screenWidth and screenHeight. Every position update writes them back, so
     * the button keeps its relative place when the screen size changes.
     */
    private float curPercentX, curPercentY; // 百分比x

    private TextView tvNum;
    private int totalNum;
    private int buttonRightMargin; // 按钮离右侧的距离
    private int buttonWidth, buttonHeight;   // 按钮宽高

    private int screenWidth, screenHeight;

    private float downX, downY;
    private int downLastX, downLastY;

    public QuickChoiceStatisticsTeaLayout(BaseActivity activity) {
        curActivity = activity;
        initConfig(activity);
        // The default spot is buttonRightMargin from the right edge and dp_60 plus the status bar
        // height below the top, saved as fractions of the screen.
        int defaultX = screenWidth - buttonWidth - buttonRightMargin;
        int defaultY = (int) ((int) curActivity.getResources().getDimension(R.dimen.dp_60) + curActivity.getResources().getDimension(R.dimen.status_height));
        curPercentX = defaultX * 1.0f / screenWidth;
        curPercentY = defaultY * 1.0f / screenHeight;
        isShow = false;
    }

    private void initConfig(Context context) {
        buttonRightMargin = (int) context.getResources().getDimension(R.dimen.dp_108);
        buttonWidth = (int) context.getResources().getDimension(R.dimen.dp_99);
        buttonHeight = (int) context.getResources().getDimension(R.dimen.dp_38);
        // Screen sizes come from the app's current activity, not from the context argument.
        screenWidth = ScreenUtil.getScreenWidth(AppManager.getAppManager().currentActivity());
        screenHeight = ScreenUtil.getContentHeight(AppManager.getAppManager().currentActivity());
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
        // Before the first show there is no label; the stored count is applied later, when
        // genNoteBtn inflates it.
        if (tvNum != null) {
            tvNum.setText(String.valueOf(totalNum) + "题");
        }
    }

    public void show(BaseActivity activity) {

        //重新获取配置
        initConfig(activity);
        hide();

        // A new view is inflated on every show, so the label and the touch listener are rebuilt
        // each time.
        contentView = genNoteBtn(activity);
        initListener();
        isShow = true;
        // When the dialog fragment with this tag is present, the button goes into the parent of
        // its view so it is drawn with the dialog; otherwise it goes into the activity content
        // view.
        BaseDialogFragment dialogFragment = (BaseDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PreviewRelevanceAudioDialog");
        ViewGroup parent;
        if (dialogFragment != null) {
            parent = (ViewGroup) dialogFragment.getView().getParent();
        } else {
            parent = (ViewGroup) activity.getContentView();
        }

        // 宽度或高度是否足够
        int x;
        int y;
        x = (int) (curPercentX * screenWidth);
        y = (int) (curPercentY * screenHeight);
        // Clamp example: screenWidth 1080 and buttonWidth 99 allow x from 0 to 981. A stored 0.95
        // (1026 px) becomes 981, and the fraction is rewritten as about 0.908.
        x = MathUtil.limitValue(0, screenWidth - buttonWidth, x);
        y = MathUtil.limitValue(0, screenHeight - buttonHeight, y);
        curPercentX = (x * 1.0f) / screenWidth;
        curPercentY = (y * 1.0f) / screenHeight;

        contentView.setTranslationX(x);
        contentView.setTranslationY(y);

        //     设定宽度和高度
        ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(params2);
        ViewUtil.addView(parent, contentView, ViewUtil.ViewLevel.MEDIUM);
    }

    private Fragment getVisibleFragment(BaseActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isVisible())
                return fragment;
        }
        return null;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initListener() {
        contentView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:  // 按下
                    isClickValid = true;
                    downX = event.getRawX();
                    downY = event.getRawY();
                    //按下时，相对于整个屏幕的位置
                    downLastX = (int) (curPercentX * screenWidth);
                    downLastY = (int) (curPercentY * screenHeight);
                    // Sizes are refreshed after the start position was taken from the old ones, so
                    // the drag clamps and converts to fractions with the current size.
                    screenWidth = ScreenUtil.getScreenWidth(AppManager.getAppManager().currentActivity());
                    screenHeight = ScreenUtil.getContentHeight(AppManager.getAppManager().currentActivity());
                    break;
                case MotionEvent.ACTION_MOVE:  // 移动
                    /**getRawX是触摸位置相对于屏幕的坐标，getX是相对于按钮的坐标**/
                    int dx = (int) (event.getRawX() - downX);
                    int dy = (int) (event.getRawY() - downY);
                    // Once any move exceeds 10 px on either axis, the gesture stays a drag for the
                    // rest of the touch, even if the finger comes back.
                    if (!isClickValid
                            || Math.abs(dx) > CLICK_MIX_DISTANCE
                            || Math.abs(dy) > CLICK_MIX_DISTANCE
                    ) {
                        isClickValid = false;
                    }

                    //判断最大和最小距离
                    dx = downLastX + dx;
                    dx = MathUtil.limitValue(0, screenWidth - buttonWidth, dx);
                    dy = downLastY + dy;
                    dy = MathUtil.limitValue(0, screenHeight - buttonHeight, dy);

                    // The new position is the start position plus the finger offset, clamped so
                    // the button stays fully on screen, then saved as fractions for the next show.
                    contentView.setTranslationX(dx);
                    contentView.setTranslationY(dy);
                    curPercentX = (dx * 1.0f) / screenWidth;
                    curPercentY = (dy * 1.0f) / screenHeight;
                    break;
                case MotionEvent.ACTION_UP:  // 抬起
                case MotionEvent.ACTION_CANCEL:
                    // Up and cancel both end the gesture. The listener fires only if no move
                    // passed the threshold, and clearing the flag makes one touch fire it at most
                    // once.
                    if (isClickValid) {
                        isClickValid = false;
                        onClick();
                    }
                    break;
            }
            // Consuming every event keeps the move and up events coming to this view after the
            // down.
            return true;
        });
    }

    private void onClick() {
        if (clickListener != null) {
            clickListener.onClick(contentView);
        }
    }

    private View genNoteBtn(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.quick_choice_tea_statistics_float_layout, null);
        tvNum = view.findViewById(R.id.tv_topic_num);
        tvNum.setText(String.valueOf(totalNum) + "题");
        return view;
    }

    public boolean isShow() {
        return this.isShow;
    }

    /**
     * isShow only tracks calls to show and hide, not whether the view is still attached.
     */
    public void hide() {
        ViewUtil.removeFromParent(contentView);
        isShow = false;
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void clearAll() {

    }
}
