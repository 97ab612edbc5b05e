/*
 * Shows a draggable floating badge with the student's rank over the current activity, or over a
 * dialog fragment when one with a fixed tag is open. The position is stored as fractions of the
 * screen width and height, not pixels, so it keeps its relative place when the screen size
 * changes. show turns the fractions into pixels, fits the badge inside the screen and saves the
 * fitted fractions back. The touch listener works like a tap or drag button: movement beyond a
 * small threshold turns the gesture into a drag, and each move updates the stored fractions.
 */
package com.xh.quickchoice.stu.view.button;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.BaseDialogFragment;
import com.xh.quick_choice_module.R;

import frame.utils.MathUtil;
import frame.utils.ScreenUtil;
import frame.utils.ViewUtil;

public class QuickChoiceRankStuLayout {

    private static final int CLICK_MIX_DISTANCE = 10;

    private int buttonRightMargin;
    private int buttonWidth;
    private int buttonHeight;
    /**
     * Badge left and top as fractions of screen width and content height, in the range 0 to 1
     * after show bounds them.
     */
    private float curPercentX;
    private float curPercentY;
    private int screenWidth;
    private int screenHeight;

    private View contentView;
    private TextView tvNum;
    private float downX;
    private float downY;
    private int downLastX;
    private int downLastY;
    private boolean isClickValid;
    private int rank;

    private boolean isShow;
    private View.OnClickListener clickListener;

    public QuickChoiceRankStuLayout(Context context) {
        initConfig(context);
        // Default spot is near the top right, e.g. width 1080, badge 236 and margin 216 give x
        // 628, about 0.58 of the width.
        int x = screenWidth - buttonWidth - buttonRightMargin;
        Resources resources = context.getResources();
        // Top offset is a fixed gap plus the status bar height.
        int y = (int) ((int) resources.getDimension(R.dimen.dp_60) + resources.getDimension(R.dimen.status_height));
        curPercentX = x * 1f / screenWidth;
        curPercentY = y * 1f / screenHeight;
        isShow = false;
    }


    private void initConfig(Context context) {

        buttonRightMargin = (int) context.getResources().getDimension(R.dimen.dp_108);
        buttonWidth = (int) context.getResources().getDimension(R.dimen.dp_118);
        buttonHeight = (int) context.getResources().getDimension(R.dimen.dp_38);

        screenWidth = ScreenUtil.getScreenWidth(AppManager.getAppManager().currentActivity());
        screenHeight = ScreenUtil.getContentHeight(AppManager.getAppManager().currentActivity());
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
        // The label exists only after show inflates it. Before that the rank is only stored, and
        // genNoteBtn writes it into the label.
        if (tvNum != null) {
            tvNum.setText("第" + String.valueOf(rank) + "名");
        }
    }


    public void show(BaseActivity context) {
        // Screen size and dimensions are read again so the fractions turn into pixels for the
        // current screen.
        initConfig(context);

        hide();
        contentView = genNoteBtn(context);
        initListener();
        isShow = true;
        ViewGroup contentViewGroup = null;
        // When this dialog fragment is present, the badge is added to its view's parent so it
        // appears with the dialog rather than hidden under it.
        BaseDialogFragment fragment = (BaseDialogFragment) context.getSupportFragmentManager().
                findFragmentByTag("PreviewRelevanceAudioDialog");
        if (fragment != null) {
            contentViewGroup = (ViewGroup) fragment.getView().getParent();
        } else {
            contentViewGroup = (ViewGroup) context.getContentView();
        }
        int curX = (int) (curPercentX * screenWidth);
        int curY = (int) (curPercentY * screenHeight);
        curX = MathUtil.limitValue(0, screenWidth - buttonWidth, curX);
        curY = MathUtil.limitValue(0, screenHeight - buttonHeight, curY);

        // Storing the fitted position keeps later drags starting from where the badge really
        // appears.
        curPercentX = curX * 1f / screenWidth;
        curPercentY = curY * 1f / screenHeight;

        contentView.setTranslationX(curX);
        contentView.setTranslationY(curY);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        ViewUtil.addView(contentViewGroup, contentView, ViewUtil.ViewLevel.MEDIUM);
    }

    private void initListener() {
        contentView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isClickValid = true;
                    downX = event.getRawX();
                    downY = event.getRawY();
                    // Start position is turned from fractions into pixels with the size cached
                    // before the refresh on the next lines.
                    downLastX = (int) (curPercentX * screenWidth);
                    downLastY = (int) (curPercentY * screenHeight);
                    screenWidth = ScreenUtil.getScreenWidth(AppManager.getAppManager().currentActivity());
                    screenHeight = ScreenUtil.getContentHeight(AppManager.getAppManager().currentActivity());
                    break;
                case MotionEvent.ACTION_MOVE:
                    int disX = (int) (event.getRawX() - downX);
                    int disY = (int) (event.getRawY() - downY);

                    if (!isClickValid || Math.abs(disX) > CLICK_MIX_DISTANCE || Math.abs(disY) > CLICK_MIX_DISTANCE) {
                        isClickValid = false;
                    }

                    // Bounds use the badge size so the whole badge stays on screen.
                    int curX = MathUtil.limitValue(0, screenWidth - buttonWidth, downLastX + disX);
                    int curY = MathUtil.limitValue(0, screenHeight - buttonHeight, downLastY + disY);

                    contentView.setTranslationX(curX);
                    contentView.setTranslationY(curY);

                    // Fractions are updated on every move, so a show after a screen change puts
                    // the badge at the same relative place.
                    curPercentX = curX * 1f / screenWidth;
                    curPercentY = curY * 1f / screenHeight;

                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (isClickValid) {
                        isClickValid = false;
                        onClick();
                    }
                    break;
                default:
                    break;
            }
            // Consuming all events keeps the MOVE and UP events of the gesture coming to this
            // listener.
            return true;
        });
    }

    private View genNoteBtn(Context context) {
        View btn = LayoutInflater.from(context).inflate(R.layout.quick_choice_stu_statistics_float_layout, null);
        tvNum = btn.findViewById(R.id.tv_topic_num);
        tvNum.setText("第" + String.valueOf(rank) + "名");
        return btn;
    }

    public boolean isShow() {
        return isShow;
    }

    public void hide() {
        ViewUtil.removeFromParent(contentView);
        isShow = false;
    }

    private void onClick() {
        if (this.clickListener != null) {
            this.clickListener.onClick(contentView);
        }
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void clearAll() {

    }
}
