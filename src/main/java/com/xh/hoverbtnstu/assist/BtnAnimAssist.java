/*
 * Animates the button panel between three states (fully open, open and closed) by interpolating
 * width, height and top margin between StatusParam snapshots and passing every frame to
 * BtnContentView.setSizeInfo. refreshMenuStatus reapplies the current state without animation,
 * starting fully open on first use. switchNextStatus cycles fully open, open, closed and back with
 * a ValueAnimator. Heights are summed from which of the time strip, arrow, class tip and function
 * group are visible, plus shadow padding, while the arrow image is scaled, mirrored and swapped
 * between a large and a small bitmap. clearAll cancels any animation and recycles both bitmaps.
 */
package com.xh.hoverbtnstu.assist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.xh.common.base.AppManager;
import com.xh.hoverbtnstu.BtnLayout;
import com.xh.hoverbtnstu.BtnTopLayout;
import com.xh.hoverbtnstu.view.BtnContentView;
import com.xh.hoverbtnstu.view.KeepSizeGroup;
import com.xh.hoverbtnstu.view.StretchImgView;
import com.xh.hoverbtnstu.view.btn.ClassTipBtnView;
import com.xh.smartclassstu.R;

import frame.utils.BitmapUtil;
import frame.utils.ScreenUtil;
import frame.view.RadiusView;

public class BtnAnimAssist {
    private static final String TAG = "BtnAnimAssist";
    /**
     * State codes stored in StatusParam.status and matched in switchStatus and setValue.
     */
    private static final int STATUS_OPEN_ALL = 1;
    private static final int STATUS_OPEN = 2;
    private static final int STATUS_CLOSE = 3;

    /**
     * Duration in milliseconds for every transition except into STATUS_OPEN, which uses 50.
     */
    private static final int ANIM_TIME = 150;

    private BtnLayout mBtnLayout;
    private BtnContentView contentView;
    private BtnTopLayout mBtnTopLayout;
    private KeepSizeGroup ksgParent;
    private RadiusView rvDirectBg;
    private StretchImgView sivDirect;
    private ClassTipBtnView classTipBtnView;

    private StatusParam statusParamOpenAll;
    private StatusParam statusParamOpen;
    private StatusParam statusParamClose;
    /**
     * Null until the first switch; switchNextStatus compares it by identity with the three state
     * objects.
     */
    private StatusParam curStatusParam;

    /**
     * Lowest top position allowed when the panel is centred vertically.
     */
    private int marginTop;

    private int screenWidth;
    private int screenHeight;
    private int timeHeight;//时间高度
    private int timeMarginBottom;//展开状态的时候，时间距离箭头图片的距离
    private int openDirectHeight;//展开状态的时候，箭头图片的高度
    private int closeDirectHeight;//收缩状态的时候，箭头图片的高度
    private int directIconMinSize;//展开状态的时候，箭头图片的尺寸
    private int directIconMaxSize;//收缩状态的时候，箭头图片的尺寸
    /**
     * Ratio of the small to the large icon size, used as the arrow's scale when it is shrunk
     * during opening.
     */
    private float directIconRate;//收缩状态的时候，箭头图片的尺寸的比值
    private Bitmap maxDirectIconBitmap;
    private Bitmap minDirectIconBitmap;
    private int directBgRadius;
    private int shadowTop;
    private int shadowBottom;
    private int shadowLeft;

    private int classTipHeight;//课中引导图片的高度
    private int classTipDistance;//课中引导图片距离底部导航的距离

    private ValueAnimator mValueAnimator;
    /**
     * -1 marks that no position has been computed yet; clearAll restores it.
     */
    private int curTop = -1;
    /**
     * Progress of the running animation; a new animator starts from this value.
     */
    private float curAnimValue;

    public BtnAnimAssist(BtnLayout btnLayout, Activity activity, BtnContentView contentView, BtnTopLayout mBtnTopLayout, KeepSizeGroup ksgParent, RadiusView rvDirectBg, StretchImgView sivDirect, ClassTipBtnView classTipBtnView) {
        mBtnLayout = btnLayout;
        this.contentView = contentView;
        this.mBtnTopLayout = mBtnTopLayout;
        this.ksgParent = ksgParent;
        this.rvDirectBg = rvDirectBg;
        this.sivDirect = sivDirect;
        this.classTipBtnView = classTipBtnView;
        initConfig(activity);
        Bitmap bigBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.hoverbtn_icon_arrow_big_normal);
        // Both arrow bitmaps are reduced to a directIconMaxSize square; the large one is shown
        // first.
        maxDirectIconBitmap = BitmapUtil.reduce(bigBitmap, directIconMaxSize, directIconMaxSize, true);
        Bitmap smallBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.hoverbtn_icon_arrow_small);
        minDirectIconBitmap = BitmapUtil.reduce(smallBitmap, directIconMaxSize, directIconMaxSize, true);
        sivDirect.setBitmap(maxDirectIconBitmap);
    }

    /**
     * 描述：刷新状态
     */
    public void refreshMenuStatus(Context context) {
        // With no state yet, the panel is placed fully open; otherwise the same state is reapplied
        // with fresh sizes.
        switchStatus(context, (curStatusParam == null ? STATUS_OPEN_ALL : curStatusParam.status), false);
    }

    /**
     * 描述：切换到下一个状态
     */
    public void switchNextStatus(Context context) {
        // Cycles fully open, then open, then closed, then fully open again; a null state also
        // leads to fully open.
        switchStatus(context, curStatusParam == statusParamOpenAll ? STATUS_OPEN : (curStatusParam == statusParamOpen ? STATUS_CLOSE : STATUS_OPEN_ALL), true);
    }

    /**
     * 描述：清空所有数据
     */
    public void clearAll() {
        curTop = -1;
        curAnimValue = 0;
        if (mValueAnimator != null && mValueAnimator.isRunning()) {
            mValueAnimator.cancel();
        }
        mValueAnimator = null;
        // Recycled bitmaps can no longer be drawn, so no further state switches should follow
        // clearAll on this instance.
        if (maxDirectIconBitmap != null && !maxDirectIconBitmap.isRecycled()) {
            maxDirectIconBitmap.recycle();
        }
        if (minDirectIconBitmap != null && !minDirectIconBitmap.isRecycled()) {
            minDirectIconBitmap.recycle();
        }
    }

    /**
     * 描述：初始化尺寸
     */
    private void initConfig(Activity activity) {
        screenWidth = ScreenUtil.getScreenWidth(activity);
        screenHeight = ScreenUtil.getContentHeight(activity);
        marginTop = (int) activity.getResources().getDimension(R.dimen.dp_61);
        timeHeight = (int) activity.getResources().getDimension(R.dimen.dp_51);
        timeMarginBottom = (int) activity.getResources().getDimension(R.dimen.dp_8);
        openDirectHeight = (int) activity.getResources().getDimension(R.dimen.dp_28);
        closeDirectHeight = (int) activity.getResources().getDimension(R.dimen.dp_52);
        directIconMinSize = (int) activity.getResources().getDimension(R.dimen.dp_12);
        directIconMaxSize = (int) activity.getResources().getDimension(R.dimen.dp_32);
        directIconRate = directIconMinSize * 1.0f / directIconMaxSize;
        directBgRadius = (int) activity.getResources().getDimension(R.dimen.dp_8);
        shadowTop = (int) activity.getResources().getDimension(R.dimen.dp_20);
        shadowLeft = (int) activity.getResources().getDimension(R.dimen.dp_20);
        shadowBottom = shadowTop;
        classTipHeight = (int) activity.getResources().getDimension(R.dimen.dp_52);
        classTipDistance = (int) activity.getResources().getDimension(R.dimen.dp_8);

        rvDirectBg.setRadius(directBgRadius, 0, 0, 0);

        statusParamOpenAll = new StatusParam(STATUS_OPEN_ALL);
        statusParamOpenAll.width = (int) activity.getResources().getDimension(R.dimen.dp_108);

        statusParamOpen = new StatusParam(STATUS_OPEN);
        statusParamOpen.width = (int) activity.getResources().getDimension(R.dimen.dp_72);

        statusParamClose = new StatusParam(STATUS_CLOSE);
        statusParamClose.width = (int) activity.getResources().getDimension(R.dimen.dp_72);
        // Only a starting value; switchStatus recomputes the closed height every time because
        // child visibility can change.
        statusParamClose.height = getCloseHeight();
    }

    /**
     * 描述：隐藏/显示动画
     */
    private void switchStatus(Context context, int status, boolean isAnim) {
        // Screen sizes are re-read on every switch so positions follow the current window.
        screenWidth = ScreenUtil.getScreenWidth(context);
        screenHeight = ScreenUtil.getContentHeight(AppManager.getAppManager().currentActivity());
        StatusParam lastStatusParam = curStatusParam;
        int openHeight = getOpenHeight(context);
        Log.d(TAG, "switchStatus: screenHeight：" + screenHeight + " openHeight：" + openHeight + " curTop：" + curTop + " status: " + status + " isAnim: " + isAnim + " hasTouch(): " + mBtnLayout.hasTouch());
        if (!mBtnLayout.hasTouch()) {
            // Before the panel is dragged, it is centred: a screen height of 1000 and an open
            // height of 600 give a top of 200, and an open height of 900 gives 50, raised to
            // marginTop.
            curTop = (screenHeight - openHeight) / 2;
            curTop = Math.max(curTop, marginTop);
        } else {
            // After a drag, the panel keeps its current top.
            curTop = contentView.getContentTop();
        }
        if (curStatusParam != null) {
            // The previous state takes the current top so the animation starts from where the
            // panel really is.
            curStatusParam.marginTop = curTop;
        }
        int tempHeight;
        int tempTop;
        switch (status) {
            case STATUS_OPEN_ALL:
                statusParamOpenAll.height = openHeight;
                tempTop = curTop;
                // Keeps the bottom, minus its shadow, on screen: with a screen height of 1000, a
                // height of 600, a shadow of 40 and a top of 500, 1060 > 1000, so the top becomes
                // 440.
                if (openHeight + tempTop - shadowBottom > screenHeight) {
                    tempTop = screenHeight - openHeight + shadowBottom;
                }
                statusParamOpenAll.marginTop = tempTop;
                switchMenu(lastStatusParam, statusParamOpenAll, isAnim);
                break;
            case STATUS_OPEN:
                statusParamOpen.height = openHeight;
                tempTop = curTop;
                if (openHeight + tempTop - shadowBottom > screenHeight) {
                    tempTop = screenHeight - openHeight + shadowBottom;
                }
                statusParamOpen.marginTop = tempTop;
                switchMenu(lastStatusParam, statusParamOpen, isAnim);
                break;
            case STATUS_CLOSE:
                tempHeight = getCloseHeight();
                tempTop = curTop;
                if (tempHeight + tempTop - shadowBottom > screenHeight) {
                    tempTop = screenHeight - tempHeight + shadowBottom;
                }
                statusParamClose.marginTop = tempTop;
                statusParamClose.height = tempHeight;
                switchMenu(lastStatusParam, statusParamClose, isAnim);
                break;
        }
    }

    private void switchMenu(StatusParam lastStatusParam, StatusParam curStatusParam, boolean isAnim) {
        Log.d(TAG, "switchStatus: lastStatusParam: " + (lastStatusParam == null ? "null" : lastStatusParam.status) + " curStatusParam: " + curStatusParam.status + " isAnim: " + isAnim);
        // Animates only when asked to and when a previous state exists; otherwise the panel jumps
        // to the target.
        if (isAnim && lastStatusParam != null) {
            if (mValueAnimator != null && mValueAnimator.isRunning()) {
                // Cancelling runs the old animator's end listener, which snaps to its target and
                // resets curAnimValue to 0.
                mValueAnimator.cancel();
            }
            mValueAnimator = ValueAnimator.ofFloat(curAnimValue, 1);
            // The move into STATUS_OPEN only changes width and child targets, so it uses a short
            // 50 ms.
            mValueAnimator.setDuration(curStatusParam.status == STATUS_OPEN ? 50 : ANIM_TIME);
            mValueAnimator.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();
                curAnimValue = value;
                // Linear blend: a last width of 300, a target of 200 and a value of 0.5 give 250.
                int width = (int) (lastStatusParam.width + (curStatusParam.width - lastStatusParam.width) * value);
                int height = (int) (lastStatusParam.height + (curStatusParam.height - lastStatusParam.height) * value);
                int marginTop = (int) (lastStatusParam.marginTop + (curStatusParam.marginTop - lastStatusParam.marginTop) * value);
                setValue(curStatusParam.status, value, width, height, marginTop, false);
            });
            mValueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    curAnimValue = 0;
                    // The final frame passes exact target values with isEnd set, which triggers
                    // the bitmap swap in setValue.
                    setValue(curStatusParam.status, 1, curStatusParam.width, curStatusParam.height, curStatusParam.marginTop, true);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    curAnimValue = 0;
                    // Closing starts from the large bitmap, which setValue scales from the shrunk,
                    // mirrored size up to full size.
                    if (curStatusParam.status == STATUS_CLOSE) {
                        sivDirect.setBitmap(maxDirectIconBitmap);
                    }
                }
            });
            mValueAnimator.setInterpolator(new LinearInterpolator());
            mValueAnimator.start();
        } else {
            setValue(curStatusParam.status, 1, curStatusParam.width, curStatusParam.height, curStatusParam.marginTop, true);
        }
        // Stored at once, before any animation ends, so a quick second switch uses the new state
        // as its start.
        this.curStatusParam = curStatusParam;
    }

    /**
     * 描述：刷新菜单显示情况
     */
    private void setValue(int status, float value, int width, int height, int marginTop, boolean isEnd) {
        int finalHeight;
        switch (status) {
            case STATUS_OPEN_ALL:
                float folderValue = value;
                // The arrow height shrinks from closeDirectHeight at value 0 to openDirectHeight
                // at value 1.
                finalHeight = (int) (closeDirectHeight + (openDirectHeight - closeDirectHeight) * folderValue);
                // X scale runs from 1 to -directIconRate, mirroring the arrow, and Y runs from 1
                // to directIconRate; with a rate of 0.5 and a value of 1 the result is (-0.5,
                // 0.5).
                sivDirect.setScaleXY((-directIconRate - 1) * folderValue + 1, (directIconRate - 1) * folderValue + 1);
                ViewGroup.LayoutParams layoutParams = sivDirect.getLayoutParams();
                layoutParams.height = finalHeight;
                sivDirect.setLayoutParams(layoutParams);

                // 箭头菜单移动，取下角圆角
                rvDirectBg.setBottomLeftRadius((int) (directBgRadius - directBgRadius * folderValue));

                if (isEnd) {
                    // At the end, the small bitmap replaces the shrunk large one at normal scale.
                    sivDirect.setBitmap(minDirectIconBitmap);
                    sivDirect.setScaleXY(1, 1);
                }

                // Children receive 1 - value, so their target runs from 1 to 0 while the panel
                // opens fully.
                mBtnTopLayout.setTargetValue(1 - folderValue);
                ksgParent.setTargetValue(1 - folderValue);
                break;
            case STATUS_OPEN:
                if (isEnd) {
                    sivDirect.setBitmap(minDirectIconBitmap);
                    sivDirect.setScaleXY(1, 1);
                }
                // Moving from fully open to open runs the child targets from 0 to 1 without
                // touching the arrow's size.
                mBtnTopLayout.setTargetValue(value);
                ksgParent.setTargetValue(value);
                break;
            case STATUS_CLOSE:
                float folderValue2 = value;
                // The reverse of opening: the height grows back to closeDirectHeight, the X scale
                // goes from -directIconRate to 1, Y goes from directIconRate to 1, and the corner
                // radius returns to full.
                finalHeight = (int) (openDirectHeight + (closeDirectHeight - openDirectHeight) * folderValue2);
                ViewGroup.LayoutParams layoutParams1 = sivDirect.getLayoutParams();
                layoutParams1.height = finalHeight;
                sivDirect.setLayoutParams(layoutParams1);
                sivDirect.setScaleXY(-directIconRate + (1 + directIconRate) * folderValue2, directIconRate + (1 - directIconRate) * folderValue2);

                rvDirectBg.setBottomLeftRadius((int) (directBgRadius * folderValue2));

                if (isEnd) {
                    sivDirect.setBitmap(maxDirectIconBitmap);
                    sivDirect.setScaleXY(1, 1);
                }
                mBtnTopLayout.setTargetValue(1);
                ksgParent.setTargetValue(1);
                break;
        }
        // The horizontal argument is screenWidth minus the current width, recomputed each frame as
        // the width changes.
        contentView.setSizeInfo(width, height, screenWidth - width, marginTop);
    }

    /**
     * 描述：收束状态下的高度
     */
    private int getCloseHeight() {
        boolean hasTime = mBtnTopLayout.isVisibility();//是否有时间

        boolean hasBody = sivDirect.getVisibility() == View.VISIBLE;

        // With everything visible, the closed height is shadowTop + timeHeight + timeMarginBottom
        // + closeDirectHeight + classTipHeight + classTipDistance + shadowBottom.
        int tempBodyHeight = hasBody ? closeDirectHeight : 0;//箭头的高度
        int tempTimeHeight = hasTime ? timeHeight : 0;//时间的高度
        // The gap below the time strip is added only when the arrow is also shown.
        tempTimeHeight += hasTime && hasBody ? timeMarginBottom : 0;

        boolean hasClassTip = classTipBtnView.getVisibility() == View.VISIBLE;//是否有课中引导
        int tempClassTipHeight = hasClassTip ? (classTipHeight + classTipDistance) : 0;//课中引导的高度

        return shadowTop + tempTimeHeight + tempBodyHeight + tempClassTipHeight + shadowBottom;
    }

    /**
     * 描述：展开状态下的高度
     */
    private int getOpenHeight(Context context) {
        boolean hasTime = mBtnTopLayout.isVisibility();//是否有时间

        boolean hasHover = sivDirect.getVisibility() == View.VISIBLE;

        int tempBodyHeight = hasHover ? openDirectHeight : 0;//箭头的高度
        // The function group's maximum height counts only while the arrow is visible.
        int tempHoverHeight = hasHover ? ksgParent.getMaxHeight(context) : 0;//常用功能的高度
        int tempTimeHeight = hasTime ? timeHeight : 0;//时间的高度
        tempTimeHeight += hasTime && hasHover ? timeMarginBottom : 0;

        boolean hasClassTip = classTipBtnView.getVisibility() == View.VISIBLE;//是否有课中引导
        int tempClassTipHeight = hasClassTip ? (classTipHeight + classTipDistance) : 0;//课中引导的高度

        return shadowTop + tempTimeHeight + tempBodyHeight + tempHoverHeight + tempClassTipHeight + shadowBottom;
    }

    /**
     * Geometry of one state; width is set once, while height and marginTop are refreshed on every
     * switch.
     */
    static class StatusParam {
        int status = 0;
        int width = 0;
        int height = 0;
        int marginTop = 0;

        StatusParam(int status) {
            this.status = status;
        }
    }
}
