/*
 * Carries the annotation strokes of one channel, grouping lists of Ma by page index in a map,
 * together with the index of the page currently shown; the channel id goes to BaseChannelBean. The
 * constructor stores the given map itself without copying it, and the setters replace either
 * field.
 */
package com.xh.business_module.synchronous.bean;

import com.xh.comm.bean.channel.BaseChannelBean;
import com.xh.comm.bean.channel.Ma;

import java.util.HashMap;
import java.util.List;

/**
 * 批注消息数据模型
 */
public class ChannelPagerStokesBean extends BaseChannelBean {


    private HashMap<Integer, List<Ma>> pagerStokes;
    private int currPageIndex;

    public ChannelPagerStokesBean(String channelId, HashMap<Integer, List<Ma>> pagerStokes, int currPageIndex) {
        super(channelId);
        this.pagerStokes = pagerStokes;
        this.currPageIndex = currPageIndex;
    }

    public HashMap<Integer, List<Ma>> getPagerStokes() {
        return pagerStokes;
    }

    public void setPagerStokes(HashMap<Integer, List<Ma>> pagerStokes) {
        this.pagerStokes = pagerStokes;
    }

    public int getCurrPageIndex() {
        return currPageIndex;
    }

    public void setCurrPageIndex(int currPageIndex) {
        this.currPageIndex = currPageIndex;
    }
}
