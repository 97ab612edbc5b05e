/*
 * Keeps one manager that decides on which pages the student floating button may appear and
 * forwards show and hide to a BtnLayout. init() registers a page-change listener and a message
 * listener, starts recording with the classroom ids, builds the BtnLayout, then asks the page
 * helper to show the button for the starting activity. The listener's isCanShow combines a list of
 * excluded pages, the class lock state and the layout's body and end-time state, while showBtn and
 * hideBtn reach BtnLayout through the null-guarded show() and hide(). A screenshot-share message
 * takes a capture of the current content view and opens the crop page. clearAll() undoes init,
 * after which every callback becomes a no-op.
 */
package com.xh.hoverbtnstu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.comm.utils.ScreenshotViewUtil;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.constants.PictureProcessActivityHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.microclass.RecordManager;
import com.xh.pictureprocess.ui.impl.CropImageActivity;
import com.xh.pictureprocess.ui.impl.TakeCameraActivity;
import com.xh.recordscreen.ui.activity.CwpPreviewActivity;
import com.xh.signtip.SignTipStuManager;
import com.xh.smartclassstu.courseused.StuCourseUsedPackageActivity;
import com.xh.smartclassstu.homepage.ui.impl.ClassPackageActivity;
import com.xh.smartclassstu.homepage.ui.impl.HomePageActivity;
import com.xh.stu.observer.IScreenshotAndParseWebpResultObserver;
import com.xh.stumoduleconfig.sign.SignManager;
import com.xh.yktwebview.ui.impl.YZYStudyReportActivity;

import frame.activity.PageChangeHelper;

import java.util.ArrayList;

/**
 * 浮动按钮管理类
 *
 */

public class BtnPopupManager {

    /**
     * Volatile so the double-checked locking in getInstance() never hands out a partly built
     * instance.
     */
    private static volatile BtnPopupManager instance;
    private BtnLayout mBtnLayout;

    /**
     * Built once when the class loads, so the SignManager getters run at that moment; pages are
     * matched by exact class identity, and subclasses of listed pages are not excluded.
     */
    private static Class[] hideClass = {
            StuCourseUsedPackageActivity.class,//课程包
            TakeCameraActivity.class,
            SignManager.getInstance().getStuTakeCameraActivity(),
            CropImageActivity.class,
            HomePageActivity.class,//主页
            ClassPackageActivity.class,//课堂包
            SignManager.getInstance().getStuUnFinishSignActivity(),
            SignManager.getInstance().getStuFinishSignActivity(),
            CwpPreviewActivity.class,// 录屏界面隐藏
            YZYStudyReportActivity.class// 报告 页面隐藏
    };
    private PageChangeHelper mPageChangeHelper;

    public static BtnPopupManager getInstance() {
        if (instance == null) {
            synchronized (BtnPopupManager.class) {
                if (instance == null) {
                    instance = new BtnPopupManager();
                }
            }
        }
        return instance;
    }

    private BtnPopupManager() {
    }

    private static final String TAG = "BtnPopupManager2";

    /**
     * The page-change helper calls isCanShow to decide, then showBtn or hideBtn to act.
     */
    private PageChangeHelper.BasePageChangeListener mPageChangeListener = new PageChangeHelper.BasePageChangeListener() {

        @Override
        public void showBtn(BaseActivity activity) {
            super.showBtn(activity);
            Log.d(TAG, "showBtn: activity: " + activity);
            show(activity);
        }

        @Override
        public void hideBtn(boolean anim) {
            super.hideBtn(anim);
            hide();
        }

        // Example: lock state NONE, page not in hideClass, no body but end time shown gives true;
        // any lock state other than NONE gives false whatever the rest is. With no BtnLayout the
        // body counts as false, so only the end time can allow showing.
        @Override
        public boolean isCanShow(Activity activity) {
            Class resumeClass = activity.getClass();

            boolean isActivityUseful = true;
            for (Class tempClass : hideClass) {
                if (tempClass == resumeClass) {
                    // 隐藏在此界面
                    isActivityUseful = false;
                    break;
                }
            }

            boolean isShowTime = SignTipStuManager.getInstance().isShowEndClassTime();
            boolean isAttends = SignTipStuManager.getInstance().isClassDoing();
            boolean isHideLock = StudentClassRoomConfig.getInstance().getLockState() != StudentClassRoomConfig.ClassLockState.NONE;
            boolean isShowBody = false;
            if (mBtnLayout != null) {
                isShowBody = mBtnLayout.isShowBody(activity);
                // Runs even when the result is false, so the top bar's time and body state stay
                // current.
                mBtnLayout.refreshTopVisibility(isShowTime, isShowBody);
            }
            Log.d(TAG, "isCanShow: isLock：" + isHideLock +
                    " isActivityUseful: " + isActivityUseful +
                    " isAttendClass: " + isAttends + " isShowTime: " + isShowTime + " isShowBody: " + isShowBody);
            return !isHideLock && isActivityUseful && (isShowBody || isShowTime);
        }
    };

    /**
     * Ignores the object argument; only the exact key "stu_start_screen_shot_share" in the
     * YunKeTang app starts a capture.
     */
    private ContextMessage.IMessageListener messageListener = new ContextMessage.IMessageListener() {
        @Override
        public void onMessage(String s, Object o) {

            // 当前为无网模式
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()){
                return;
            }

            if (RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
                if ("stu_start_screen_shot_share".equals(s)) {
                    cropScreen();
                }
            }
        }
    };
    /**
     * 功   能:  去截图 并跳转裁剪界面
     */
    private void cropScreen() {
        // Returns before the progress dialog is shown when no activity is current, so no dialog is
        // left open.
        BaseActivity currentActivity = AppManager.getAppManager().currentActivity();
        HLog.d(TAG, "去截图并跳转裁剪，后发送响应,activity: " + currentActivity);
        if (currentActivity == null) {
            return;
        }
        CommonDialogHelper.getInstance().showProgress();
        ScreenshotViewUtil.getInstance().saveViewBitmap(80,
                currentActivity.getContentView(),
                new IScreenshotAndParseWebpResultObserver() {
                    @Override
                    public void onSuccessResult(String path) {
                        HLog.d(TAG, "学生截图工具截图地址path：" + path);
                        ArrayList<String> pathList = new ArrayList<>();
                        pathList.add(path);
                        startActivityCrop(pathList);
                        // Both success and failure close the progress dialog that was opened
                        // before the capture.
                        CommonDialogHelper.getInstance().hideProgress();
                    }

                    @Override
                    public void onFailedResult(String errMsg) {
                        CommonDialogHelper.getInstance().hideProgress();
                        HLog.d(TAG, "截图失败errMsg：" + errMsg);
                    }
                });

    }
    /**
     * 功   能:  去裁剪Activity
     */
    private void startActivityCrop(ArrayList<String> pathList) {
        // Checked again because the capture finishes asynchronously and the activity may be gone
        // by then.
        if (AppManager.getAppManager().currentActivity() == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putStringArrayList("image_path", pathList);
        bundle.putBoolean("isStudent", true);
        bundle.putBoolean("screen_orientation", true);
        bundle.putBoolean("SCREEN_SEND_TO_OTHER_APP", true);

        Intent intent = new Intent();
        intent.putExtra("bundle", bundle);
        // The crop page is itself in hideClass, so the button is hidden while cropping.
        PictureProcessActivityHelper.jump("CropImageActivity", intent);
    }

    public void init(BaseActivity activity) {
        Log.d(TAG, "init: ");

        mPageChangeHelper = new PageChangeHelper(activity.getApplication(), "学生悬浮按钮");

        // 配置页面跳转辅助类型的业务ID
        mPageChangeHelper.setHelperType(20200723);

        // The listener and mBtnLayout must both be in place before showBtn(activity) runs, or the
        // first show would find no layout to attach.
        mPageChangeHelper.setPageChangeListener(mPageChangeListener);

        // 录课初始化
        String roomId = ClassRoomConfig.getInstance().getClassRoomId();
        RecordManager.getInstance().init(activity, ClassRoomConfig.getInstance().getUserId(), roomId);


        mBtnLayout = new BtnLayout(activity);
        ContextMessage.addMessageListener(messageListener);
        Log.d(TAG, "init: mBtnLayout: " + mBtnLayout);
        initListener();
        mPageChangeHelper.showBtn(activity);
        Log.d(TAG, "init: showBtn");
    }

    /**
     * Does nothing before init() or after clearAll(), since mPageChangeHelper is null then.
     */
    public void refreshBtn() {
        if (mPageChangeHelper != null) {
            mPageChangeHelper.refreshShowStatus();
        }
    }

    public void clearAll() {

        Log.d(TAG, "clearAll: ");
        if (mBtnLayout != null) {
            mBtnLayout.clearAll();
        }
        ContextMessage.removeMessageListener(messageListener);
        // Nulling the layout makes later show, hide and isCanShow calls skip the layout work.
        mBtnLayout = null;

        if (mPageChangeHelper != null) {
            mPageChangeHelper.clearAll();
            mPageChangeHelper = null;
        }

    }


    private void initListener() {
    }


    private void show(BaseActivity activity) {
        HLog.d(TAG, "show: activity = " + activity + " mBtnLayout: " + mBtnLayout);
        if (mBtnLayout != null) {
            mBtnLayout.show(activity);
        }
    }

    private void hide() {
        HLog.d(TAG, "hide: ");
        if (mBtnLayout != null) {
            mBtnLayout.hide();
        }
    }
}
