package com.xh.commbean;

import com.xh.comm.bean.channel.StrokePoint;
import java.util.List;

/**
 * Strokes to draw back onto a page, and whether they are a draft.
 */
public class RestoreStokesBean {
    private List<StrokePoint> stokes;
    private boolean draftStatus;

    public List<StrokePoint> getStokes() {
        return stokes;
    }

    public void setStokes(List<StrokePoint> stokes) {
        this.stokes = stokes;
    }

    public boolean isDraftStatus() {
        return draftStatus;
    }

    public void setDraftStatus(boolean draftStatus) {
        this.draftStatus = draftStatus;
    }
}
