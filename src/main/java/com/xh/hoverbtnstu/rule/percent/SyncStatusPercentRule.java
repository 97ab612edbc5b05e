/*
 * Switches the crop, doubt, happy, emoji, message and split views between sync and non-sync mode
 * according to the page on screen. All six receive the same flag on every change, starting with
 * false from the constructor. setNowShowActivity sets the flag to true only when the shown
 * activity's class is exactly one of the five listed pages, and clearAll does nothing.
 */
package com.xh.hoverbtnstu.rule.percent;

import android.app.Activity;

import com.xh.common.log.LLog;
import com.xh.hoverbtnstu.view.btn.CropBtnView;
import com.xh.hoverbtnstu.view.btn.DoubtBtnView;
import com.xh.hoverbtnstu.view.btn.EmojiBtnView;
import com.xh.hoverbtnstu.view.btn.HappyBtnView;
import com.xh.hoverbtnstu.view.btn.MessageBtnView;
import com.xh.hoverbtnstu.view.btn.SplitView;
import com.xh.moduleconfig.recordsound.RecordSoundManager;
import com.xh.pdf.ui.impl.stu.SynStuPdfActivity;
import com.xh.ppt.ui.impl.sync.SyncPptDisplayActivity;
import com.xh.stusynplayer.stu.ui.SynStuPlayerActivity;
import com.xh.synchronous.ui.impl.SynStuActivity;

/**
 * 根据当前页面是否为同步页面，设置各按钮的同步状态
 */
public class SyncStatusPercentRule {
    private HappyBtnView mHappyBtnView;
    private DoubtBtnView mDoubtBtnView;
    private CropBtnView mCropBtnView;
    private EmojiBtnView mEmojiBtnView;
    private MessageBtnView mMessageBtnView;
    private SplitView mSplitView;
    /**
     * The last entry comes from the recording manager at construction, so the recording page also
     * counts as a sync page.
     */
    private Class[] showClassArray = new Class[]{SyncPptDisplayActivity.class, SynStuPdfActivity.class,
            SynStuPlayerActivity.class , SynStuActivity.class, RecordSoundManager.getInstance().getStuRecordSoundActivity()};
    private boolean isSync = false;
    private static final String TAG = "SyncStatusRule";

    public SyncStatusPercentRule(CropBtnView mCropBtnView,DoubtBtnView mDoubtBtnView,HappyBtnView mHappyBtnView,EmojiBtnView mEmojiBtnView,MessageBtnView mMessageBtnView,SplitView mSplitView) {
        this.mCropBtnView = mCropBtnView;
        this.mDoubtBtnView = mDoubtBtnView;
        this.mHappyBtnView = mHappyBtnView;
        this.mEmojiBtnView = mEmojiBtnView;
        this.mMessageBtnView = mMessageBtnView;
        this.mSplitView = mSplitView;

        // Pushes the initial false to every view, so all six views must be non-null when the rule
        // is built.
        initView();
    }

    public void setNowShowActivity(Activity activity) {
        Class<? extends Activity> nowClass = activity.getClass();
        boolean isShow = false;
        // Identity check: a subclass of SynStuActivity, for example, yields false.
        for (Class aClass : showClassArray) {
            if (aClass == nowClass) {
                isShow = true;
                break;
            }
        }
        setSync(isShow);
    }

    public void clearAll() {
    }

    private void initView() {
        setSync(isSync);
    }
    private void setSync(boolean isSync) {
        LLog.d(TAG, "setSync: isSync: " + isSync);
        this.isSync = isSync;
        // Every view gets the flag in this order with no early exit; the EmojiBtnView is updated
        // last.
        mCropBtnView.setSync(isSync);
        mDoubtBtnView.setSync(isSync);
        mHappyBtnView.setSync(isSync);
        mMessageBtnView.setSync(isSync);
        mSplitView.setSync(isSync);
        mEmojiBtnView.setSync(isSync);
    }
}
