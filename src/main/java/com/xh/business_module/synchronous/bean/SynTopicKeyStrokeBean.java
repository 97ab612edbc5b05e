package com.xh.business_module.synchronous.bean;

import com.xh.comm.bean.channel.Ma;

import java.util.List;

/**
 * Live strokes for one answer box of a short-answer topic (keyboard mode: index picks the box),
 * with the sender's stroke scale and whether the teacher sent them.
 */
public class SynTopicKeyStrokeBean {
    private List<Ma> strokes;
    private int index;
    /**
     * Scale the strokes were drawn at on the sender; receivers use it to fit the strokes to their
     * own size.
     */
    private float senderScareSize;
    private boolean isFromTea;

    public SynTopicKeyStrokeBean(List<Ma> strokes, int index, float senderScareSize, boolean isFromTea) {
        this.strokes = strokes;
        this.index = index;
        this.senderScareSize = senderScareSize;
        this.isFromTea = isFromTea;
    }

    public List<Ma> getStrokes() {
        return strokes;
    }

    public int getIndex() {
        return index;
    }

    public float getSenderScareSize() {
        return senderScareSize;
    }

    public boolean isFromTea() {
        return isFromTea;
    }
}
