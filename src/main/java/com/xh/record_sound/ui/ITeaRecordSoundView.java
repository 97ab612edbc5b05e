package com.xh.record_sound.ui;

/**
 * Teacher side of the recording playback, as TeaRecordSoundPresenter drives it: pausing and
 * resuming around in-class tools, and the result of switching sync on or off.
 */
public interface ITeaRecordSoundView extends IRecordSoundView {

    void stopPreview();

    void resumePreview();

    void setSynStateSuccess(int synState);

    /**
     * synState is the sync state that was asked for. taskId, code and msg describe the request
     * that failed.
     */
    void showFailedDialog(int synState, String taskId, int code, String msg);
}
