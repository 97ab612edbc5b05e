/*
 * Manages a floating countdown button that the user can drag; it is attached to the current
 * activity's content view and follows page changes. show() reads screen and button sizes and lets
 * the subclass build the views once. It then attaches touch handling and hands off to
 * PageChangeHelper. The helper's listener calls realToShow and realToHide as activities change,
 * and refuses activities named in hideClass. The vertical position is kept as curTopPercent, a
 * fraction of content height, so it survives re-attachment and size changes.
 */
package com.xh.signtip.layout;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.xh.business_module.R;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.XHApplication;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;

import frame.activity.PageChangeHelper;
import frame.utils.MathUtil;
import frame.utils.ScreenUtil;
import frame.utils.ViewUtil;

public abstract class BaseSignFloatLayout {
    private static final String TAG = "SignFloatLayout";
    /**
     * Distance in pixels, on either axis from the down point, within which a gesture still counts
     * as a tap.
     */
    private static final int CLICK_MIX_DISTANCE = 10;
    public int screenWidth;
    OnSignFloatListener onSignFloatListener;
    public int btnWidth, btnHeight;
    private int screenHeight;
    /**
     * The button's top as a fraction of content height. The value -1 means unset, and initConfig
     * then centres the button on first use.
     */
    private float curTopPercent = -1;
    private boolean isClickValid;
    private float downX;
    private float downY;
    /**
     * The button's top at ACTION_DOWN; the drag offset is added to it while moving.
     */
    private int downLastY;

    /**
     * Tracks whether addView is attached, so it is never added or removed twice.
     */
    private boolean isShow = false;
    protected abstract View genAddView(Context context);

    protected abstract LinearLayout genBtnLlView();
    private View addView;
    private LinearLayout btnLlView;
    private boolean isInit = false;

    /**
     * 应该在哪些页面隐藏
     */
    private String[] hideClass = new String[]{
            "TeacherHomePageActivity",
            "TakeCameraActivity",
            "CropImageActivity"
    };

    /**
     * The helper exists before any view does, so its listener may reach realToShow while addView
     * is still null; realToShow tolerates that.
     */
    BaseSignFloatLayout(OnSignFloatListener listener) {
        this.isInit = true;
        this.onSignFloatListener = listener;
        mPageChangeHelper = new PageChangeHelper(XHApplication.getXhBaseApplication(), "签到倒计时按钮");
        mPageChangeHelper.setPageChangeListener(mPageChangeListener);
        mPageChangeHelper.setRequestActivityFocus(false);
    }

    /**
     * Uses the top activity from AppManager, and does nothing if there is none. Views are built
     * only on the first call; later calls refresh sizes through initConfig and reuse the same
     * views.
     */
    public void show() {
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        if (activity == null) {
            HLog.d(TAG, "activity  must not be null!");
            return;
        }
        initConfig(activity);
        if (addView == null) {
            addView = genAddView(activity);
            btnLlView = genBtnLlView();
            initListener();
        }
        mPageChangeHelper.showBtn(activity);
    }

    public void hide() {
        mPageChangeHelper.hideBtn();
    }

    public boolean isInit() {
        return isInit;
    }

    /**
     * After this, taps and timeouts reach no listener, and isInit() reports false.
     */
    public void clearAll() {
        isInit = false;
        mPageChangeHelper.clearAll();
        onSignFloatListener = null;
        this.isShow =false;
    }


    private PageChangeHelper mPageChangeHelper;
    private PageChangeHelper.BasePageChangeListener mPageChangeListener = new PageChangeHelper.BasePageChangeListener() {


        @Override
        public void showBtn(BaseActivity mActivity) {
            super.showBtn(mActivity);
            realToShow(mActivity);
        }

        @Override
        public void hideBtn(boolean isChangeState) {
            super.hideBtn(isChangeState);
            realToHide();
        }

        @Override
        public boolean isCanShow(Class classs) {
            String activityName = classs.getSimpleName();
            for (String s : hideClass) {
                if (TextUtils.equals(s, activityName)) {
                    return false;
                }
            }
            return true;
        }

    };

    /**
     * The view is removed first so that, on a page change, it leaves the old parent before joining
     * the new one. Without that step, isShow would block the add. The position is restored from
     * curTopPercent: for example, 0.4 of a 1000 px content height gives a top margin of 400.
     */
    public void realToShow(BaseActivity activity) {
        //每次显示时先移除已添加的布局
        realToHide();
        LLog.d(TAG, "realToShow: activity = " + activity);
        if (addView != null && !isShow) {
            ViewUtil.addView((ViewGroup) activity.getContentView(), addView, ViewUtil.ViewLevel.LOW);
            if (btnLlView != null) {
                setContentInfo(btnWidth, btnHeight, (int) (curTopPercent * screenHeight));
            }
            isShow = true;
        }
    }

    private void realToHide() {
        if (addView != null && isShow) {
            ViewUtil.removeFromParent(addView);
            isShow = false;
        }
    }

    /**
     * Sizes are read again on every show, so a changed content height is taken into account.
     * Example: screenHeight 1000 and btnHeight 68 give an initial value of (932 / 2) / 1000 =
     * 0.466.
     */
    public void initConfig(Activity activity) {
        screenHeight = ScreenUtil.getContentHeight(activity);
        screenWidth = ScreenUtil.getScreenWidth(activity);
        btnWidth = (int) activity.getResources().getDimension(R.dimen.dp_82);
        btnHeight = (int) activity.getResources().getDimension(R.dimen.dp_68);
        if (curTopPercent == -1) {
            LLog.d(TAG, "initConfig: btnHeight = " + btnHeight);
            curTopPercent = ((screenHeight - btnHeight) * 1.0f / 2.0f) / screenHeight;
        }
        // Clamped to the range 0 to 0.932 in that example, so the button stays fully on screen
        // even if the content height has shrunk.
        curTopPercent = MathUtil.limitValue(0f, (screenHeight - btnHeight) * 1.0f / screenHeight, curTopPercent);

    }

    public void initListener() {
        if (btnLlView == null) {
            return;
        }
        // The listener returns true for every event and so consumes the whole gesture. Taps are
        // reported through onClick here rather than through view click listeners.
        btnLlView.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isClickValid = true;
                    downX = motionEvent.getRawX();
                    downY = motionEvent.getRawY();
                    downLastY = btnLlView.getTop();
                    // The height is read again at each press, because the top activity may differ
                    // from the one used in initConfig.
                    screenHeight = ScreenUtil.getContentHeight(AppManager.getAppManager().currentActivity());
                    break;
                // CANCEL is handled like UP, so a cancelled gesture that never moved still reports
                // a click.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (isClickValid) {
                        isClickValid = false;
                        onClick();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    int curX = (int) (motionEvent.getRawX() - downX);
                    int curY = (int) (motionEvent.getRawY() - downY);
                    // While the movement stays within 10 px on both axes, the event is consumed
                    // and the button does not move. Once the limit is exceeded, the gesture can no
                    // longer be a click, even if it returns near its start.
                    if (isClickValid && Math.abs(curX) <= CLICK_MIX_DISTANCE && Math.abs(curY) <= CLICK_MIX_DISTANCE) {
                        return true;
                    }
                    isClickValid = false;
                    // Example: downLastY 300 and a drag of +150 on a 1000 px screen give 0.45. A
                    // drag of -400 gives -0.1, which is clamped to 0.
                    curTopPercent = MathUtil.limitValue(0f, (screenHeight - btnLlView.getHeight()) * 1.0f / screenHeight, (downLastY + curY) * 1.0f / screenHeight);
                    setContentInfo(btnLlView.getWidth(), btnLlView.getHeight(), (int) (curTopPercent * screenHeight));
                    break;
                default:
                    break;
            }
            return true;
        });
    }

    private void onClick() {
        LLog.d(TAG, "onClick: ");
        if (onSignFloatListener != null) {
            onSignFloatListener.onClick();
        }
    }

    /**
     * 设置内容信息
     *
     * @param width  宽度
     * @param height 高度
     * @param top    距离顶部的距离
     */
    private void setContentInfo(int width, int height, int top) {
        LLog.d(TAG, "setContentInfo: width = " + width + " height = " + height + " top = " + top);
        // If the params are null (the view is not yet in a parent), nothing changes. The
        // horizontal margins are always set to 0.
        ViewGroup.LayoutParams params = btnLlView.getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) params).setMargins(0, top, 0, 0);
            }
            btnLlView.setLayoutParams(params);
        }
    }

    public interface OnSignFloatListener {

        /**
         * 倒计时结束
         */
        void onTimeOut();

        /**
         * 点击事件
         */
        void onClick();
    }

    /**
     * Formats seconds as mm:ss and clamps negative input to 0. For example, 125 gives "02:05" and
     * 600 gives "10:00". From 100 minutes on, extra digits simply appear: 6000 gives "100:00".
     */
    protected String getStrTime(long time) {
        if (time < 0) {
            time = 0;
        }
        long minute = time / 60;
        long second = time % 60;
        return (minute < 10 ? "0" + minute : minute) + ":" + (second < 10 ? "0" + second : second);
    }

    public abstract void setRemainTime(long remainTime);
}
