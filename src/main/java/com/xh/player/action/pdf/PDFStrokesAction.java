package com.xh.player.action.pdf;

import com.xh.player.action.base.BaseAction;

/**
 * The strokes of the PDF handwriting saved as a note file; noteDir is its path. The line: action,
 * time, note path.
 */
public class PDFStrokesAction extends BaseAction {

    private String noteDir;

    public String getNoteDir() {
        return noteDir;
    }

    public void setNoteDir(String noteDir) {
        this.noteDir = noteDir;
    }

    @Override
    public void serialize(StringBuilder sb) {
        // The path is written whole, not cut to a file name as the picture actions are.
        appendFields(sb, getNoteDir());
    }
}
