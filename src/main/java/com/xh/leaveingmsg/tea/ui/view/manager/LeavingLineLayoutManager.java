package com.xh.leaveingmsg.tea.ui.view.manager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The vertical list of the teacher's message inbox.
 */
public class LeavingLineLayoutManager extends LinearLayoutManager {

    public LeavingLineLayoutManager(Context context) {
        // Vertical and not reversed, so the first message sits at the top.
        super(context, VERTICAL, false);
    }
}
