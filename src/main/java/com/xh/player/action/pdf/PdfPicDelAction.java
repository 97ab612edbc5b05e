package com.xh.player.action.pdf;

import com.xh.player.action.base.BaseAction;
import java.io.File;

/**
 * A picture deleted from the PDF. The line: action, time, file name.
 */
public class PdfPicDelAction extends BaseAction {

    private String picPath;

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    @Override
    public void serialize(StringBuilder sb) {
        // Only the file name is written; picPath must be set, because a File built from null
        // throws.
        appendFields(sb, new File(getPicPath()).getName());
    }
}
