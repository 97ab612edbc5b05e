package com.xh.synchronous.base;

import android.util.Log;

import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.pelnotor.xh_handwriting.HandWritingView;
import com.xh.business_module.synchronous.bean.ChannelPageInfoBean;
import com.xh.common.base.BaseFragment;
import com.xh.tea.manager.RestoreStrokesManager;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步的基类
 * The page of a sync classroom (student or teacher) that SynStuActivity / SynTeaActivity hosts.
 * Each hook does nothing here; a page overrides the ones its task type supports.
 */
public abstract class BaseSynFragment<V, T extends XhBasePresenter<V>> extends BaseFragment<V, T> {

    private static final String TAG = "BaseSynFragment";

    /**
     * 同步: 发送页面答题信息给学生（stuId 为空时发给所有人）
     */
    public void sendPageAnswerInfo(String stuId) {
    }

    /**
     * As {@link #sendPageAnswerInfo(String)}; only the large-image page also sends its image ratio.
     */
    public void sendPageAnswerInfo(String stuId, boolean isWithImageRatio) {
        // isWithImageRatio is dropped here. A page that does not override this sends exactly what
        // the one-argument form sends.
        sendPageAnswerInfo(stuId);
    }

    /**
     * 同步: 发送缩放信息
     */
    public void sendScaleSize(String stuId) {
    }

    /**
     * 同步: 学生重连后恢复信息
     */
    public void restorePageAnswerInfo(ChannelPageInfoBean channelPageInfoBean) {
        Log.d(TAG, "同步: 学生刚上线，然后接收到了老师发来的所有信息");
        // Runs for every page on restore. An override that skips super also skips this reset.
        RestoreStrokesManager.getInstance().resetLastMa();
    }

    /**
     * The writing views of the page shown now, for the handwriting toolbar.
     */
    public List<? extends HandWritingView> getHandWritingViewList() {
        // Never null: a page without writing views gives a new empty list, so callers can iterate
        // without a check.
        return new ArrayList<>();
    }

    /**
     * Loads the answer of the student the page shows; isNext as the answer query takes it (0 this
     * student, else the next one in the list's order).
     */
    public void querySingleStudentAnswer(int isNext) {
    }

    /**
     * Whether the scratch layer of the current page holds strokes.
     */
    public boolean getScratchHandWritingIsNotEmpty() {
        // A page without a scratch layer reports it as empty.
        return false;
    }

    /**
     * Shows the score given to the answer; isChange marks the reply as changed.
     */
    public void setFinalScoreText(int score, boolean isChange) {
    }

    /**
     * Takes the other side's pen mark off the writing views.
     */
    public void clearHandwritingMark() {
    }

    /**
     * Clears the strokes of the page.
     */
    public void clearAllStrokes() {
    }

    /**
     * Saves the teacher's reply of the current answer; nextTag tells where the teacher goes next
     * (0 stays, 1 next, 2 previous).
     */
    public void saveLocalReplyCache(boolean isSave, int nextTag) {
    }

    /**
     * Joins the page's writing views to the zoom layout of the material view.
     */
    public void bindingToToggleView(boolean isSimpleImage, GestureFrameLayout toggleImageLayout, List<? extends HandWritingView> handWritingViews) {
    }
}
