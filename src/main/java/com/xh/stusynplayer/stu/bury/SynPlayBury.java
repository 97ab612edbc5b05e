/*
 * Reports a BaseBuryEvent to DataCollectionUtil as a BuryEvent named by initBuryName(), with the
 * whole event serialized to JSON by GsonUtil as its data.
 */
package com.xh.stusynplayer.stu.bury;

import com.xh.business_module.synchronous.synplayer.bury.BaseBuryEvent;
import com.xh.common.util.GsonUtil;
import com.xh.xhcore.common.statistic.BuryEvent;
import com.xh.xhcore.common.statistic.DataCollectionUtil;

public class SynPlayBury {

    public static void buryEvent(BaseBuryEvent buryEvent) {
        BuryEvent xhEvent = new BuryEvent();
        xhEvent.setName(buryEvent.initBuryName());
        xhEvent.setData(GsonUtil.toJsonStr(buryEvent));
        DataCollectionUtil.setBury(xhEvent);
    }
}
