/*
 * A FrameLayout panel that shows one answer-sheet topic at a time from
 * StudentAnswerHelper.topicList. Left and right buttons step through the topics, dragging the
 * header resizes the answer area, and the area is adjusted when the soft keyboard is shown or
 * hidden. initData stores the helper and shows the topic at catchPos. Each click first saves the
 * current answer through saveCurrentLocalAnswer and then calls switchTopic, which clears both
 * content hosts and adds the new topic view through addChildView. Height fields are shared state:
 * initMaxScrollHeight measures them, calculateMaxHeightWithKeyBoard derives the keyboard limit,
 * and the touch and keyboard callbacks apply them.
 */
package com.xh.answersheet.student.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.answersheet.R;
import com.xh.answersheet.common.widget.ExerciseTopicGroupView;
import com.xh.answersheet.common.widget.simple.weiget.CompletionAnswerGroupView;
import com.xh.answersheet.common.widget.simple.weiget.SimpleTopicAnswerGroupView;
import com.xh.answersheet.student.ui.helper.OnHideListener;
import com.xh.answersheet.student.ui.helper.StudentAnswerLayoutHelper;
import com.xh.answersheet.teacher.ui.teaanswersheet.utils.TextUtils;
import com.xh.comm.utils.KeyboardUtils;
import com.xh.common.base.AppManager;
import com.xh.common.log.HLog;
import com.xh.common.util.KeyBoardListenerUtil;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.stu.answer.AnswerCardResBean;
import com.xh.stu.answer.StudentAnswerHelper;
import com.xh.view.util.DisplayUtil;
import com.xh.xhcore.common.http.strategy.LogUtils;

import frame.view.alpha.AlphaImageView;

import java.util.List;

/**
 * Holds two content hosts, mContentLayout and mSimpleContentLayout. switchTopic adds each topic to
 * one of them at most, and only mSimpleContentLayout has its height changed by dragging and by the
 * keyboard callbacks.
 */
public class StudentAnswerLayout extends FrameLayout implements View.OnClickListener {
    private static final String TAG = StudentAnswerLayout.class.getSimpleName();

    private View mRootView;
    private StudentAnswerHelper studentAnswerHelper;
    /**
     * Index into topicList. It is copied into studentAnswerHelper.catchPos on every switch, so
     * initData can reopen the same topic later.
     */
    private int currentPos = 0;
    /**
     * Copied from the helper in initData and passed to every topic view that is added; it stays
     * empty until initData runs.
     */
    private String answerCardId = "";
    /**
     * The entity at currentPos. Its getItemType value selects the host layout and the cast used in
     * switchTopic.
     */
    private MultiItemEntity currentTopic;

    private FrameLayout mSimpleContentLayout;
    private FrameLayout mContentLayout;

    private TextView mTvRemindDrag;
    // maximum answer area height while the keyboard is shown
    private int mMaxHeightWithBoard;
    // maximum answer area height while the keyboard is hidden
    private int mMaxHeightWithoutBoard;

    private AlphaImageView leftSwitch;
    private AlphaImageView rightSwitch;
    private TextView topicNumber;

    /**
     * Lower bound for the dragged height: 10 dp converted to pixels once in initView.
     */
    private int mMinHeight;
    private boolean isTouch;

    private KeyBoardListenerUtil boardListenerUtil;
    private OnHideListener onHideListener;

    public void setOnHideListener(OnHideListener onHideListener) {
        this.onHideListener = onHideListener;
    }

    /**
     * All constructors chain to the three-argument one, which calls initView. The child views
     * therefore exist before initData can use them.
     */
    public StudentAnswerLayout(Context context) {
        this(context, null);
    }

    public StudentAnswerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StudentAnswerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * topicList must be non-null, and catchPos must be a valid index when the list is not empty.
     * With an empty list nothing is shown, and onClick ignores every click.
     */
    public void initData(StudentAnswerHelper studentAnswerHelper) {
        this.studentAnswerHelper = studentAnswerHelper;
        answerCardId = studentAnswerHelper.answerCardId;
        HLog.e("cb", "\u9898\u76ee\u6570\u91cf\u662f\uff1a" + studentAnswerHelper.topicList.size());
        if (studentAnswerHelper.topicList.size() > 0) {

            // restore the last shown topic
            currentPos = studentAnswerHelper.catchPos;
            // A catchPos outside 0..size-1 makes get throw, so the helper must keep it in range.
            currentTopic = studentAnswerHelper.topicList.get(currentPos);
            switchTopic();
        }
    }

    /**
     * Called from the constructor. It inflates the layout into this view and wires the switch
     * buttons, the drag listener, the keyboard listener and a post that measures the available
     * height.
     */
    public void initView() {
        View view = View.inflate(getContext(), R.layout.student_amswer_layout, this);
        mRootView = view.findViewById(R.id.answer_layout);
        mTvRemindDrag = view.findViewById(R.id.tv_remind_drag_change_position);
        mContentLayout = view.findViewById(R.id.content_layout);
        leftSwitch = view.findViewById(R.id.left_switch);
        rightSwitch = view.findViewById(R.id.right_switch);
        topicNumber = view.findViewById(R.id.topic_number);
        mSimpleContentLayout = view.findViewById(R.id.simple_content_layout);
        mMinHeight = DisplayUtil.dp2px(getContext(), 10);
        leftSwitch.setOnClickListener(this);
        rightSwitch.setOnClickListener(this);
        // dragging the header resizes the answer area between the minimum and maximum height
        mRootView.setOnTouchListener(new View.OnTouchListener() {
            // Last raw Y seen by the drag. It is reset after each move, so each move event only
            // applies the change since the previous event.
            private float downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Raw screen coordinates are used so the delta is not affected by the header
                // shifting while the area resizes.
                float y = event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int maxHeight;
                        // The drag limit depends on whether the keyboard is up, because the
                        // keyboard takes part of the available height.
                        if (mKeyboardIsShow) {
                            maxHeight = mMaxHeightWithBoard;
                        } else {
                            maxHeight = mMaxHeightWithoutBoard;
                        }
                        // movey is positive when the finger moves down. Because it is subtracted
                        // from the height, dragging up enlarges the area.
                        int movey = (int) (y - downY);
                        ViewGroup.LayoutParams layoutParams = mSimpleContentLayout.getLayoutParams();
                        // Example: a height of 300 and a drag up of 20 px gives movey -20, so the
                        // new height is 320. That value is then clamped to [mMinHeight,
                        // maxHeight]. If maxHeight is still 0, as it is before measurement, any
                        // value above mMinHeight becomes 0.
                        int currentHeight = mSimpleContentLayout.getHeight() - movey;
                        if (currentHeight <= mMinHeight) {
                            currentHeight = mMinHeight;
                        } else if (currentHeight < maxHeight) {
                        } else {
                            currentHeight = maxHeight;
                        }
                        LogUtils.e("cb", "currentHeight:" + currentHeight + " mCurrent:" + mSimpleContentLayout.getHeight() + " movey:" + movey + " downY:" + downY);
                        layoutParams.height = currentHeight;
                        mSimpleContentLayout.setLayoutParams(layoutParams);
                        // Moves the reference point so that the next MOVE event measures from
                        // here.
                        downY = event.getRawY();
                        break;
                    default:
                        break;
                }
                LogUtils.e("cb", "count:" + mContentLayout.getChildCount());
                // The listener consumes the event only while mContentLayout is empty. Otherwise
                // the event goes on to the root view's own touch handling.
                if (mContentLayout.getChildCount() == 0) {
                    return true;
                }
                return false;
            }
        });


        // adjust the answer area when the soft keyboard is shown or hidden
        if (boardListenerUtil != null)
            boardListenerUtil.clearAll();
        // Bound to the activity that AppManager reports as current. onDetachedFromWindow clears it
        // again.
        boardListenerUtil = new KeyBoardListenerUtil(AppManager.getAppManager().currentActivity());
        boardListenerUtil.setOnSoftKeyBoardChangeListener(new KeyBoardListenerUtil.OnSoftKeyBoardChangeListener() {

            @Override
            public void keyBoardShow(int keyboardHeight) {
                // The flag set here also makes addChildView defer adding views until keyBoardHide
                // clears it.
                mKeyboardIsShow = true;
                calculateMaxHeightWithKeyBoard(keyboardHeight);
                // Remembers the height the area had before the keyboard, so keyBoardHide can
                // restore it.
                mLastHeightWithoutKeyBoard = mSimpleContentLayout.getHeight();
                int currHeightWithKeyBoard;
                // shrink the area if it no longer fits above the keyboard
                if (mLastHeightWithoutKeyBoard + mKeyboardHeight > mMaxContentHeight) {
                    // Example: mMaxContentHeight 1000, keyboard 400 and area 700 gives 700 + 400 >
                    // 1000, so the area shrinks to 600. mKeyboardHeight equals keyboardHeight here
                    // because calculateMaxHeightWithKeyBoard has just stored it.
                    currHeightWithKeyBoard = mMaxContentHeight - keyboardHeight;
                    HLog.d(TAG, "phoenix: \u663e\u793a\u952e\u76d8 \u4f46\u9700\u8981\u51cf\u5c0f\u63a7\u4ef6\u7684\u9ad8\u5ea6 currHeightWithKeyBoard=" + currHeightWithKeyBoard);
                } else {
                    currHeightWithKeyBoard = mLastHeightWithoutKeyBoard;
                    HLog.d(TAG, "phoenix: \u663e\u793a\u952e\u76d8 \u65e0\u9700\u6539\u53d8\u63a7\u4ef6\u7684\u9ad8\u5ea6 currHeightWithKeyBoard=" + currHeightWithKeyBoard);
                }
                // The margin and height are changed only for these child types; other topics stay
                // where they are when the keyboard opens.
                if (mContentLayout.getChildAt(0) instanceof ExerciseTopicGroupView ||
                        mContentLayout.getChildAt(0) instanceof CompletionAnswerGroupView
                        || mSimpleContentLayout.getChildAt(0) instanceof CompletionAnswerGroupView) {
                    // A bottom margin equal to the keyboard height lifts the area above the
                    // keyboard.
                    setMarginBottom(keyboardHeight, currHeightWithKeyBoard);
                }
            }

            @Override
            public void keyBoardHide(int keyboardHeight) {
                mKeyboardIsShow = false;
                HLog.d(TAG, "phoenix: ------\u9690\u85cf\u952e\u76d8 \u6062\u590d\u4e4b\u524d\u7684\u9ad8\u5ea6 mHeightWithoutKeyBoard=" + mLastHeightWithoutKeyBoard);

                // Clears the margin and restores the saved height. If switchTopic left the saved
                // height at -1, setMarginBottom keeps the current height.
                setMarginBottom(0, mLastHeightWithoutKeyBoard);
            }
        });
        // measure the maximum content height once laid out
        post(new Runnable() {
            @Override
            public void run() {
                // Runs after the first layout pass. It gives the space below the header: for
                // example, a height of 1200 with the header bottom at 200 gives 1000. Until then
                // the value is 0.
                mMaxContentHeight = getHeight() - mRootView.getBottom();
                HLog.d(TAG, "phoenix: \u5bb9\u5668\u7684\u6700\u5927\u9ad8\u5ea6\u662f=" + mMaxContentHeight);
            }
        });
    }

    private boolean mKeyboardIsShow;
    private int mKeyboardHeight;
    // height of the answer area before the keyboard was shown
    private int mLastHeightWithoutKeyBoard;
    // maximum height available to the answer area
    private int mMaxContentHeight;

    /**
     * A height of -1, the marker switchTopic stores before measurement, leaves the current height
     * unchanged; any other value replaces it.
     */
    private void setMarginBottom(int marginBottom, int height) {
        HLog.d(TAG, "phoenix: \u8bbe\u7f6e\u952e\u76d8\u7684\u663e\u793a\u548c\u9690\u85cf marginBottom=" + marginBottom + " height=" + height);
        // The cast requires mSimpleContentLayout's parent to supply MarginLayoutParams; otherwise
        // it throws ClassCastException.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mSimpleContentLayout.getLayoutParams();
        if (height != -1)
            lp.height = height;
        lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, marginBottom);
        // Runs onCall once for each of the two layouts whose first child is present and of a
        // handled type. With children in both layouts it can run twice, with both layouts empty it
        // runs once, and with only unhandled children it never runs, so the topic does not switch.
        mSimpleContentLayout.setLayoutParams(lp);
    }

    /**
     * The steps run in this order: hide the keyboard, empty both hosts, reset the height to
     * WRAP_CONTENT, then choose a host by item type. An item type outside the listed cases adds no
     * view and leaves both hosts empty.
     */
    private void switchTopic() {
        int itemType;
        FrameLayout targetAddLayout = null;
        mSimpleContentLayout.setVisibility(VISIBLE);
        boolean defaultHorizontalGravity = true;
        // Marks the height as not yet measured, so a keyboard hide before initMaxScrollHeight runs
        // keeps the current height.
        mLastHeightWithoutKeyBoard = -1;
        KeyboardUtils.hideSoftInput((ViewGroup) getParent());
        mContentLayout.removeAllViews();
        mSimpleContentLayout.removeAllViews();
        // WRAP_CONTENT lets the new view take its natural height, which initMaxScrollHeight then
        // records as the maximum.
        setSimpleContentLayoutHeight(mSimpleContentLayout, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemType = currentTopic.getItemType();
        switch (itemType) {
            // Types 1, 2 and 3 always go to mContentLayout with the gravity flag false; type 7
            // always goes to mSimpleContentLayout.
            case 1:
                AnswerCardResBean.Card.ScanTopicBean.TopicListBean currentSingleTopic = (AnswerCardResBean.Card.ScanTopicBean.TopicListBean) currentTopic;

                setTopicNumText(currentSingleTopic.getScanTopicIndex(), currentSingleTopic.getNumber());
                targetAddLayout = mContentLayout;
                defaultHorizontalGravity = false;
                break;
            case 2:
                AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicExerciseItemBean currentItem = (AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicExerciseItemBean) currentTopic;

                // For exercise items the shown number is the parent position, not an own number.
                setTopicNumText(currentItem.getScanTopicIndex(), currentItem.getParentPos());
                targetAddLayout = mContentLayout;
                defaultHorizontalGravity = false;

                break;
            case 8:
                AnswerCardResBean.Card.ScanTopicBean.TopicListBean topicListBean = (AnswerCardResBean.Card.ScanTopicBean.TopicListBean) currentTopic;
                List<AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicExerciseItemPlus> topicExerciseItemPluses = topicListBean.getTopicExerciseItemPluses();

                setTopicNumText(topicListBean.getScanTopicIndex(), topicListBean.getNumber());
                // With exactly one group child, the presence of sub-items decides the host. With
                // sub-items the topic goes to the resizable host; without them it goes to
                // mContentLayout with a fixed height.
                if (topicExerciseItemPluses.size() == 1) {

                    AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicExerciseItemPlus singleGroupChild = topicExerciseItemPluses.get(0);
                    List<AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicExerciseItemPlus> subTopicExerciseItemPlusList = singleGroupChild.getSubTopicExerciseItemPlusList();
                    if (subTopicExerciseItemPlusList != null && subTopicExerciseItemPlusList.size() != 0) {
                        targetAddLayout = mSimpleContentLayout;
                        defaultHorizontalGravity = false;
                    } else {
                        targetAddLayout = mContentLayout;
                        defaultHorizontalGravity = false;
                        int answerMode = singleGroupChild.getAnswerMode();
                        // Despite the helper's name, this sizes mContentLayout: MATCH_PARENT when
                        // answerMode is 1, otherwise the dp_116 dimension.
                        setSimpleContentLayoutHeight(mContentLayout, answerMode == 1 ? ViewGroup.LayoutParams.MATCH_PARENT : Utils.getDimension(R.dimen.dp_116));
                    }
                } else {
                    // Several group children go to the resizable host, and the gravity flag keeps
                    // its default of true.
                    targetAddLayout = mSimpleContentLayout;
                }

                break;
            case 7:
                AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicShortAnswerItem topicShortAnswer = (AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicShortAnswerItem) currentTopic;

                setTopicNumText(topicShortAnswer.getScanTopicIndex(), topicShortAnswer.getParentPos());
                targetAddLayout = mSimpleContentLayout;
                defaultHorizontalGravity = false;
                break;
            case 10:
                AnswerCardResBean.Card.ScanTopicBean.TopicListBean oneFloorTopic = (AnswerCardResBean.Card.ScanTopicBean.TopicListBean) currentTopic;
                List<AnswerCardResBean.TopicExerciseItemOneFloor> topicExerciseOneFloorItems = oneFloorTopic.getTopicExerciseOneFloorItems();

                setTopicNumText(oneFloorTopic.getScanTopicIndex(), oneFloorTopic.getNumber());
                // The one-floor type follows the same single-child rule as type 8, but without
                // checking for sub-items.
                if (topicExerciseOneFloorItems.size() == 1) {
                    targetAddLayout = mContentLayout;
                    defaultHorizontalGravity = false;

                    int answerMode = topicExerciseOneFloorItems.get(0).getAnswerMode();
                    setSimpleContentLayoutHeight(mContentLayout, answerMode == 1 ? ViewGroup.LayoutParams.MATCH_PARENT : Utils.getDimension(R.dimen.dp_116));
                } else {
                    targetAddLayout = mSimpleContentLayout;
                }

                break;

            case 3:
                AnswerCardResBean.Card.ScanTopicBean.TopicListBean currentTopicNoAnswer = (AnswerCardResBean.Card.ScanTopicBean.TopicListBean) currentTopic;


                setTopicNumText(currentTopicNoAnswer.getScanTopicIndex(), currentTopicNoAnswer.getNumber());
                targetAddLayout = mContentLayout;
                defaultHorizontalGravity = false;
                break;
        }


        if (targetAddLayout != null) {
            // The drag hint is shown only when the topic lands in the resizable host.
            mTvRemindDrag.setVisibility(targetAddLayout == mSimpleContentLayout ? VISIBLE : GONE);
            // defaultHorizontalGravity is passed in as the childIsMatchParent argument.
            addChildView(targetAddLayout, currentTopic, answerCardId, defaultHorizontalGravity);
        }
    }

    /**
     * Adds the topic view; waits until the keyboard is hidden before adding.
     */
    private void addChildView(FrameLayout contentLayout, MultiItemEntity currentTopic, String answerCardId, boolean childIsMatchParent) {

        // switchTopic has just asked the keyboard to hide. This re-posts itself every 20 ms until
        // keyBoardHide clears mKeyboardIsShow, so the view is added and measured without the
        // keyboard.
        if (mKeyboardIsShow) {
            contentLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    addChildView(contentLayout, currentTopic, answerCardId, childIsMatchParent);
                }
            }, 20);

        } else {
            StudentAnswerLayoutHelper.addTopicView(contentLayout, currentTopic, answerCardId, childIsMatchParent);
            // Measuring after the add makes the recorded maximum height belong to the new topic
            // view.
            initMaxScrollHeight();
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated clicks are dropped before any state changes.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) return;
        if (studentAnswerHelper == null || studentAnswerHelper.topicList.size() == 0) {
            HLog.e(TAG, "studentAnswerHelper\u4e3anull\u4e86");
            return;
        }

        int index = studentAnswerHelper.topicList.size();


        if (v.getId() == leftSwitch.getId()) {
            if (currentPos == 0) {
                ToastUtils.showShort("\u5df2\u7ecf\u662f\u7b2c\u4e00\u9898\u4e86");
                return;
            } else {
                currentPos = currentPos - 1;
            }
            // catchPos moves before saving, but the hosts still hold the old topic's view, so the
            // save reads the old answer.
            studentAnswerHelper.catchPos = currentPos;
            currentTopic = studentAnswerHelper.topicList.get(currentPos);

            // switchTopic runs inside the callback so the old answer is read before removeAllViews
            // discards its view.
            saveCurrentLocalAnswer(() -> switchTopic());


        } else if (v.getId() == rightSwitch.getId()) {
            // On the last topic the position does not change. The answer is saved, then
            // onHideListener receives the parent and this layout.
            if (currentPos == index - 1) {
                ToastUtils.showShort("\u5df2\u7ecf\u662f\u6700\u540e\u4e00\u9898\u4e86");
                saveCurrentLocalAnswer(() -> {
                    if (onHideListener!=null)
                    onHideListener.onHide((ViewGroup) getParent(),this);
                });

                return;
            } else {
                currentPos = currentPos + 1;
            }
            studentAnswerHelper.catchPos = currentPos;
            currentTopic = studentAnswerHelper.topicList.get(currentPos);

            saveCurrentLocalAnswer(() -> switchTopic());


        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the keyboard listener so it stops calling into this detached layout.
        if (boardListenerUtil != null)
            boardListenerUtil.clearAll();
    }


    /**
     * Run after the current topic's answer has been read from its view.
     */
    public interface OnSaveAnswerCallBack {
        void call();

    }

    /**
     * Only the first child of each host is checked. For CompletionAnswerGroupView and
     * SimpleTopicAnswerGroupView the callback is handed to getTheLatestAnswer and runs when that
     * view invokes it. Any other child in mContentLayout triggers the callback at once.
     */
    public void saveCurrentLocalAnswer(OnSaveAnswerCallBack allCallBack) {
        View childAt = mContentLayout.getChildAt(0);
        View childAt1 = mSimpleContentLayout.getChildAt(0);
        if (childAt == null && childAt1 == null) {
            allCallBack.call();
        }
        if (childAt != null) {
            if (childAt instanceof CompletionAnswerGroupView) {
                ((CompletionAnswerGroupView) childAt).getTheLatestAnswer(bean -> {
                    allCallBack.call();
                });
            } else {
                allCallBack.call();
            }

        }
        if (childAt1 != null) {
            if (childAt1 instanceof SimpleTopicAnswerGroupView) {
                ((SimpleTopicAnswerGroupView) childAt1).getTheLatestAnswer(item -> {
                    allCallBack.call();
                });
            }
            if (childAt1 instanceof CompletionAnswerGroupView) {
                ((CompletionAnswerGroupView) childAt1).getTheLatestAnswer(bean -> {
                    allCallBack.call();
                });
            }

        }
    }

    private SimpleTopicAnswerGroupView.ISimpleAnswerChangeObserver simpleAnswerChangeObserver = item -> {

    };

    private CompletionAnswerGroupView.ICompletionAnswerChangeObserver completionAnswerChangeObserver = root -> {

    };

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }


    /**
     * Posted so it runs after the new view is laid out. The measured wrap-content height becomes
     * both the no-keyboard maximum and the height to restore. The keyboard limit is recomputed
     * only once a keyboard height is known, and the height is then pinned instead of wrapping.
     * Example: a view that wraps to 450 gives 450 for both values.
     */
    private void initMaxScrollHeight() {
        mSimpleContentLayout.post(new Runnable() {
            @Override
            public void run() {
                int layoutHeight = mSimpleContentLayout.getHeight();
                // An empty or collapsed host zeroes all three heights, so dragging then clamps the
                // area to 0.
                if (layoutHeight == 0) {
                    mMaxHeightWithoutBoard = 0;
                    mMaxHeightWithBoard = 0;
                    mLastHeightWithoutKeyBoard = 0;
                } else {
                    mMaxHeightWithoutBoard = layoutHeight;
                    mLastHeightWithoutKeyBoard = mMaxHeightWithoutBoard;
                }

                if (layoutHeight != 0 && mKeyboardHeight != 0) {
                    calculateMaxHeightWithKeyBoard(mKeyboardHeight);
                }

                HLog.d(TAG, "run: layoutHeight=" + layoutHeight + " mKeyboardIsShow=" + mKeyboardIsShow + " mMaxHeightWithoutBoard=" + mMaxHeightWithoutBoard);
                // Pins the measured value so that later drags and keyboard changes start from a
                // fixed height.
                setSimpleContentLayoutHeight(mSimpleContentLayout, mMaxHeightWithoutBoard);
            }
        });
    }

    /**
     * Used for both hosts; the new height applies on the next layout pass.
     */
    private void setSimpleContentLayoutHeight(FrameLayout layout, int height) {
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        layoutParams.height = height;
        layout.setLayoutParams(layoutParams);
    }

    /**
     * Stores the keyboard height and derives the maximum answer area height while the keyboard is shown.
     */
    private void calculateMaxHeightWithKeyBoard(int keyBoardHeight) {
        mKeyboardHeight = keyBoardHeight;
        HLog.d(TAG, "calculateMaxHeightWithKeyBoard: \u952e\u76d8\u9ad8\u5ea6=" + mKeyboardHeight);
        // Example: a no-keyboard maximum of 700, a keyboard of 400 and mMaxContentHeight 1000
        // gives 1100 > 1000, so the limit is 600. A maximum of 500 gives 900, which fits, so the
        // limit stays 500.
        if (mMaxHeightWithoutBoard + mKeyboardHeight > mMaxContentHeight) {
            mMaxHeightWithBoard = mMaxContentHeight - mKeyboardHeight;
            HLog.d(TAG, "calculateMaxHeightWithKeyBoard: \u6ca1\u6709\u952e\u76d8\u7684\u6700\u5927\u9ad8\u5ea6 + \u952e\u76d8\u9ad8\u5ea6 > \u6700\u5927\u7236\u63a7\u4ef6\u9ad8\u5ea6 mMaxHeightWithBoard=" + mMaxHeightWithBoard);
        } else {
            mMaxHeightWithBoard = mMaxHeightWithoutBoard;
            HLog.d(TAG, "calculateMaxHeightWithKeyBoard: \u6ca1\u6709\u952e\u76d8\u7684\u6700\u5927\u9ad8\u5ea6=\u6709\u952e\u76d8\u7684\u6700\u5927\u9ad8\u5ea6 mMaxHeightWithBoard=" + mMaxHeightWithBoard);
        }
    }

    /**
     * The label is TextUtils.getChineseIndex of the section index, a fixed separator character,
     * and then the number.
     */
    private void setTopicNumText(int scanTopicIndex, int number) {
        StringBuilder builder = new StringBuilder();
        builder.append(TextUtils.getChineseIndex(scanTopicIndex));
        builder.append("\u3001");
        builder.append(number);
        topicNumber.setText(builder.toString());

    }

}
