package com.xh.commbean;

import com.xh.comm.bean.channel.Ma;
import java.util.List;

/**
 * Strokes to draw back onto a page (the points as the socket frames carry them), and whether they are a draft.
 */
public class RestoreStokesBean {
    /**
     * This is null until setStokes is called. The list is held as given, not copied.
     */
    private List<Ma> stokes;
    private boolean draftStatus;

    public List<Ma> getStokes() {
        return stokes;
    }

    public void setStokes(List<Ma> stokes) {
        this.stokes = stokes;
    }

    public boolean isDraftStatus() {
        return draftStatus;
    }

    public void setDraftStatus(boolean draftStatus) {
        this.draftStatus = draftStatus;
    }
}
