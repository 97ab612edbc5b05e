/*
 * Sizes the student's blackboard views to match the shape of the teacher's board and starts
 * loading that board's strokes. The constructor picks the view model's current board through
 * chooseBlackboard. That method stores the board, shows a progress dialog, recomputes the visible
 * and handwriting sizes in refreshSize, optionally enters sync with the new size, and then asks
 * StuBoardViewModel to download strokes. The gesture frame shows one third of the handwriting
 * view's height, and getStrokesRate, getWidth and getHeight return the values from the last
 * resize.
 */
package com.xh.blackboard.stu.ui.assist;

import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xh.blackboard.common.BlackboardDataConfig;
import com.xh.blackboard.common.bean.BlackboardStuBean;
import com.xh.blackboard.stu.viewmodel.StuBoardViewModel;
import com.xh.business_module.bean.ToolsSyncBean;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.widget.XhGestureFrameLayout;
import com.xh.communits.OnSyncStatusHelper;
import com.pelnotor.xh_handwriting.HandWritingView;

import frame.utils.MLog;
import frame.utils.ScreenUtil;

public class StuDataAssist {
    private static final String TAG = "StuDataAssist";
    private TextView tvPageNum;
    private XhGestureFrameLayout gestureGroup;
    private HandWritingView handWritingView;
    /**
     * Set to true by a pen-up event or a saved geometry shape; nothing in this class resets it to
     * false.
     */
    private boolean needSaveImg;

    private static String PARENT_TAG = BlackboardDataConfig.PARENT_TAG;

    private BlackboardStuBean chooseBlackboardStuBean;

    /**
     * Size of the visible gesture frame in pixels; the handwriting view inside it is mWidth wide
     * and three times mHeight tall.
     */
    private int mWidth;
    private int mHeight;

    /**
     * Margins that center the gesture frame on the screen; each branch of refreshSize sets one of
     * the pair to zero.
     */
    private int marginLeftRight;
    private int marginTopBottom;

    private int screenHeight;
    private boolean isSync;
    /**
     * Factor that converts teacher board coordinates to screen pixels, given to the handwriting
     * view as its stroke scale.
     */
    private float strokesRate;

    public StuDataAssist(TextView tvPageNum, XhGestureFrameLayout gestureGroup, HandWritingView handWritingView, boolean isSync) {
        this.tvPageNum = tvPageNum;
        this.gestureGroup = gestureGroup;
        this.isSync = isSync;
        this.handWritingView = handWritingView;
        screenHeight = ScreenUtil.getScreenTotalHeight(AppManager.getAppManager().currentActivity());
        BlackboardStuBean curBlackboardStuBean = StuBoardViewModel.getInstance().getCurBlackboardStuBean();
        // Loads whatever board the view model currently holds; if that is null, no sizing or
        // download happens yet.
        chooseBlackboard(curBlackboardStuBean);
        handwritingViewSetListener(handWritingView);
    }

    //切换选中的数据
    public void chooseBlackboard(BlackboardStuBean blackboardBean) {
        MLog.d(PARENT_TAG, TAG, "chooseBlackboard: blackboardBean: " + blackboardBean);
        // A null board keeps the previous selection, sizes and strokes, and no progress dialog is
        // shown.
        if (blackboardBean != null) {
            chooseBlackboardStuBean = blackboardBean;
            //加载笔迹
            CommonDialogHelper.getInstance().showProgress();
            refreshSize(AppManager.getAppManager().currentActivity(), blackboardBean.getTeaWidth(), blackboardBean.getTeaHeight());
            if(isSync){
                // The sync session is opened with the newly computed visible size, so refreshSize
                // has to run before it.
                OnSyncStatusHelper.getInstance().doEnterSyncWithRealInit(new ToolsSyncBean(mWidth,mHeight, 15,""));
            }
            // The download runs after the resize, so the handwriting view already has the new
            // stroke scale.
            StuBoardViewModel.getInstance().downloadStroke(blackboardBean);
        }
    }

    //刷新已选中的数据
    public void refreshBlackboard() {
        // Re-runs the full selection for the stored board, including a fresh download; if no board
        // was ever chosen, this does nothing.
        chooseBlackboard(chooseBlackboardStuBean);
    }

    public float getStrokesRate() {
        return strokesRate;
    }

    //刷新控件大小
    private void refreshSize(BaseActivity context, int teaRealWidth, int teaRealHeight) {
        // Only one third of the teacher's height is fitted to the screen, and the handwriting view
        // later gets three times the resulting height so that it spans the full board.
        teaRealHeight = teaRealHeight / 3;

        int screenWidth = ScreenUtil.getScreenWidth(context);
        int screenHeight = ScreenUtil.getScreenTotalHeight(context);
        float teaRealRate = teaRealWidth * 1.0f / teaRealHeight;
        // When the board is wider than the screen, the width fills. For example, a 1920 by 3240
        // board becomes 1920 by 1080, a ratio of about 1.78. On a 1280 by 800 screen (ratio 1.6)
        // that gives 1280 by 720, top and bottom margins of 40, and strokesRate 1280/1920 ≈ 0.667.
        if (teaRealRate > screenWidth * 1.0f / screenHeight) {//可填满
            mWidth = screenWidth;
            mHeight = (int) (mWidth / teaRealRate);
            marginLeftRight = 0;
            marginTopBottom = (screenHeight - mHeight) / 2;
            strokesRate = screenWidth * 1.0f / teaRealWidth;
        } else {
            mHeight = screenHeight;
            mWidth = (int) (mHeight * teaRealRate);
            marginTopBottom = 0;
            marginLeftRight = (screenWidth - mWidth) / 2;
            strokesRate = screenHeight * 1.0f / teaRealHeight;
        }
        MLog.d(PARENT_TAG, TAG, "refreshSize:" +
                " teaRealWidth: " + teaRealWidth +
                " teaRealHeight: " + teaRealHeight +
                " screenWidth: " + screenWidth +
                " screenHeight: " + screenHeight +
                " mWidth: " + mWidth +
                " mHeight: " + mHeight +
                " marginLeftRight: " + marginLeftRight +
                " marginTopBottom: " + marginTopBottom +
                " strokesRate: " + strokesRate);

        ViewGroup.LayoutParams layoutParams = handWritingView.getLayoutParams();
        layoutParams.width = mWidth;
        layoutParams.height = mHeight * 3;
        handWritingView.setLayoutParams(layoutParams);

        // The cast requires the gesture frame's parent to give it layout params that support
        // margins.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) gestureGroup.getLayoutParams();
        lp.width = mWidth;
        lp.height = mHeight;
        lp.setMargins(marginLeftRight, marginTopBottom, marginLeftRight, marginTopBottom);
        gestureGroup.setLayoutParams(lp);

        handWritingView.setStrokesScaleOffset(strokesRate);
    }

    private void handwritingViewSetListener(HandWritingView handWritingView) {
        // Both finished pen strokes and saved geometry shapes set needSaveImg; cancelling a
        // geometry shape leaves the flag unchanged.
        handWritingView.setMotionEventCallback(event -> {
            //212: 手写控件自定义的抬起动作
            if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == HandWritingView.SAMSUNG_STYLUS_PRESS_ACTION_UP) {
                needSaveImg = true;
            }
        });

        handWritingView.setGeometryViewListener(new HandWritingView.IGeometryViewListener() {
            @Override
            public void onSaveGeometry(HandWritingView handWritingView) {
                needSaveImg = true;
            }

            @Override
            public void onCancelGeometry(HandWritingView handWritingView) {

            }
        });

    }

    public int getWidth() {
        return mWidth;
    }

    /**
     * Full handwriting height, three times the visible frame height, matching the layout set in
     * refreshSize.
     */
    public int getHeight() {
        return mHeight * 3;
    }
}
