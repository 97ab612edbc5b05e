package com.xh.phrase;

import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.communits.MediaPlayerUnits;

/**
 * One click on a phrase row: plays the adapter's play url for that row, and lets
 * PhraseListAdapterClosure1x1 keep the rows' play state.
 */
class PhraseListAdapterClosure {
    final PhraseListAdapter adapter;
    final BaseViewHolder helper;

    PhraseListAdapterClosure(PhraseListAdapter adapter, BaseViewHolder helper) {
        this.adapter = adapter;
        this.helper = helper;
    }

    void execute() {
        // The position is read at click time, so it follows rows that have moved; it is -1
        // (NO_POSITION) if the row is gone.
        MediaPlayerUnits.getInstance().playVoice(adapter.playUrl, helper.getAdapterPosition(), new PhraseListAdapterClosure1x1(this));
    }
}
