/*
 * Marks the screenshot button as being in sound-record sync mode only while the student recording
 * page is showing. The flag starts false and is recomputed on every page change.
 */
package com.xh.hoverbtnstu.rule.percent;

import android.app.Activity;

import com.xh.common.log.LLog;
import com.xh.hoverbtnstu.view.btn.CropBtnView;
import com.xh.moduleconfig.recordsound.RecordSoundManager;

/**
 * 根据当前页面是否为录音页面，设置截图按钮的录音同步状态
 */
public class SoundRecordPercentRule {

    /**
     * Single entry resolved at construction, compared by identity, so only this exact class, not a
     * subclass, sets the flag.
     */
    private Class[] showClassArray = new Class[]{RecordSoundManager.getInstance().getStuRecordSoundActivity()};
    private boolean isRecordSyn = false;
    private CropBtnView mCropBtnView;

    public SoundRecordPercentRule(CropBtnView mCropBtnView) {
        this.mCropBtnView = mCropBtnView;

        initView();
    }
    public void setNowShowActivity(Activity activity) {
        Class<? extends Activity> nowClass = activity.getClass();
        boolean isShow = false;
        for (Class aClass : showClassArray) {
            if (aClass == nowClass) {
                isShow = true;
                break;
            }
        }
        setSync(isShow);
    }
    private void initView() {
        // isRecordSyn is false at this point, so the button always starts out of record-sync mode.
        setSync(isRecordSyn);
    }

    private void setSync(boolean isRecordSyn) {
        LLog.d("MVideoPlayer", "setSync: isSync: " + isRecordSyn);
        this.isRecordSyn = isRecordSyn;
        mCropBtnView.setIsSynSoundRecord(isRecordSyn);
    }
}
