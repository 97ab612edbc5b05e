/*
 * Builds a floating note-editing panel and attaches it to a parent view, handing its work to
 * separate assist objects for size and position, handwriting, tools, buttons and progress. init
 * must run before show, because it inflates the panel and creates the assists. The
 * size-and-position assist supplies the content rate and portrait flag that the handwriting assist
 * starts with. Page changes from the handwriting assist go to both the tools and button assists.
 * The handwriting and button assists share one load listener that turns the progress indicator on
 * and off.
 */
package com.xh.note.ui.layout;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xh.comm.weiget.HandWritingToolsView;
import com.xh.note.R;
import com.xh.note.ui.assist.HandleWriteAssist;
import com.xh.note.ui.assist.NoteBtnAssist;
import com.xh.notestu.ui.assist.NoteProcessAssist;
import com.xh.note.ui.assist.NoteSizePositionAssist;
import com.xh.note.ui.assist.NoteToolsAssist;
import com.xh.notestu.ui.listener.ILoadListener;
import com.xh.notestu.ui.view.EditPopupView;

import frame.utils.ViewUtil;
import frame.view.check.CheckImageView;
import frame.view.check.CheckTextView;

public class NotePopupLayout {

    private EditPopupView contentView;
    private RelativeLayout rlEditMain;

    private ImageView touchView;
    private HandWritingToolsView mHandWritingToolsView;
    private CheckTextView ctvSend;

    private CheckImageView civSync;
    private CheckImageView civClear;
    private ImageView ivClose;

    private ViewGroup parentView;

    private HandleWriteAssist mHandleWriteAssist;
    private NoteBtnAssist mNoteBtnAssist;
    private NoteSizePositionAssist mNoteSizePositionAssist;
    private NoteToolsAssist mNoteToolsAssist;
    private NoteProcessAssist mNoteProcessAssist;
    /**
     * True from a successful show until the next dismiss.
     */
    private boolean isShow;

    public View getContentView() {
        return contentView;
    }

    public void init(Activity activity) {
        // The cast requires the root of this layout to be an EditPopupView. With no root given, no
        // layout params are applied until the view is added to a parent.
        contentView = (EditPopupView) LayoutInflater.from(activity).inflate(R.layout.note_edit_popup_layout, null);

        findView();
        initView();
    }

    /**
     * Each assist is null-checked, so calling this before init does nothing.
     */
    public void clearAll() {
        if (mHandleWriteAssist != null) {
            mHandleWriteAssist.clearAll();
        }
        if (mNoteToolsAssist != null) {
            mNoteToolsAssist.clearAll();
        }
        if (mNoteProcessAssist != null) {
            mNoteProcessAssist.hideProgress();
        }
        if (mNoteBtnAssist != null) {
            mNoteBtnAssist.clearAll();
        }
    }

    public void show(ViewGroup parentView) {
        // show before init, or with no parent, returns without doing anything.
        if (contentView == null || parentView == null) {
            return;
        }

        // A view can have only one parent, so it is detached from any earlier parent before it is
        // added to the new one.
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        this.parentView = parentView;
        ViewUtil.addView(parentView, contentView, ViewUtil.ViewLevel.HIGH);
        isShow = true;

        // The assists are shown only after the panel is attached to the parent.
        if (mHandleWriteAssist != null) {
            mHandleWriteAssist.show();
        }
        if (mNoteSizePositionAssist != null) {
            mNoteSizePositionAssist.show();
        }
    }

    public boolean isShow() {
        return isShow;
    }

    public void dismiss() {
        // Calling dismiss when the panel is not shown is a no-op. Clearing parentView below means
        // a repeated dismiss also does nothing.
        if (parentView == null || contentView == null) {
            return;
        }

        parentView.removeView(contentView);
        isShow = false;
        parentView = null;
    }

    private void findView() {
        rlEditMain = contentView.findViewById(R.id.rl_edit_main);
        touchView = contentView.findViewById(R.id.view_touch);
        ctvSend = contentView.findViewById(R.id.ctv_send);
        civSync = contentView.findViewById(R.id.civ_sync);
        civClear = contentView.findViewById(R.id.civ_clear);
        ivClose = contentView.findViewById(R.id.iv_close);
        mHandWritingToolsView = contentView.findViewById(R.id.synchronous_handwriting_tools_view);
    }

    private void initView() {
        mNoteProcessAssist = new NoteProcessAssist();

        mNoteSizePositionAssist = new NoteSizePositionAssist();
        // This must run before the handwriting assist is set up, since that step reads the default
        // content rate and the portrait flag from it.
        mNoteSizePositionAssist.init(contentView, rlEditMain, mHandWritingToolsView, touchView);

        mHandleWriteAssist = new HandleWriteAssist();
        mHandleWriteAssist.setLoadListener(mLoadListener);
        mHandleWriteAssist.init(rlEditMain, mNoteSizePositionAssist.getDefaultContentRate(), mNoteSizePositionAssist.isKeepPortrait());

        mNoteToolsAssist = new NoteToolsAssist(contentView, mHandWritingToolsView);

        mNoteBtnAssist = new NoteBtnAssist();
        mNoteBtnAssist.setLoadListener(mLoadListener);
        mNoteBtnAssist.init(ctvSend, civSync, civClear, ivClose);

        // The page listeners are registered only after the tools and button assists exist.
        mHandleWriteAssist.addPageChangeListener(mNoteToolsAssist.getPageChangeListener());
        mHandleWriteAssist.addPageChangeListener(mNoteBtnAssist.getPageChangeListener());
    }

    /**
     * A field initializer runs at construction, so this listener already exists when init passes
     * it on. It does nothing if the progress assist is missing.
     */
    private ILoadListener mLoadListener = loading -> {
        if (mNoteProcessAssist != null) {
            if (loading) {
                mNoteProcessAssist.showProgress();
            } else {
                mNoteProcessAssist.hideProgress();
            }
        }
    };
}
