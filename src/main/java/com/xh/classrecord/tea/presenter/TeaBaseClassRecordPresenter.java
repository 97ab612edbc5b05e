/*
 * Teacher-side presenter that passes scoring, publishing and correction-saving requests to its
 * model and turns the model's callbacks into toasts and view updates. Correction edits collect in
 * changeNote, keyed by eventId, until they are saved. Each save request adds an entry to the
 * eventIds queue, and each save callback polls the head, so the pairing relies on replies arriving
 * in the order the saves were sent. It also builds the grouped answered and unanswered student
 * list.
 */
package com.xh.classrecord.tea.presenter;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.classrecord.common.BaseClassRecordActivity;
import com.xh.classrecord.common.BaseClassRecordModel;
import com.xh.classrecord.common.BaseClassRecordPresenter;
import com.xh.classrecord.common.StuClassRecordDetailBean;
import com.xh.classrecord.common.bean.ClassRecordBean;
import com.xh.classrecord.common.bean.StuNoComeHint;
import com.xh.classrecord.common.bean.StuScoreInfo;
import com.xh.classrecord.tea.bean.TeaCorrectBean;
import com.xh.classrecord.tea.model.TeaBaseClassRecordModel;
import com.xh.classrecord.tea.ui.ITeaClassRecordView;
import com.xh.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

public class TeaBaseClassRecordPresenter extends BaseClassRecordPresenter<ITeaClassRecordView> implements TeaBaseClassRecordModel.TeaClassRecord {

    TeaBaseClassRecordModel mTeaClassRecordModel;
    /**
     * Pending correction edits keyed by eventId; editing the same eventId again updates the stored
     * bean instead of adding a second one.
     */
    HashMap<String, TeaCorrectBean> changeNote = new HashMap<>();

    // 按提交顺序记录正在保存的批改，保存失败时交回界面以便再次保存
    Queue<TeaCorrectBean> eventIds = new LinkedList<>();

    /**
     * Overwritten by every saveCorrectChange call and used by all later saves, so a save always
     * targets the most recently edited task and record.
     */
    String taskId;
    String recorId;

    public TeaBaseClassRecordPresenter() {
        // The model receives this presenter as its callback target, which is how the success and
        // fail methods below get called.
        mTeaClassRecordModel = new TeaBaseClassRecordModel(this);
    }

    public void setDeskTopId(String deskTopId){
        mTeaClassRecordModel.setDeskTopId(deskTopId);
    }

    public void score(List<TeaCorrectBean> teaCorrectBeans, String taskId, String recorId) {
        if (viewIsNull())
            return;

        mView.showProgress("false");
        mTeaClassRecordModel.teacherScore(teaCorrectBeans, taskId, recorId);
    }

    @Override
    public BaseClassRecordModel getClassRecordModel() {
        return mTeaClassRecordModel;
    }

    @Override
    public void scoreSuccess() {
        // The toast is shown before the view check, so it appears even when the view is gone.
        ToastUtils.showShort("打分成功");

        if (viewIsNull())
            return;

        mView.hideProgress();

        mView.scoreSuccess();
    }

    @Override
    public void scoreFail() {
        ToastUtils.showShort("打分失败");

        if (viewIsNull())
            return;

        mView.hideProgress();

        mView.scoreFail();
    }

    @Override
    public void getStuClassRecord(StuClassRecordDetailBean.Data data, boolean isShowProgress) {
        super.getStuClassRecord(data, isShowProgress);

        if (viewIsNull())
            return;

        mView.updateStuIndicatorView();
    }

    @Override
    public void correctSuccess() {
        ToastUtils.showShort("保存成功");

        if (viewIsNull())
            return;

        ((BaseClassRecordActivity)mView).hideSaveProgress();

        // The head of the queue is the save this reply belongs to. An empty eventId is treated as
        // a save-all, so every pending edit is cleared. Otherwise only that eventId is dropped and
        // other unsaved edits remain.
        TeaCorrectBean teaCorrectBean = eventIds.poll();
        if (TextUtils.isEmpty(teaCorrectBean.getEventId())){
            changeNote.clear();
        }else {
            changeNote.remove(teaCorrectBean.getEventId());
        }
        mView.correctSuccess();
    }

    @Override
    public void correctFail() {
        if (viewIsNull())
            return;
        
        // The failed bean stays in changeNote and is handed to the view, which can pass it to
        // resaveCorrectChange.
        TeaCorrectBean teaCorrectBean = eventIds.poll();


        mView.correctFail(teaCorrectBean);

        ((BaseClassRecordActivity)mView).hideSaveProgress();

    }

    @Override
    public void publicAllSuccess() {

        if (viewIsNull())
            return;

        mView.hideProgress();
    }

    @Override
    public void publicAllFail() {
        if (viewIsNull())
            return;

        mView.hideProgress();
    }

    @Override
    public void publicSingleSuccess() {
        if (viewIsNull())
            return;

        mView.hideProgress();
    }

    @Override
    public void publicSingleFail() {
        if (viewIsNull())
            return;

        mView.hideProgress();
    }


    public void publicRecord(String taskId,boolean isApplyOpen) {
        // The result arrives through publicAllSuccess or publicAllFail, and both hide the progress
        // shown here.
        mTeaClassRecordModel.teacherPublicAllRecord(taskId,isApplyOpen);
        mView.showProgress();
    }

    public void publicSingleRecord(int classNo,String taskId,boolean isApplyOpen) {
        mTeaClassRecordModel.teacherPublicSingleRecord(classNo,taskId,isApplyOpen);
        mView.showProgress();
    }

    public void saveCorrectChange(int pageNo,String eventId, String correctText, String correctImgUrl, String taskId,String recorId) {
        // For an eventId already recorded, only the image URL is replaced; the page number and
        // text stay as first stored. For example, a second edit of "e1" keeps its first pageNo and
        // correctText.
        TeaCorrectBean teaCorrectBean = changeNote.get(eventId);
        if (teaCorrectBean == null) {
            teaCorrectBean = new TeaCorrectBean(pageNo, eventId, correctText, correctImgUrl);
        } else {
            teaCorrectBean.setTeaRevisionUrl(correctImgUrl);
        }

        this.taskId = taskId;
        this.recorId = recorId;
        changeNote.put(eventId, teaCorrectBean);
    }

    public boolean hasChangeNote() {
        return changeNote.size() != 0;
    }

    public void saveCorrect(String eventId) {
        // showSaveProgress returns true only when the view is gone, which aborts before anything
        // is sent or queued.
        if (showSaveProgress())
            return;

        // An eventId with no pending edit sends nothing and adds nothing to the queue.
        if (changeNote.get(eventId) != null){
            mTeaClassRecordModel.saveCorrect(changeNote.get(eventId), taskId, recorId);
            eventIds.offer(changeNote.get(eventId));
        }

    }

    public void saveAllCorrect() {
        if (showSaveProgress())
            return;

        // The whole map is sent in one request, so one queue entry stands for all of it;
        // correctSuccess reads an entry with an empty eventId as that save-all.
        mTeaClassRecordModel.saveAllCorrect(changeNote, taskId, recorId);
        eventIds.offer(new TeaCorrectBean());
    }

    public boolean hasChangeNote(String eventId) {
        return changeNote.containsKey(eventId);
    }

    public void resaveCorrectChange(TeaCorrectBean teaCorrectBean) {
        if (showSaveProgress())
            return;

        // Resending reuses the taskId and recorId last stored by saveCorrectChange.
        mTeaClassRecordModel.saveCorrect(teaCorrectBean, taskId, recorId);
        eventIds.offer(teaCorrectBean);
    }

    private boolean showSaveProgress() {
        if (viewIsNull())
            return true;

        ((BaseClassRecordActivity)mView).showSaveProgress();

        return false;
    }

    public void clearCorrect() {
        changeNote.clear();
    }

    public List<MultiItemEntity> assembleStuList(ClassRecordBean.Data data) {
        List<MultiItemEntity> assembleList = new ArrayList<>();

        // The answered count is the number of ids in getStuIdList that are not also unanswered.
        // For example, 5 ids with 2 unanswered among them gives "已答 3". The rows themselves are
        // chosen by isAnswered, separately from these id lists.
        Set<String> stuIds = new HashSet<>(data.getStuIdList());
        stuIds.removeAll(new HashSet<>(data.getNotParticipationStuIdList()));
        if(stuIds.size() > 0){
            StuNoComeHint stuNoComeHint = new StuNoComeHint("已答 " + stuIds.size());
            stuNoComeHint.setShowLine(false);
            assembleList.add(stuNoComeHint);

            List<StuScoreInfo> stuScoreInfos = data.getStuScoreInfoList();
            for (StuScoreInfo stuScoreInfo : stuScoreInfos) {
                if (stuScoreInfo.isAnswered())
                    assembleList.add(stuScoreInfo);
            }

        }

        if(data.getNotParticipationStuIdList().size() > 0){
            StuNoComeHint stuNoComeHint = new StuNoComeHint("未答 "+data.getNotParticipationStuIdList().size());
            // A divider line is drawn only when an answered section sits above this header.
            stuNoComeHint.setShowLine(stuIds.size() > 0);
            assembleList.add(stuNoComeHint);

            List<StuScoreInfo> stuScoreInfos = data.getStuScoreInfoList();
            for (StuScoreInfo stuScoreInfo : stuScoreInfos) {
                // Rows keep the order of getStuScoreInfoList within each section.
                if (!stuScoreInfo.isAnswered())
                    assembleList.add(stuScoreInfo);
            }
        }
        return assembleList;

    }

}
