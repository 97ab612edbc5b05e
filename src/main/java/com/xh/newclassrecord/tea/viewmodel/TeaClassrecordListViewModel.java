package com.xh.newclassrecord.tea.viewmodel;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ScreenshotBean;
import com.xh.business_module.dbhelper.ScreenshotBeanDaoHelper;
import com.xh.business_module.upload.task.UploadTask;
import com.xh.newclassrecord.tea.bean.ClassInfoBean;
import com.xh.newclassrecord.tea.bean.ClassListReq;
import com.xh.newclassrecord.tea.bean.ClassRecordBean;
import com.xh.newclassrecord.tea.bean.PublicClassReq;
import com.xh.newclassrecord.tea.bean.StudentListBean;
import com.xh.newclassrecord.tea.model.TeaClassrecordListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The teacher's class record list screen's data: the list requests go straight to the model; a
 * row changed on a detail page is fetched again and found in the shown list by its event or
 * student id; a refreshed class list keeps the chosen class; the classroom's screenshots that
 * failed to reach the server are sent again.
 */
public class TeaClassrecordListViewModel {

    /**
     * Told once every failed screenshot was tried again: true when all of them went through.
     */
    public interface IBatchUploadResultListener {
        void onResult(boolean allSuccess);
    }

    /**
     * The four list requests keep no state here and hand their page index and size to the model
     * unchanged.
     */
    public static void getClassInteract(ClassListReq req, int pageIndex, int pageSize, TeaClassrecordListModel.IClassInteractListObserver observer) {
        TeaClassrecordListModel.getClassInteract(req, pageIndex, pageSize, observer);
    }

    public static void getStudentList(ClassListReq req, int pageIndex, int pageSize, TeaClassrecordListModel.IStudentListObserver observer) {
        TeaClassrecordListModel.getStudentList(req, pageIndex, pageSize, observer);
    }

    public static void publicClass(PublicClassReq req, TeaClassrecordListModel.IPublicClassObserver observer) {
        TeaClassrecordListModel.publicClass(req, observer);
    }

    public static void getClassList(ClassListReq req, TeaClassrecordListModel.IClassStatisticsListObserver observer) {
        TeaClassrecordListModel.getClassList(req, observer);
    }

    /**
     * Fetches the interaction again only when the shown list holds it.
     */
    public void getClassrecordSingleInfo(String taskId, String eventId, List<ClassRecordBean> data,
                                         TeaClassrecordListModel.ISingleClassRecordObserver observer) {
        // A row that is not in the shown list is not fetched, so every reply has a row it can
        // replace.
        if (getClassrecordIndex(eventId, data) > -1) {
            TeaClassrecordListModel.getClassrecordSingleInfo(taskId, eventId, observer);
        }
    }

    /**
     * Position of the interaction in the list, or -1.
     */
    public int getClassrecordIndex(String eventId, List<ClassRecordBean> data) {
        // A null or empty eventId never matches, not even a row whose eventId is also empty. Null
        // rows are skipped, and the first match wins.
        if (data != null && !TextUtils.isEmpty(eventId)) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i) != null && eventId.equals(data.get(i).getEventId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * The id a student detail page announces when it closes is the student's id; the student is
     * fetched again only when the shown list holds it.
     */
    public void getStudentListSingleInfo(String taskId, String stuId, List<StudentListBean> data,
                                         TeaClassrecordListModel.ISingleStudentObserver observer) {
        try {
            // Integer.parseInt throws NumberFormatException on a null, empty or non-numeric id, so
            // such ids fetch nothing. "12" matches the row whose stuId is 12.
            if (getStudentListIndex(Integer.parseInt(stuId), data) > -1) {
                TeaClassrecordListModel.getStudentListSingleInfo(taskId, stuId, observer);
            }
        } catch (NumberFormatException e) {
            // an interaction's id, not a student's: nothing of the student list changed
        }
    }

    /**
     * Position of the student in the list, or -1.
     */
    public int getStudentListIndex(int stuId, List<StudentListBean> data) {
        // Null rows are skipped and the first match wins. Ids are compared as ints, so a row with
        // stuId 0 matches "0".
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i) != null && data.get(i).getStuId() == stuId) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * The chosen class as the new list has it (same desktop id); the first class when the chosen
     * one is gone.
     */
    public ClassInfoBean refreshCurClassInfo(ClassInfoBean curClassInfo, List<ClassInfoBean> classInfoBeans) {
        // A null or empty new list has no class to fall back to, so the current choice is kept,
        // even when it is null.
        if (classInfoBeans == null || classInfoBeans.isEmpty()) {
            return curClassInfo;
        }
        if (curClassInfo != null) {
            for (ClassInfoBean bean : classInfoBeans) {
                // TextUtils.equals treats two null desktop ids as equal, so a chosen class without
                // one matches the first new class that also has none.
                if (bean != null && TextUtils.equals(bean.getDesktopId(), curClassInfo.getDesktopId())) {
                    return bean;
                }
            }
        }
        // Also reached when curClassInfo is null: the first class becomes the choice.
        return classInfoBeans.get(0);
    }

    /**
     * Sends the classroom's failed screenshots again: those already uploaded are only linked to
     * their records, the others are uploaded first. Screenshots that went through leave the local
     * table; the rest stay for the next try.
     */
    public void batchRelationBackgroundgImgs(IBatchUploadResultListener listener) {
        List<ScreenshotBean> all = ScreenshotBeanDaoHelper.newInstance()
                .getScreenshotBeansByClassRoomId(ClassRoomConfig.getInstance().getClassRoomId());
        // Having no stored screenshots counts as full success, and the listener is told at once on
        // the calling thread.
        if (all == null || all.isEmpty()) {
            listener.onResult(true);
            return;
        }
        List<ScreenshotBean> uploaded = new ArrayList<>();
        List<ScreenshotBean> notUploaded = new ArrayList<>();
        for (ScreenshotBean bean : all) {
            // An empty remote url means the image never reached the server. One that has a url
            // only needs linking to its record.
            if (TextUtils.isEmpty(bean.getRemoteImgUrl())) {
                notUploaded.add(bean);
            } else {
                uploaded.add(bean);
            }
        }
        // The count holds one per batch that is actually started, so 0, 1 or 2. With both lists
        // non-empty it starts at 2, and the listener fires on the second callback only.
        int[] pending = {(uploaded.isEmpty() ? 0 : 1) + (notUploaded.isEmpty() ? 0 : 1)};
        // One-element arrays let the anonymous callback change these values, since it may only
        // capture effectively final locals.
        boolean[] allSuccess = {true};
        UploadTask.IBatchUploadCallback callback = new UploadTask.IBatchUploadCallback() {
            @Override
            public void callbackSuc(List<ScreenshotBean> screenshotBeans) {
                // Only the screenshots the callback reports are deleted. Anything it leaves out
                // stays in the table for the next call.
                if (screenshotBeans != null && !screenshotBeans.isEmpty()) {
                    ScreenshotBeanDaoHelper.newInstance().deleteDatas(screenshotBeans);
                }
                done();
            }

            @Override
            public void callbackFail() {
                // A failure in either batch makes the overall result false, but the other batch
                // still completes and deletes what it reports.
                allSuccess[0] = false;
                done();
            }

            private void done() {
                // Each started batch must call back exactly once, on success or failure. The
                // listener fires only when the count reaches 0.
                if (--pending[0] == 0) {
                    listener.onResult(allSuccess[0]);
                }
            }
        };
        // The count is fixed before either batch starts, so a batch that calls back synchronously
        // cannot bring it to 0 early.
        if (!uploaded.isEmpty()) {
            UploadTask.batchRelationBackgroundgImgs(uploaded, callback);
        }
        if (!notUploaded.isEmpty()) {
            UploadTask.batchUpload(notUploaded, callback);
        }
    }
}
