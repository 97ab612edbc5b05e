/*
 * Drives a teacher's page-by-page view of student submissions. It holds the list of records, a
 * cursor into that list, and the detail last returned for the record under the cursor. Requests go
 * out through the static calls on TeaViewStuDetailModel, with this object as the callback. Each
 * callback result is either forwarded to the registered OnDetailInfoListener or written back into
 * the cached detail. Paging, scoring, correcting and publishing all act on currentDetail, so they
 * always refer to the record the cursor last moved to.
 */
package com.xh.newclassrecord.tea.viewmodel;

import android.text.TextUtils;

import com.xh.classrecord.common.manager.StrokesUtil;
import com.xh.classrecord.tea.bean.TeaCorrectBean;
import com.xh.classrecord_module.R;
import com.xh.common.helper.HandWritingViewHelperUtil;
import com.xh.common.log.Log;
import com.xh.common.util.ToastUtils;
import com.xh.newclassrecord.common.bean.ClassRecordDetailBean;
import com.xh.newclassrecord.tea.bean.ClassRecordBean;
import com.xh.newclassrecord.tea.model.TeaViewStuDetailModel;
import com.pelnotor.xh_handwriting.HandWritingView;

import java.util.ArrayList;
import java.util.List;

public class ViewStuDetailViewModel implements TeaViewStuDetailModel.ClassrecordDetailCallBack,
    TeaViewStuDetailModel.ScoreCallBack, TeaViewStuDetailModel.CorrectCallBack,
    TeaViewStuDetailModel.PublicSingleCallBack {

    private static String TAG = "ViewStuDetailViewModel";

    /**
     * Records the teacher pages through. The constructor reads the first element, so a non-null
     * list must not be empty.
     */
    List<ClassRecordBean.ClassRecordListBean> list;
    String taskId;

    /**
     * Zero-based cursor into list; onCurrentPage reports it as index + 1.
     */
    private int index = 0;
    /**
     * Record under the cursor; every request that names a student, desktop or event reads it.
     */
    ClassRecordBean.ClassRecordListBean currentDetail;

    /**
     * Detail from the last successful load. Score and publish results update it in place, so the
     * getters reflect them without reloading.
     */
    ClassRecordDetailBean.Data data;

    public ViewStuDetailViewModel(List<ClassRecordBean.ClassRecordListBean> list, String taskId) {
        this.list = list;
        this.currentDetail = list == null ? null : list.get(0);
        this.taskId = taskId;
    }

    /**
     * Loads the detail for the record at the cursor and sends the cursor as the index that comes
     * back in detailFail.
     */
    public void getStuDetail() {

        TeaViewStuDetailModel.getStuDetail(taskId, (int) currentDetail.getStuId(),
            currentDetail.getDesktopId(), currentDetail.getEventId(), index,
            ViewStuDetailViewModel.this);
    }

    /**
     * Moves the cursor by one within the list bounds and only shows a toast at either end. For a
     * list of 3 at index 2, "next" stops with a toast and "previous" moves to 1.
     */
    public void changeStudentAnswer(boolean isNext) {
        // Position before the move. It is sent with the request so that detailFail, which resets
        // the cursor from the index it receives, can return to the page that was showing.
        int currentIndex = index;
        if (isNext) {
            if (index + 1 >= list.size()) {
                ToastUtils.showShort("已经是最后一页");
                return;
            }
            index += 1;
        } else {
            if (index - 1 < 0) {
                ToastUtils.showShort("已经是第一页");
                return;
            }
            index -= 1;
        }
        currentDetail = list.get(index);
        Log.d(TAG, "index: " + index + "list:" + list.toString());
        TeaViewStuDetailModel.getStuDetail(taskId, (int) list.get(index).getStuId(),
            list.get(index).getDesktopId(), list.get(index).getEventId(), currentIndex,
            ViewStuDetailViewModel.this);
    }

    OnDetailInfoListener mOnDetailInfoListener;

    public void setOnDetailInfoListener(
        OnDetailInfoListener onDetailInfoListener) {
        mOnDetailInfoListener = onDetailInfoListener;
    }

    /**
     * Maps a score of 0 to 10 to its drawable. Any other value, including the -1 that
     * getCurrentScore gives for an unscored record, yields 0.
     */
    public int getRes(int score) {
        int res = 0;
        switch (score) {
            case 0:
                res = R.drawable.ic_score0;
                break;
            case 1:
                res = R.drawable.ic_score1;
                break;
            case 2:
                res = R.drawable.ic_score2;
                break;
            case 3:
                res = R.drawable.ic_score3;
                break;
            case 4:
                res = R.drawable.ic_score4;
                break;
            case 5:
                res = R.drawable.ic_score5;
                break;
            case 6:
                res = R.drawable.ic_score6;
                break;
            case 7:
                res = R.drawable.ic_score7;
                break;
            case 8:
                res = R.drawable.ic_score8;
                break;
            case 9:
                res = R.drawable.ic_score9;
                break;
            case 10:
                res = R.drawable.ic_score10;
                break;
        }

        return res;
    }

    /**
     * Caches and forwards the detail only while a listener is set, so after destroy the cached
     * data stays as it was. For index 0 in a list of 5, the page callback receives (5, 1).
     */
    @Override
    public void detailSuccess(ClassRecordDetailBean.Data data) {
        if (mOnDetailInfoListener != null) {
            this.data = data;
            mOnDetailInfoListener.detailSuccess(data);
            mOnDetailInfoListener.onCurrentPage(list.size(), index + 1);
        }
    }

    /**
     * Restores the cursor and current record from the returned index, but again only while a
     * listener is set.
     */
    @Override
    public void detailFail(int index, int code, String msg) {
        if (mOnDetailInfoListener != null) {
            this.index = index;
            mOnDetailInfoListener.detailFail();
            this.currentDetail = list.get(this.index);
        }
    }

    /**
     * Loads one stroke file and hands it to the listener. A null URL or one not starting with
     * "http" is ignored, and load failures are dropped without notice.
     */
    public void recoveryNote(int userId, String url, HandWritingView handWritingView) {

        if (url == null || !url.startsWith("http")) {

            return;
        }

        StrokesUtil.loadStrokes(url, String.valueOf(userId),
            new StrokesUtil.LoadStrokesCallBack() {

                @Override
                public void loadStrokesFail(String msg) {

                }

                @Override
                public void loadStrokesSuccess(String strokes) {
                    // 回退显示学生笔迹
                    if (mOnDetailInfoListener != null) {
                        mOnDetailInfoListener.loadStrokeSuccess(strokes, handWritingView);
                    }
                }
            });

    }

    /**
     * With no cover URL, this falls back to a single-file load of rawUrl, passing index as the
     * user id. Otherwise both files are loaded and merged, raw strokes first.
     */
    public void generateStrokes(String rawUrl, String coverUrl, int index,
        HandWritingView handWritingView) {

        if (TextUtils.isEmpty(coverUrl)) {
            recoveryNote(index, rawUrl, handWritingView);
            return;
        }

        List<String> urlList = new ArrayList<>();
        urlList.add(rawUrl);
        urlList.add(coverUrl);

        StrokesUtil.loadStrokesList(urlList, new ArrayList<>(), String.valueOf(index),
            new StrokesUtil.LoadStrokesListCallBack() {
                @Override
                public void loadStrokesSuccess(List<String> listStrokes) {
                    // The two results are read by position, matching the order in which rawUrl and
                    // then coverUrl were added above.
                    String handWriting = HandWritingViewHelperUtil.mergeStrokes(
                        new String[]{listStrokes.get(0), listStrokes.get(1)});
                    // 回退显示学生笔迹
                    if (mOnDetailInfoListener != null) {
                        mOnDetailInfoListener.loadStrokeSuccess(handWriting, handWritingView);
                    }
                }

                @Override
                public void loadStrokesFail(String msg) {

                }
            });
    }


    /**
     * Returns -1 when no detail is loaded or the record has not been checked.
     */
    public int getCurrentScore() {
        if (data != null && data.isChecked()) {
            return data.getScore();
        }
        return -1;
    }

    /**
     * False until a detail has been loaded.
     */
    public boolean isPublic() {
        if (data != null) {
            return data.isPublicFlag();
        }
        return false;
    }

    /**
     * Submits scores for the current record; on success, scoreSuccess updates the cached detail.
     */
    public void score(List<TeaCorrectBean> teaScoreBeans) {

        TeaViewStuDetailModel
            .teacherScore(teaScoreBeans, (int) currentDetail.getStuId(), taskId,
                currentDetail.getDesktopId(), currentDetail.getEventId(),
                ViewStuDetailViewModel.this);
    }

    /**
     * Marks the cached detail as checked so getCurrentScore returns the new score. If no detail
     * was loaded, the result is not kept.
     */
    @Override
    public void scoreSuccess(int score) {
        if (data != null) {
            data.setChecked(true);
            data.setScore(score);
        }
    }

    @Override
    public void scoreFail(int code, String msg) {
        ToastUtils.showShort("打分失败");
    }

    /**
     * Saves a correction with no follow-up paging, because a null keepFlag makes correctSuccess
     * skip the page change.
     */
    public void correct(String content) {
        TeaViewStuDetailModel.saveCorrect(
            new TeaCorrectBean((int) currentDetail.getStuId(), currentDetail.getEventId(), "",
                content), taskId, currentDetail.getDesktopId(), ViewStuDetailViewModel.this, null);
    }

    /**
     * After a save with a non-null keepFlag, this pages on: true moves to the next record and
     * false to the previous, with the same bounds checks as changeStudentAnswer.
     */
    @Override
    public void correctSuccess(Boolean keepFlag) {
        if (mOnDetailInfoListener != null) {
            mOnDetailInfoListener.correctSuccess();
            if (keepFlag != null) {
                changeStudentAnswer(keepFlag);
            }
        }
    }

    @Override
    public void correctFail(int code, String msg) {

    }

    /**
     * Unlike the other requests, this one passes the record's own task id rather than the taskId
     * field.
     */
    public void publicSingleRecord(boolean isPublic) {
        TeaViewStuDetailModel.teacherPublicSingleRecord((int) currentDetail.getStuId(),
            currentDetail.getDesktopId(), currentDetail.getTaskId(), currentDetail.getEventId(),
            isPublic, this);
    }

    /**
     * Keeps the cached flag in step so isPublic reflects the change without a reload.
     */
    @Override
    public void publicSingleSuccess(boolean isPublic) {
        if (data != null) {
            data.setPublicFlag(isPublic);
        }
    }

    @Override
    public void publicSingleFail(int code, String msg) {
        if (mOnDetailInfoListener != null) {
            mOnDetailInfoListener.onPublicFail();
        }
    }

    /**
     * Saves a correction; once it succeeds, it moves to the next record when keepFlag is true or
     * the previous one when false.
     */
    public void correct(String content, Boolean keepFlag) {
        TeaViewStuDetailModel.saveCorrect(
            new TeaCorrectBean((int) currentDetail.getStuId(), currentDetail.getEventId(), "",
                content), taskId, currentDetail.getDesktopId(), ViewStuDetailViewModel.this,
            keepFlag);
    }

    /**
     * Drops the listener, after which later callbacks are ignored, including the cursor rollback
     * in detailFail.
     */
    public void destroy() {
        mOnDetailInfoListener = null;
    }

    /**
     * Callbacks the view implements to receive loaded details, paging position, correction and
     * publish results, and handwriting ready to draw.
     */
    public interface OnDetailInfoListener {

        void detailSuccess(ClassRecordDetailBean.Data data);

        void detailFail();

        void onCurrentPage(int allPagesize, int currentPage);

        void correctSuccess();

        void onPublicFail();

        void loadStrokeSuccess(String handWriting, HandWritingView handWritingView);
    }

}
