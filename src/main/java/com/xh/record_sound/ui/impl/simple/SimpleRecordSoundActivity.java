/*
 * Forwards every local playback change on the student record-sound screen to the big screen, and
 * keeps the speed and play controls unlocked from the start. Each override first calls the
 * parent's version, which still plays locally, then sends the matching sync bean through the
 * presenter. Start, both kinds of stop and speed changes are forwarded.
 */
package com.xh.record_sound.ui.impl.simple;

import android.text.TextUtils;

import com.xh.record_sound.presenter.impl.SimpleRecordSoundPresenter;
import com.xh.record_sound.presenter.impl.StuRecordSoundPresenter;
import com.xh.record_sound.ui.impl.stu.StuRecordSoundActivity;

public class SimpleRecordSoundActivity extends StuRecordSoundActivity {

    @Override
    public StuRecordSoundPresenter initPresenter() {
        return new SimpleRecordSoundPresenter();
    }

    @Override
    public void initView() {
        super.initView();
        // The parent hides the speed controls and the audio button and only shows them again on an
        // unlock event, so this override shows them right after setup.
        initUnlockLayout();
    }

    @Override
    public void startPreview() {
        super.startPreview();
        ((SimpleRecordSoundPresenter) presenter).sendAudioSynMsgToBigScreen(getStartPlaySyncBean());
    }

    @Override
    public void onMsgEvent(String type, Object object) {
        super.onMsgEvent(type, object);
        if ("action_syn_lock".equals(type)) {
            // 锁屏状态变化, 首位为 '0' 时恢复解锁布局
            String objectString = (String) object;
            if (TextUtils.isEmpty(objectString)) {
                return;
            }

            // Only a leading '0' restores the unlocked layout; any other first character leaves
            // the layout as it is. A null or empty payload has already returned above.
            if (objectString.charAt(0) == '0') {
                initUnlockLayout();
            }
        }
    }

    @Override
    protected void stopPreviewNoSetProgress() {
        super.stopPreviewNoSetProgress();
        ((SimpleRecordSoundPresenter) presenter).sendAudioSynMsgToBigScreen(getStopPlaySyncBean());
    }

    @Override
    public void stopPreview() {
        super.stopPreview();
        ((SimpleRecordSoundPresenter) presenter).sendAudioSynMsgToBigScreen(getStopPlaySyncBean());

    }

    @Override
    protected void setPlaySpeed(float speed) {
        super.setPlaySpeed(speed);
        ((SimpleRecordSoundPresenter) presenter).sendAudioSynMsgToBigScreen(getSpeedSyncBean(speed));
    }
}
