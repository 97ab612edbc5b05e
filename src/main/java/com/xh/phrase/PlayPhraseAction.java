/*
 * One play request for a phrase row. execute asks the shared MediaPlayerUnits to play
 * adapter.playUrl and passes the holder's adapter position at click time, together with a new
 * PhrasePlayStateListener that reads adapter and helper back from this action.
 */
package com.xh.phrase;

import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.communits.MediaPlayerUnits;

/**
 * One click on a phrase row: plays the adapter's play url for that row, and lets
 * PhrasePlayStateListener keep the rows' play state.
 */
class PlayPhraseAction {
    final PhraseListAdapter adapter;
    final BaseViewHolder helper;

    PlayPhraseAction(PhraseListAdapter adapter, BaseViewHolder helper) {
        this.adapter = adapter;
        this.helper = helper;
    }

    void execute() {
        MediaPlayerUnits.getInstance().playVoice(adapter.playUrl, helper.getAdapterPosition(), new PhrasePlayStateListener(this));
    }
}
