package com.xh.note.ui.utils;

import android.content.Context;

import com.xh.note.ui.view.NoteHandWritingView;
import com.xh.notestu.data.bean.NoteBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The classroom notebook's pages: one handwriting view per note page; the screen capture is the
 * student notebook's.
 */
public class HandWritingUtil extends com.xh.notestu.ui.utils.HandWritingUtil {

    /**
     * Builds the pages for the notes in their order. The views of the previous list are released
     * first, so they no longer follow the notebook's changes.
     */
    public static List<NoteHandWritingView> getHandWritingViewList(Context context, List<NoteBean> noteBeanList,
                                                                 int width, int height,
                                                                 List<NoteHandWritingView> oldList) {
        // The old views are released before any new one is built. oldList must hold no null
        // entries.
        if (oldList != null) {
            for (NoteHandWritingView view : oldList) {
                view.clearAll();
            }
        }
        List<NoteHandWritingView> list = new ArrayList<>();
        // A null note list gives an empty list, never null, and the old views are still released.
        if (noteBeanList != null) {
            for (NoteBean noteBean : noteBeanList) {
                genHandWritingView(context, noteBean, width, height, list);
            }
        }
        return list;
    }

    /** Adds a page for the note at the end of the list. */
    public static NoteHandWritingView genHandWritingView(Context context, NoteBean noteBean, int width, int height,
                                                         List<NoteHandWritingView> list) {
        NoteHandWritingView view = new NoteHandWritingView(context, width, height, noteBean);
        // Each page is appended at the end, so the pages keep the order of noteBeanList. All pages
        // from one call share the same width and height.
        list.add(view);
        return view;
    }
}
