/*
 * Abstract contract for a student quick-answer panel: callers show, hide or close it, push the
 * quick answer and new answer messages into it, query visibility and the hide-button position, and
 * set a hide listener. init, initHidePosition, setQuickAnswerStartTime and onTogglePauseResume do
 * nothing by default.
 */
package com.xh.quickanswerstu.ui.layout;

import com.xh.common.base.BaseActivity;
import com.xh.quickanswerstu.bean.QuickAnswer;

public abstract class BaseStuQuickAnswerLayout {
    public abstract void close();
    public abstract void hide();
    /**
     * Empty here, so subclasses that need no setup need not override it.
     */
    public void init(BaseActivity activity){

    }

    public abstract void show(BaseActivity activity);
    public abstract void setQuickAnswer(QuickAnswer quickAnswer);

    public abstract void addAnswerMsg(QuickAnswer quickAnswer, QuickAnswer.AnswerMsg answerMsg);

    public abstract boolean isShow();

    public abstract int[] getHidePosition();

    public void initHidePosition(){}

    public abstract void setRefreshEnd();

    public abstract void setSync(boolean sync);

    public abstract void clearOnHideListener();

    public abstract void setOnHideListener(BaseStuQuickAnswerLayout.OnHideListener onHideListener);

    public void setQuickAnswerStartTime(long startTime, long currentTime){}

    public void onTogglePauseResume(int status, long currentTime){}

    public abstract void clearAll();

    public interface OnHideListener {
        void onHideContent();
    }
}
