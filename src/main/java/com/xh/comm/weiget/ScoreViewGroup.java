/*
 * A draggable score panel that inflates eleven score buttons and an open/close button. Tapping a
 * score marks it selected and tells a registered observer. Whether the buttons are shown is saved
 * in SimpleConfigManager and restored when the view is built. onInterceptTouchEvent leaves taps to
 * the buttons and takes over real drags; onTouchEvent and eventDrag then move the panel, clamped
 * to the parent size recorded in onLayout.
 */
package com.xh.comm.weiget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.xh.business_module.R;
import com.xh.comm.manager.SimpleConfigManager;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**批改得分*/
public class ScoreViewGroup extends ConstraintLayout implements View.OnClickListener {


    private static final String TAG = "ScoreViewGroup";
    private View mBtnFinalScoreGroup;
    private ImageView mBtnOpenOrClose;
    private List<ScoreTextView> mScoreButtonViewList;
    /**
     * Ids of the eleven score buttons; initView looks each one up, so every id must exist in the
     * inflated layout or setClickLister hits a null view.
     */
    private List<Integer> mScoreButtonViewIds = Arrays.asList(R.id.btn_final_score0, R.id.btn_final_score1, R.id.btn_final_score2, R.id.btn_final_score3, R.id.btn_final_score4, R.id.btn_final_score5, R.id.btn_final_score6, R.id.btn_final_score7, R.id.btn_final_score8, R.id.btn_final_score9, R.id.btn_final_score10);
    private IScoreClickObserver mScoreClickObserver;


    /**
     * Parent size from the latest layout pass, which eventDrag uses as the right and bottom
     * limits.
     */
    private int mParentWidth;
    private int mParentHeight;
    /**
     * Raw screen coordinates of the last handled touch point; drag offsets are measured from here.
     */
    private int mLastX;
    private int mLastY;
    private TextView mTvDragRemind;


    public ScoreViewGroup(@NonNull Context context) {
        this(context, null);
    }

    public ScoreViewGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ScoreViewGroup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_final_score_view_group, this);
        mBtnFinalScoreGroup = findViewById(R.id.btn_final_score_group);
        mBtnOpenOrClose = findViewById(R.id.btn_final_score_open_or_close);
        mTvDragRemind = findViewById(R.id.tv_remind_drag_change_position);


        mScoreButtonViewList = new ArrayList<>();
        for (Integer integer : mScoreButtonViewIds) {
            ScoreTextView scoreBtn = findViewById(integer);
            mScoreButtonViewList.add(scoreBtn);
        }
        setClickLister();
        // Restores the saved open state, which also writes the same value back to the config.
        openOrClose(SimpleConfigManager.getInstance().getIsShowMaxScore());
    }

    private void setClickLister() {
        mBtnOpenOrClose.setOnClickListener(this);
        for (ScoreTextView textView : mScoreButtonViewList) {
            textView.setOnClickListener(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        View parent = (View) getParent();
        mParentWidth = parent.getWidth();
        mParentHeight = parent.getHeight();
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat clicks are dropped before any state changes.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return;
        }
        int openOrCloseId = R.id.btn_final_score_open_or_close;
        if (view.getId() == openOrCloseId) {
            // Only GONE counts as closed, so a tap opens the group when it is GONE and closes it
            // otherwise.
            boolean visible = mBtnFinalScoreGroup.getVisibility() == View.GONE;
            openOrClose(visible);
        } else if (view instanceof ScoreTextView) {
            int scoreTag = ((ScoreTextView) view).getScoreTag();
            setScoreViewSelected(scoreTag);
            if (mScoreClickObserver != null) {
                mScoreClickObserver.onClickScore(true, scoreTag);
            }
        }
    }

    private void openOrClose(boolean visible) {
        // The state is saved on every toggle, so the next panel that is built starts the same way.
        SimpleConfigManager.getInstance().setIsShowMaxScore(visible);
        mBtnFinalScoreGroup.setVisibility(visible ? VISIBLE : GONE);
        // The close drawable is shown while the group is open, and the open drawable while it is
        // closed.
        Drawable singleCorrectScoreOpen = OneDrawableUnits.getInstance().createDrawable(visible ?R.drawable.single_correct_score_close:R.drawable.single_correct_score_open);
        mBtnOpenOrClose.setImageDrawable(singleCorrectScoreOpen);
    }

    public void showScoreAnimator() {
        // Runs only when the panel is hidden, so repeat calls while shown do nothing. The panel
        // slides from one own height below its place up to its laid-out position over 500 ms,
        // using the height from its last layout.
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", getHeight(), 0.0f);
            animator.setDuration(500);
            animator.start();
        }
    }

    public void setScoreViewSelected(int scoreTag) {
        // Selects every button whose tag matches and clears the rest, so a tag no button has
        // clears them all.
        for (ScoreTextView textView : mScoreButtonViewList) {
            if (textView.getScoreTag() == scoreTag) {
                textView.setSelected(true);
            } else {
                textView.setSelected(false);
            }
        }
    }

    public int getFinalScore() {
        for (ScoreTextView textView : mScoreButtonViewList) {
            if (textView.isSelected()) {
                return textView.getScoreTag();
            }
        }
        // -1 means no score is selected; if several are selected, the first in list order wins.
        return -1;
    }

    public void registerScoreClickObserver(IScoreClickObserver scoreClickObserver) {
        this.mScoreClickObserver = scoreClickObserver;
    }

    // ======================================
    // ------------触摸事件, 拖动位置--------
    // ======================================

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Recorded here as well as in singlePointTouch, because a touch that starts on a score
            // button never sends its down event to this view's onTouchEvent.
            mLastX = (int) event.getRawX();
            mLastY = (int) event.getRawY();
            timeDragActionDown = System.currentTimeMillis();
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Moves within the tap timeout or within the touch slop stay with the children so a
            // tap still reaches a score button; other moves are taken as a drag.
            int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            // Example: with a slop of 16 px, a move 10 px away after the tap timeout still goes to
            // the button, while a move 30 px away is intercepted.
            if (System.currentTimeMillis() - timeDragActionDown < ViewConfiguration.getTapTimeout()
                    || (Math.abs((int) event.getRawX() - mLastX) <= touchSlop
                    && Math.abs((int) event.getRawY() - mLastY) <= touchSlop)) {
                return super.onInterceptTouchEvent(event);//防止误拖动
            }

            // After this returns true the child gets a cancel and later moves reach onTouchEvent.
            // mLastX and mLastY still hold the down point, so the first drag step includes the
            // distance moved before the intercept.
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    private long timeDragActionDown;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Keeps ancestors from taking over the gesture while the panel is being dragged.
        requestDisallowInterceptTouchEvent(true);

        int pointerCount = event.getPointerCount();
        // Events with more than one pointer are consumed but ignored, so the panel does not move
        // while a second finger is down.
        if (pointerCount == 1) {
            singlePointTouch(event);
        }

        return true;
    }

    /**单指拖动*/
    private void singlePointTouch(MotionEvent event) {


        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 获取拖动点
                mLastX = (int) event.getRawX();
                mLastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                eventDrag(event);
                // The last point is updated after each step, so every move applies only the
                // distance since the previous event.
                mLastX = (int) event.getRawX();
                mLastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // 手指离开时隐藏拖动提示
                mTvDragRemind.setVisibility(INVISIBLE);
                break;
            default:
                break;
        }
    }

    private void eventDrag(MotionEvent event) {
        if(mTvDragRemind.getVisibility() != VISIBLE){
            mTvDragRemind.setVisibility(VISIBLE);
        }

        // 各边位置
        int left, top, right, bottom;
        // 获取手指移动的距离
        int offsetX = (int) event.getRawX() - mLastX;
        int offsetY = (int) event.getRawY() - mLastY;

        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();

        int horMarginLeft = 0;
        int horMarginRight = 0;
        int verMarginTop = 0;
        int verMarginBottom = 0;
        top = (getTop());
        bottom = (getBottom());
        // 手指移动的时候更新视图的left top right bottom
        left= (getLeft());
        right = (getRight());

        left += offsetX;
        right += offsetX;
        // 判断是否超出父布局
        if (left < horMarginLeft) {
            left = horMarginLeft;
            right = left + measuredWidth;
        }
        // Example: with parent width 1000, measured width 300, left 650 and offset +100, left
        // becomes 750 and right 1050. Right is then cut to 1000 and left becomes 700.
        if (right > mParentWidth + horMarginRight) {
            right = mParentWidth + horMarginRight;
            left = right - measuredWidth;
        }

        top += offsetY;
        bottom += offsetY;

        // 判断是否超出父布局
        if (top < verMarginTop) {
            top = verMarginTop;
            bottom = top + measuredHeight;
        }
        // Same clamp vertically. If the panel is taller than the parent, this later check wins and
        // top becomes negative.
        if (bottom > mParentHeight + verMarginBottom) {
            bottom = mParentHeight + verMarginBottom;
            top = bottom - measuredHeight;
        }

        // 按移动后的位置重新布局当前视图
        layout(left, top, right, bottom);
    }


    public interface IScoreClickObserver {
        /**
         * onClick always passes true as isClickCorrect, and scoreTag is the tag of the tapped
         * button.
         */
        void onClickScore(boolean isClickCorrect, int scoreTag);
    }

}
