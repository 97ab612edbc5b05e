/*
 * Base for the answer-sheet view's display modes. Each subclass fills the header and footer,
 * refreshes the subtitle and builds the list adapter. The base keeps the root view and an edited
 * flag, and reports each change of that flag to at most one listener.
 */
package com.xh.answersheet.teacher.ui.teaanswersheet.state;

import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.answersheet.teacher.ui.teaanswersheet.TeaAnswerSheetView;

import java.util.List;

public abstract class State {
    ViewGroup root;
    private boolean isChanged;

    public boolean isChanged() {
        return isChanged;
    }

    public void setChanged(boolean changed) {
        isChanged = changed;
        // The listener is told on every call, even when the value is unchanged; with no listener
        // set, only the flag is stored.
        if (changeListener != null) {
            changeListener.onChange(changed);
        }
    }

    State(ViewGroup root) {
        this.root = root;
    }

    public abstract void initHeader(ViewGroup header);

    public abstract void initFooter(ViewGroup footer);

    abstract public void updateSubtitle();

    abstract public BaseMultiItemQuickAdapter getAdapter(List<MultiItemEntity> list);

    private ChangeListener changeListener;

    public void setChangeListener(ChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public interface ChangeListener{
        void onChange(boolean editState);
    }
    public void setChangeTopicNumber(boolean isChangeTopicNumber){
        // Forwards only when root is a TeaAnswerSheetView; for any other root the call does
        // nothing.
        if (root instanceof TeaAnswerSheetView) {
            ((TeaAnswerSheetView) root).setChangeTopicNumber(isChangeTopicNumber);
        }
    }
}
