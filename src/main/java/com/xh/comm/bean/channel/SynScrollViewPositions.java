/*
 * Channel message carrying a named list of SynScrollViewPosition entries; unlike the scratch-paper
 * variant, it also passes a sticky flag to BaseChannelBean.
 */
package com.xh.comm.bean.channel;

import java.util.ArrayList;
import java.util.List;

public class SynScrollViewPositions  extends BaseChannelBean{


    private List<SynScrollViewPosition> mSynScrollViewPositions;

    public SynScrollViewPositions(String name, boolean sticky, List<SynScrollViewPosition> SynScrollViewPositions) {
        super(name, sticky);
        mSynScrollViewPositions = SynScrollViewPositions;
    }

    /**
     * Never returns null: a missing list yields a fresh empty ArrayList each time, so adding to
     * that result does not store anything here.
     */
    public List<SynScrollViewPosition> getSynScrollViewPositions() {
        if (mSynScrollViewPositions == null) {
            return new ArrayList<>();
        } else {
            return mSynScrollViewPositions;
        }
    }

    public void setSynScrollViewPositions(List<SynScrollViewPosition> synScrollViewPositions) {
        mSynScrollViewPositions = synScrollViewPositions;
    }
}
