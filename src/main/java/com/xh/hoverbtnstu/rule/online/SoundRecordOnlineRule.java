/*
 * Flags the crop button as being in sound-record sync whenever the activity now shown is the
 * record-sound activity; the flag starts false, and each setNowShowActivity call recomputes it.
 */
package com.xh.hoverbtnstu.rule.online;

import android.app.Activity;

import com.xh.common.log.LLog;
import com.xh.hoverbtnstu.view.btn.CropBtnView;
import com.xh.moduleconfig.recordsound.RecordSoundManager;

/**
 * 录音同屏规则
 */
public class SoundRecordOnlineRule {

    private CropBtnView mCropBtnView;

    // 录音页面Activity
    private Class[] showClassArray = {
            RecordSoundManager.getInstance().getStuRecordSoundActivity()
    };
    /**
     * Default of false, pushed to the button by initView in the constructor.
     */
    private boolean isRecordSyn = false;

    public SoundRecordOnlineRule(CropBtnView cropBtnView) {
        this.mCropBtnView = cropBtnView;

        initView();
    }


    public void setNowShowActivity(Activity activity) {
        boolean isRecordSyn = false;
        Class<? extends Activity> nowClass = activity.getClass();
        // Compares by exact class identity; showing any other activity clears the flag.
        for (Class clazz : showClassArray) {
            if (clazz == nowClass) {
                isRecordSyn = true;
                break;
            }
        }
        setSync(isRecordSyn);
    }

    private void initView() {
        setSync(isRecordSyn);
    }

    private void setSync(boolean isRecordSyn) {
        LLog.d("MVideoPlayer", "setSync: isSync: " + isRecordSyn);
        this.isRecordSyn = isRecordSyn;
        mCropBtnView.setIsSynSoundRecord(isRecordSyn);
    }
}
