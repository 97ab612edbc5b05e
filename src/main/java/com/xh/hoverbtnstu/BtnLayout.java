/*
 * Builds the student floating button panel from an inflated layout and attaches it to, or detaches
 * it from, the current activity's content view. The constructor finds the child views first, then
 * creates the top bar, the layout helper picked by app role, and the animation, touch and
 * class-tip assists, which all share those views. show() works out whether the button body is
 * visible, asks the layout helper to refresh itself, toggles the arrow and button group, and pins
 * or releases the touch position. clearAll() tears down the top bar, helper, group and assists
 * after detaching the panel.
 */
package com.xh.hoverbtnstu;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.hoverbtnstu.assist.BtnAnimAssist;
import com.xh.hoverbtnstu.assist.BtnClassTipAssist;
import com.xh.hoverbtnstu.assist.BtnTouchAssist;
import com.xh.hoverbtnstu.rule.BaseBtnLayoutHelper;
import com.xh.hoverbtnstu.rule.online.BtnOnlineLayoutHelper;
import com.xh.hoverbtnstu.rule.percent.BtnPercentLayoutHelper;
import com.xh.hoverbtnstu.rule.smart.BtnSmartLayoutHelper;
import com.xh.hoverbtnstu.view.BtnContentView;
import com.xh.hoverbtnstu.view.KeepSizeGroup;
import com.xh.hoverbtnstu.view.StretchImgView;
import com.xh.hoverbtnstu.view.base.BaseBtnView;
import com.xh.hoverbtnstu.view.btn.ClassTipBtnView;
import com.xh.signtip.SignTipStuManager;
import com.xh.smartclassstu.R;

import frame.utils.ScreenUtil;
import frame.utils.ViewUtil;
import frame.view.RadiusView;

/**
 * Panel controller; callers build it once per manager init and reuse it across activities through
 * show() and hide().
 */
public class BtnLayout {
    private BtnContentView contentBtn;

    private RadiusView rvDirectBg;
    private StretchImgView sivDirect;
    private KeepSizeGroup ksgParent;

    private View viewBg1, viewBg2, viewBg3;

    private ClassTipBtnView classTipBtnView;

    /**
     * Width taken from the dp_60 dimension; in this class it is only read by the show() log line.
     */
    private int width;
    private int screenWidth, screenHeight;
    /**
     * True between show() and hide(); clearAll() checks it so it detaches only when the panel is
     * attached.
     */
    private boolean isShow;

    private BtnAnimAssist mBtnAnimAssist;
    private BtnTouchAssist mBtnTouchAssist;
    private BaseBtnLayoutHelper mBtnLayoutHelper;
    private BtnClassTipAssist mBtnClassTipAssist;

    private BtnTopLayout mBtnTopLayout;

    private static final String TAG = "BtnLayout";

    public BtnLayout(Activity activity) {
        init(activity);
    }

    /**
     * Order matters: findView() must fill the view fields and mBtnTopLayout before initView() and
     * the assist constructors use them.
     */
    private void init(Activity activity) {

        Log.d(TAG, "init: activity: " + activity);

        LayoutInflater inflater = LayoutInflater.from(activity);
        contentBtn = (BtnContentView) inflater.inflate(R.layout.stu_hoverbtn_layout, null);

        findView();

        initConfig(activity);
        initView(activity);
        initListener();

        mBtnLayoutHelper = genBtnLayoutHelper(activity);
        mBtnAnimAssist = new BtnAnimAssist(this, activity, contentBtn, mBtnTopLayout,
                ksgParent, rvDirectBg, sivDirect, classTipBtnView);
        // The lambda reads mBtnAnimAssist when a touch fires, so each touch steps the animation
        // assist to its next status.
        mBtnTouchAssist = new BtnTouchAssist(activity, contentBtn, mBtnTopLayout, sivDirect,
                () -> mBtnAnimAssist.switchNextStatus(activity));
        mBtnClassTipAssist = new BtnClassTipAssist(activity, viewBg2, viewBg3, classTipBtnView);
    }

    /**
     * The checks run in order and the first match wins; any app that is neither isBaiFenYunApp nor
     * isYunKeTangApp gets the online helper.
     */
    private BaseBtnLayoutHelper genBtnLayoutHelper(Activity activity) {
        if (RoleJudgmentHelper.getInstance().isBaiFenYunApp()) {
            return new BtnPercentLayoutHelper(activity, this);
        } else if (RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
            return new BtnSmartLayoutHelper(activity, this);
        } else {
            return new BtnOnlineLayoutHelper(activity, this);
        }
    }

    /**
     * Returns false before the touch assist exists, so callers can use it at any time.
     */
    public boolean hasTouch() {
        return mBtnTouchAssist != null && mBtnTouchAssist.hasTouch();
    }

    /**
     * Uses whatever activity AppManager reports as current, not the one passed to show().
     */
    public void refreshLayout() {
        if (mBtnAnimAssist != null) {
            mBtnAnimAssist.refreshMenuStatus(AppManager.getAppManager().currentActivity());
        }
    }

    public void refreshTopVisibility(boolean isShowTime, boolean isShowBody) {
        if (mBtnTopLayout != null) {
            mBtnTopLayout.setEndTimeVisibility(isShowTime, isShowBody);
        }
    }


    /**
     * Runs the helper's status check and link-class update before reading ksgParent, so the answer
     * reflects that refresh; the manager's isCanShow calls this on every check too. Returns false
     * when ksgParent is missing.
     */
    public boolean isShowBody(Activity activity) {

        if (mBtnLayoutHelper != null) {
            mBtnLayoutHelper.checkValidStatus(activity);

            mBtnLayoutHelper.setLinkClass(StudentClassRoomConfig.getInstance().isLinkClass());
        }



        return ksgParent != null && ksgParent.isShowBody();
    }

    private void initConfig(Activity activity) {
        screenWidth = ScreenUtil.getScreenWidth(activity);
        screenHeight = ScreenUtil.getContentHeight(activity);
        width = (int)activity.getResources().getDimension(R.dimen.dp_60);
    }

    private void findView() {
        rvDirectBg = contentBtn.findViewById(R.id.rv_direct_bg);
        sivDirect = contentBtn.findViewById(R.id.siv_direct);

        ksgParent = contentBtn.findViewById(R.id.ksg_parent);

        viewBg1 = contentBtn.findViewById(R.id.view_bg1);
        viewBg2 = contentBtn.findViewById(R.id.view_bg2);
        viewBg3 = contentBtn.findViewById(R.id.view_bg3);

        classTipBtnView = contentBtn.findViewById(R.id.class_tip_view);

        mBtnTopLayout = new BtnTopLayout(this, contentBtn, viewBg1, viewBg2, sivDirect);
    }

    private void initListener() {
    }

    private void initView(Context context) {

        // 按钮左右间距
        ksgParent.setItemSpace(context, (int) context.getResources().getDimension(R.dimen.dp_5),
                0, 0);

        // 箭头背景
        rvDirectBg.setColor(0x14000000);
    }

    public boolean isShow() {
        return isShow;
    }

    /**
     * Calls hide() first so contentBtn is removed from any previous parent before it is added to
     * this activity; isShow is then set back to true.
     */
    public void show(BaseActivity activity) {

        hide();

        isShow = true;
        boolean isShowTime = SignTipStuManager.getInstance().isShowEndClassTime();
        boolean isShowBody = isShowBody(activity);
        Log.d(TAG, "show: (screenWidth - width): " + (screenWidth - width) + " isShowTime：" + isShowTime + " isShowBody：" + isShowBody);
        // 添加到当前屏幕
        ViewUtil.addView((ViewGroup) activity.getContentView(), contentBtn, ViewUtil.ViewLevel.HIGH);


        // GONE rather than INVISIBLE, so a hidden arrow and button group take no space and only
        // the top part stays.
        if (isShowBody) {
            rvDirectBg.setVisibility(View.VISIBLE);
            sivDirect.setVisibility(View.VISIBLE);
            ksgParent.setVisibility(View.VISIBLE);
        } else {
            rvDirectBg.setVisibility(View.GONE);
            sivDirect.setVisibility(View.GONE);
            ksgParent.setVisibility(View.GONE);
        }


        // Only when the end-class time shows without a body is the touch position fixed; every
        // other combination releases it.
        if (isShowTime && !isShowBody) {
            // 下课菜单时，固定隐藏下面；
            mBtnTouchAssist.fixTop();
        } else {
            mBtnTouchAssist.releaseMinTop();
        }

        refreshTopVisibility(isShowTime, isShowBody);
    }

    public void hide() {
        Log.d(TAG, "hide: ");
        // 从当前屏幕移除
        ViewUtil.removeFromParent(contentBtn);
        isShow = false;
    }

    public void addView(BaseBtnView views) {
        ksgParent.addView(views);
    }

    /**
     * Clears the top bar first, then detaches the panel if it is attached, then empties the
     * helper, button group and assists; mBtnTopLayout is not null-checked because findView()
     * always sets it during construction.
     */
    public void clearAll() {

        mBtnTopLayout.clearAll();

        if (isShow) {
            hide();
        }

        if (mBtnLayoutHelper != null) {
            mBtnLayoutHelper.clearAll();
        }

        if (ksgParent != null) {
            ksgParent.clearAll();
        }
        if (mBtnAnimAssist != null) {
            mBtnAnimAssist.clearAll();
        }
        if (mBtnClassTipAssist != null) {
            mBtnClassTipAssist.clearAll();
        }

    }


}
