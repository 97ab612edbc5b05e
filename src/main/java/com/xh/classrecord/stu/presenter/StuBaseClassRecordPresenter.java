/*
 * Student presenter that keeps unsaved correction edits by event id, sends single or batch saves
 * to the model, and matches each outcome with the save that produced it. Pending saves form a FIFO
 * queue in `eventIds`. A batch is marked there by a bean with an empty event id, and its snapshot
 * map waits in the parallel `savingAll` queue. Outcomes must arrive in the order saves were
 * started for this pairing to hold. On success only the saved edits leave `changeNote`; on failure
 * they stay and the queued bean goes to the view.
 */
package com.xh.classrecord.stu.presenter;

import android.text.TextUtils;

import com.xh.classrecord.common.BaseClassRecordActivity;
import com.xh.classrecord.common.BaseClassRecordModel;
import com.xh.classrecord.common.BaseClassRecordPresenter;
import com.xh.classrecord.stu.bean.CorrectNoteBean;
import com.xh.classrecord.stu.model.StuBaseClassRecordModel;
import com.xh.classrecord.stu.ui.IStuClassRecordView;
import com.xh.common.util.ToastUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class StuBaseClassRecordPresenter extends BaseClassRecordPresenter<IStuClassRecordView> implements StuBaseClassRecordModel.StuClassRecord {

    StuBaseClassRecordModel mStuClassRecordModel;

    /**
     * 保存修改记录
     */
    HashMap<String, CorrectNoteBean> changeNote = new HashMap<>();
    /**
     * 等待保存结果的批改记录，批量保存时存入空的记录
     */
    Queue<CorrectNoteBean> eventIds = new LinkedList<>();
    /**
     * 批量保存时交给保存的记录，与 eventIds 中的空记录按顺序对应
     */
    Queue<HashMap<String, CorrectNoteBean>> savingAll = new LinkedList<>();

    public StuBaseClassRecordPresenter() {
        // The presenter passes itself as the model's callback, so save outcomes come back to
        // `correctSuccess` and `correctFail`.
        mStuClassRecordModel = new StuBaseClassRecordModel(this);
    }

    @Override
    public BaseClassRecordModel getClassRecordModel() {
        return mStuClassRecordModel;
    }

    @Override
    public void correctSuccess() {
        ToastUtils.showShort("保存成功");
        // The toast shows even without a view. When the view is gone this returns before polling,
        // so the queues keep this save's entry.
        if (viewIsNull()) {
            return;
        }
        ((BaseClassRecordActivity) mView).hideSaveProgress();
        // Takes the oldest pending save, which must be the one this outcome belongs to.
        CorrectNoteBean poll = eventIds.poll();
        // 批量保存时存入的记录 eventId 为空，用于区分是批量还是单独
        if (TextUtils.isEmpty(poll.getEventId())) {
            // A save removes only the edits it sent; an answer edited again since keeps its newer
            // entry.
            for (Map.Entry<String, CorrectNoteBean> saved : savingAll.poll().entrySet()) {
                // `==` compares bean identity rather than contents, so an entry replaced by a
                // later edit is not removed.
                if (changeNote.get(saved.getKey()) == saved.getValue()) {
                    changeNote.remove(saved.getKey());
                }
            }
        } else if (changeNote.get(poll.getEventId()) == poll) {
            changeNote.remove(poll.getEventId());
        }
        mView.correctSuccess();
    }

    @Override
    public void correctFail() {
        if (viewIsNull()) {
            return;
        }
        CorrectNoteBean poll = eventIds.poll();
        // A failed batch also drops its snapshot, keeping `savingAll` aligned with the empty
        // markers in `eventIds`.
        if (TextUtils.isEmpty(poll.getEventId())) {
            savingAll.poll();
        }
        // For a batch the view receives the empty marker bean; `changeNote` keeps all unsaved
        // edits in either case.
        mView.correctFail(poll);
        ((BaseClassRecordActivity) mView).hideSaveProgress();
    }

    public void saveCorrectChange(String eventId, String answerId, String taskId, String recordId, String strokes) {
        // A repeated edit for the same event replaces only the strokes; ids from the first edit
        // are kept. It goes into a new entry, so a save still waiting keeps the strokes it sent.
        CorrectNoteBean correctNoteBean = changeNote.get(eventId);
        if (correctNoteBean == null) {
            correctNoteBean = new CorrectNoteBean();
            correctNoteBean.setAnswerId(answerId);
            correctNoteBean.setEventId(eventId);
            correctNoteBean.setTaskId(taskId);
            correctNoteBean.setRecordId(recordId);
            correctNoteBean.setStrokes(strokes);
        } else {
            CorrectNoteBean firstEdit = correctNoteBean;
            correctNoteBean = new CorrectNoteBean();
            correctNoteBean.setAnswerId(firstEdit.getAnswerId());
            correctNoteBean.setEventId(eventId);
            correctNoteBean.setTaskId(firstEdit.getTaskId());
            correctNoteBean.setRecordId(firstEdit.getRecordId());
            correctNoteBean.setStrokes(strokes);
        }
        // Replacing the map entry with a new bean is what lets `correctSuccess` tell a newer edit
        // from the one already sent.
        changeNote.put(eventId, correctNoteBean);
    }

    public boolean hasChangeNote() {
        return changeNote.size() != 0;
    }

    public void saveCorrect(String eventId) {
        if (showSaveProgress()) return;
        // An event with no pending edit starts no save and queues nothing.
        if (changeNote.get(eventId) != null) {
            mStuClassRecordModel.saveCorrect(changeNote.get(eventId));
            // The same bean instance is queued so that `correctSuccess` can compare it by identity
            // against `changeNote`.
            eventIds.offer(changeNote.get(eventId));
        }
    }

    public void saveAllCorrect() {
        if (showSaveProgress()) return;
        // A copy of `changeNote` is sent, so edits made during the save do not change the batch.
        // The same copy is queued so that success removes exactly these entries.
        HashMap<String, CorrectNoteBean> saving = new HashMap<>(changeNote);
        mStuClassRecordModel.saveAllCorrect(saving);
        savingAll.offer(saving);
        // 全部保存，存入 eventId 为空的记录以区分单个保存
        eventIds.offer(new CorrectNoteBean());
    }

    public boolean hasChangeNote(String eventId) {
        return changeNote.containsKey(eventId);
    }

    public void resaveCorrectChange(CorrectNoteBean bean) {
        // Saves the given bean without looking at `changeNote`. Success removes its `changeNote`
        // entry only if that exact bean is still current.
        if (showSaveProgress()) return;
        mStuClassRecordModel.saveCorrect(bean);
        eventIds.offer(bean);
    }

    /**
     * Returns true only when the view is gone, which makes callers skip the save. Otherwise the
     * progress UI is shown before the save starts.
     */
    private boolean showSaveProgress() {
        if (viewIsNull()) {
            return true;
        }
        ((BaseClassRecordActivity) mView).showSaveProgress();
        return false;
    }

    public void clearCorrect() {
        // Drops all unsaved edits but leaves the pending-save queues, so outcomes still in flight
        // are matched as before.
        changeNote.clear();
    }
}
