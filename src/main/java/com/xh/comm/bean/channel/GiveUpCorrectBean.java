/*
 * Channel message that carries a name, handed to BaseChannelBean, plus a single int sutId set at
 * construction and changeable later.
 */
package com.xh.comm.bean.channel;

public class GiveUpCorrectBean extends BaseChannelBean{


    private int sutId;

    public GiveUpCorrectBean(String name, int sutId) {
        super(name);
        this.sutId =sutId;
    }

    public int getSutId() {
        return sutId;
    }

    public void setSutId(int sutId) {
        this.sutId = sutId;
    }
}
