package com.xh.record_sound.ui;

/**
 * The audio-recording playback page that RecordSoundPresenter is attached to. The preview
 * controls live in BaseRecordSoundActivity; each side's view adds what its presenter calls.
 */
public interface IRecordSoundView {
}
