/*
 * Listens to MediaPlayerUnits for a phrase row started by PlayPhraseAction. Play state is written
 * into the adapter's data items at once. notifyItemChanged with a non-null payload is posted to
 * the main thread, so only the changed rows are rebound.
 */
package com.xh.phrase;

import com.xh.common.log.ZhLog;
import com.xh.common.util.ViewHandler;
import com.xh.communits.MediaPlayerUnits;

/**
 * Player listener for one clicked row. It keeps at most one row in the playing state and refreshes
 * rows on the main thread.
 */
class PhrasePlayStateListener implements MediaPlayerUnits.IMediaPlayerPlayListener {
    final PlayPhraseAction owner;

    PhrasePlayStateListener(PlayPhraseAction owner) {
        this.owner = owner;
    }

    @Override
    public void callBackCompletion(int isPlaying, int position) {
        // -1 is the only value that resets row position. Any other value of isPlaying leaves the
        // row marked playing.
        if (isPlaying == -1) {
            // position is the row the player reports, not the clicked holder's current position.
            owner.adapter.getData().get(position).setPlayStatus(PhraseListAdapter.DEFAULT_PLAY_STATUS);
            ViewHandler.runOnMain(() -> owner.adapter.notifyItemChanged(position, ""));
        }
    }

    @Override
    public void playNewMedia(int oldPosition) {
        // oldPosition is the row that was playing before, or -1 for none. It is reset first, then
        // the clicked row is marked playing.
        if (oldPosition != -1) {
            owner.adapter.getData().get(oldPosition).setPlayStatus(PhraseListAdapter.DEFAULT_PLAY_STATUS);
            ViewHandler.runOnMain(() -> owner.adapter.notifyItemChanged(oldPosition, ""));
        }
        // The newly playing row is found through the clicked holder's adapter position.
        owner.adapter.getData().get(owner.helper.getAdapterPosition()).setPlayStatus(PhraseListAdapter.PLAYING_STATUS);
        ViewHandler.runOnMain(() -> owner.adapter.notifyItemChanged(owner.helper.getAdapterPosition(), ""));
    }

    @Override
    public void progressChange(int progressValue) {
        // Progress is only logged, not shown in any row.
        ZhLog.log("播放进度是:" + progressValue);
    }
}
