package com.xh.record_sound.ui;

/**
 * Student side of the recording playback (StuRecordSoundActivity); StuRecordSoundPresenter calls
 * nothing on it beyond IRecordSoundView.
 */
public interface IStuRecordSoundView extends IRecordSoundView {
}
