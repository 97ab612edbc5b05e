/*
 * Channel message carrying a named list of SynScratchPaperVisible entries, built on
 * BaseChannelBean with only a name.
 */
package com.xh.comm.bean.channel;

import java.util.ArrayList;
import java.util.List;

public class SynScratchPaperVisibles  extends BaseChannelBean{


    private List<SynScratchPaperVisible> mSynScratchPaperVisibles;

    public SynScratchPaperVisibles(String name, List<SynScratchPaperVisible> SynScratchPaperVisibles) {
        super(name);
        mSynScratchPaperVisibles = SynScratchPaperVisibles;
    }

    /**
     * Never returns null: a missing list yields a fresh empty ArrayList each time, so adding to
     * that result does not change this bean.
     */
    public List<SynScratchPaperVisible> getSynScratchPaperVisibles() {
        if (mSynScratchPaperVisibles == null) {
            return new ArrayList<>();
        } else {
            return mSynScratchPaperVisibles;
        }
    }

    public void setSynScratchPaperVisibles(List<SynScratchPaperVisible> synScratchPaperVisibles) {
        mSynScratchPaperVisibles = synScratchPaperVisibles;
    }

}
