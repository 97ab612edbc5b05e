/*
 * Holds the shared session state of a self-study and issues all of its HTTP calls. start stores
 * the study record id, which close, submit, the note lists, note detail, correction, bulk
 * correction and the property changes then put into their URLs. init sets the task id used by the
 * two note-list calls. submit and getNoteDetail store a note id that the next submit sends back.
 * Teacher-side calls read their ids from ClassRoomConfig and student-side calls from
 * StudentClassRoomConfig. Results go through Callback, and clear resets the session ids.
 */
package com.xh.pdf.http.manager;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.ToastUtils;
import com.xh.networkclient.HttpRequest;
import com.xh.pdf.cloudbean.bean.req.CloudBeanStuAnswerListReqBean;
import com.xh.pdf.http.bean.req.StudentListReqBean;
import com.xh.pdf.http.bean.req.StudyCorrectReq;
import com.xh.pdf.http.bean.req.StudyStartReq;
import com.xh.pdf.http.bean.req.StudySubmitBean;
import com.xh.pdf.http.bean.req.TagReq;
import com.xh.studentlist.bean.StudentListResBean;
import com.xh.pdf.http.bean.res.StudyDetailRes;
import com.xh.pdf.http.bean.res.StudyItem;
import com.xh.pdf.http.bean.res.StudyListRes;
import com.xh.pdf.http.bean.res.StudyStartRes;
import com.xh.pdf.http.bean.res.StudySubmitRes;
import com.xh.pdf.http.bean.shared.StudyingStuBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A single instance is shared through the nested Holder class, which the JVM initialises on the
 * first getInstance call, so every caller sees the same studyId and noteId.
 */
public class StudyReqManager {
    /**
     * Stays "0" until start succeeds or setStudyId gives a non-null value; clear puts it back to
     * "0".
     */
    private String studyId = "0";
    /**
     * Null until submit or getNoteDetail returns one, and null again after clear or clearNoteId.
     * It is sent as studyNoteId on each submit.
     */
    private String noteId;
    /**
     * Set only by init; the teacher and student note-list URLs use it in their task segment.
     */
    private String taskId;
    private boolean isStudying;

    public static StudyReqManager getInstance() {
        return Holder.manager;
    }

    public boolean isStudying() {
        return isStudying;
    }

    /**
     * Also writes the value into ClassRoomConfig, so both places agree on whether a study is
     * running.
     */
    public void setIsStudying(boolean isStudying) {
        this.isStudying = isStudying;
        ClassRoomConfig.getInstance().setIsStudying(isStudying);
    }

    public void init(String taskId) {
        this.taskId = taskId;
    }

    public String getStudyId() {
        return studyId;
    }

    /**
     * A null argument is ignored and the previous id is kept.
     */
    public void setStudyId(String studyId) {
        if (studyId != null) {
            this.studyId = studyId;
        }
    }

    /**
     * 开始自学
     *
     * @param documentVersionIds
     * @param callback
     */
    public void start(String documentVersionIds, final Callback callback) {
        // The task field of the request carries documentVersionIds, and the teacher id is the user
        // id turned into a string by concatenation.
        StudyStartReq req = new StudyStartReq();
        req.setClassroomId(ClassRoomConfig.getInstance().getClassRoomId());
        req.setDesktopId(ClassRoomConfig.getInstance().getCurrentDefaultClassRoomDeskTopId());
        req.setTaskId(documentVersionIds);
        req.setTeacherId(ClassRoomConfig.getInstance().getUserId() + "");
        // The progress dialog shown here is hidden in both callbacks before the caller's callback
        // runs.
        CommonDialogHelper.getInstance().showProgress(false);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, "/api/v1/study/start", req, new BaseRequestCallBack<StudyStartRes>() {
            @Override
            public void successCallBack(StudyStartRes res) {
                CommonDialogHelper.getInstance().hideProgress();
                // Success needs code 200 and non-null data; the record id then becomes studyId for
                // all later calls. Any other code, or 200 with null data, reaches onFailed with
                // the response code and message.
                if (res.getCode() == 200 && res.getData() != null) {
                    studyId = res.getData().getStudyRecordId();
                    callback.onSuccess(res.getData());
                } else {
                    callback.onFailed(res.getCode(), res.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String errMsg) {
                CommonDialogHelper.getInstance().hideProgress();
                callback.onFailed(code, errMsg);
            }
        });
    }

    /**
     * 结束自学
     *
     * @param callback
     */
    public void close(final Callback callback) {
        // Uses whatever studyId is current; without a successful start this is
        // "/api/v1/study/0/complete". Nothing is sent in the body, and studyId is not reset here
        // (clear does that).
        String url = "/api/v1/study/" + studyId + "/complete";
        CommonDialogHelper.getInstance().showProgress(false);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, url, null, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean res) {
                CommonDialogHelper.getInstance().hideProgress();
                if (res.getCode() == 200) {
                    callback.onSuccess(res);
                } else {
                    callback.onFailed(res.getCode(), res.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String errMsg) {
                CommonDialogHelper.getInstance().hideProgress();
                callback.onFailed(code, errMsg);
            }
        });
    }

    /**
     * 学生学习笔记提交
     *
     * @param taskId
     * @param answer
     * @param callback
     */
    public void submit(String taskId, String answer, final Callback callback) {
        // The student id is formatted with %d, so it must be an integral type. With studyId "s9"
        // and student 42 the path is /api/v1/study/s9/students/42/notes.
        String url = String.format("/api/v1/study/%s/students/%d/notes", studyId, StudentClassRoomConfig.getInstance().getStudentId());
        StudySubmitBean req = new StudySubmitBean();
        req.setTeacherId(StudentClassRoomConfig.getInstance().getTeacherId());
        req.setDesktopId(StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId());
        req.setClassroomId(StudentClassRoomConfig.getInstance().getClassRoomId());
        req.setStudentName(StudentClassRoomConfig.getInstance().getNickName());
        req.setStudentNotes(answer);
        // Null on the first submit of a session; after that it carries the id returned by the last
        // submit or detail call.
        req.setStudyNoteId(noteId);
        req.setTaskId(taskId);
        CommonDialogHelper.getInstance().showProgress(false);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, req, new BaseRequestCallBack<StudySubmitRes>() {
            @Override
            public void successCallBack(StudySubmitRes res) {
                CommonDialogHelper.getInstance().hideProgress();
                if (res.getCode() == 200) {
                    // Keeps the returned note id, so a later submit in the same session sends it
                    // along.
                    StudyReqManager.this.noteId = res.getData().getStudyNoteId();
                    callback.onSuccess(res.getData());
                } else {
                    callback.onFailed(res.getCode(), res.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String errMsg) {
                CommonDialogHelper.getInstance().hideProgress();
                callback.onFailed(code, errMsg);
            }
        });
    }

    //老师获取笔记列表
    public void teaGetNoteList(CloudBeanStuAnswerListReqBean req, final Callback callback) {
        // The assistant query value is 1 for an assistant and 0 otherwise. The placeholders are
        // filled in order: classroom, desktop, task, study record, teacher.
        String urlFormat = "/api/v1/study/classroom/%s/desktop/%s/task/%s/studyRecord/%s/teacher/%d/msglist?assistant=" +
                (RoleJudgmentHelper.getInstance().isAssistant() ? 1 : 0);
        ClassRoomConfig classRoomConfig = ClassRoomConfig.getInstance();
        String url = String.format(urlFormat, classRoomConfig.getClassRoomId(), classRoomConfig.getCurrentDefaultClassRoomDeskTopId(),
                taskId, studyId, classRoomConfig.getUserId());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, req, new BaseRequestCallBack<StudyListRes>() {
            @Override
            public void successCallBack(StudyListRes res) {
                if (res.getCode() == 200) {
                    // The raw items are mapped into StudyingStuBean objects before they reach the
                    // caller.
                    callback.onSuccess(convert(res.getData()));
                } else {
                    callback.onFailed(res.getCode(), res.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String errMsg) {
                callback.onFailed(code, errMsg);
            }
        });
    }

    //学生获取笔记列表
    public void stuGetNoteList(final Callback callback) {
        StudentClassRoomConfig studentClassRoomConfig = StudentClassRoomConfig.getInstance();
        String currentClassRoomDeskTopId = studentClassRoomConfig.getCurrentClassRoomDeskTopId();
        // If the student's classroom id or desktop id is empty, the method returns without a
        // request, and the callback is never called.
        if (TextUtils.isEmpty(studentClassRoomConfig.getClassRoomId()) || TextUtils.isEmpty(currentClassRoomDeskTopId)) {
            return;
        }
        String urlFormat = "/api/v1/study/classroom/%s/desktop/%s/task/%s/studyRecord/%s/student/%d/msglist";
        String url = String.format(urlFormat, studentClassRoomConfig.getClassRoomId(),
                currentClassRoomDeskTopId, taskId, studyId, studentClassRoomConfig.getStudentId());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, null, new BaseRequestCallBack<StudyListRes>() {
            @Override
            public void successCallBack(StudyListRes res) {
                if (res.getCode() == 200) {
                    callback.onSuccess(convert(res.getData()));
                } else {
                    callback.onFailed(res.getCode(), res.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String errMsg) {
                callback.onFailed(code, errMsg);
            }
        });
    }

    /**
     * Maps each item field by field and keeps the order. Favorite becomes the tag, teacher notes
     * become the reply, and state 1 becomes modifying, while any other state gives false.
     */
    private List<StudyingStuBean> convert(List<StudyItem> data) {
        List<StudyingStuBean> result = new ArrayList<>();
        for (StudyItem datum : data) {
            StudyingStuBean studyingStuBean = new StudyingStuBean();
            studyingStuBean.setStuId(datum.getStudentId());
            studyingStuBean.setTeaId(datum.getTeacherId());
            studyingStuBean.setStuName(datum.getStudentName());
            studyingStuBean.setAnswer(datum.getStudentNotes());
            studyingStuBean.setNoteId(datum.getStudyNoteId());
            studyingStuBean.setTag(datum.getFavorite());
            studyingStuBean.setOpen(datum.getOpen());
            studyingStuBean.setRecommend(datum.getRecommend());
            studyingStuBean.setReply(datum.getTeacherNotes());
            studyingStuBean.setModifying(datum.getState() == 1);
            result.add(studyingStuBean);
        }
        return result;
    }

    //学生获取笔记详情
    public void getNoteDetail(final Callback callback) {
        StudentClassRoomConfig studentClassRoomConfig = StudentClassRoomConfig.getInstance();
        String url = String.format("/api/v1/study/classroom/%s/desktop/%s/studyRecord/%s/student/%d/studyNotesInfo",
                studentClassRoomConfig.getClassRoomId(), studentClassRoomConfig.getCurrentClassRoomDeskTopId(),
                studyId, StudentClassRoomConfig.getInstance().getStudentId());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, null, new BaseRequestCallBack<StudyDetailRes>() {
            @Override
            public void successCallBack(StudyDetailRes res) {
                if (res.getCode() == 200) {
                    if (res.getData() != null) {
                        // noteId changes only when data is present; with null data the old id is
                        // kept and the callback receives null.
                        noteId = res.getData().getStudyNoteId();
                    }
                    callback.onSuccess(res.getData());
                } else {
                    callback.onFailed(res.getCode(), res.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String errMsg) {
                callback.onFailed(code, errMsg);
            }
        });
    }

    //老师批改学生笔记
    public void correct(long stuId, String noteId, String correct, final Callback callback) {
        // The noteId parameter hides the field of the same name, so the stored session note id is
        // neither read nor changed here. No progress dialog is shown.
        String url = "/api/v1/study/" + studyId + "/study-notes/correct";
        StudyCorrectReq req = new StudyCorrectReq();
        req.setStudentId(stuId);
        req.setStudyNoteId(noteId);
        req.setTeacherNotes(correct);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, url, req, new BaseRequestCallBack<StudySubmitRes>() {
            @Override
            public void successCallBack(StudySubmitRes res) {
                if (res.getCode() == 200) {
                    callback.onSuccess(res.getData());
                } else {
                    callback.onFailed(res.getCode(), res.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String errMsg) {
                callback.onFailed(code, errMsg);
            }
        });
    }

    //老师批量处理学生笔记
    public void modifyAll(final Callback callback) {
        // Placeholders are filled in order: study record, classroom, desktop, teacher (the user
        // id). The request has no body.
        String urlFormat = "/api/v1/study/%s/classrooms/%s/desktop/%s/teachers/%d/student-correct?assistant=" +
                (RoleJudgmentHelper.getInstance().isAssistant() ? 1 : 0);
        ClassRoomConfig classRoomConfig = ClassRoomConfig.getInstance();
        String url = String.format(urlFormat, studyId, classRoomConfig.getClassRoomId(),
                classRoomConfig.getCurrentDefaultClassRoomDeskTopId(), classRoomConfig.getUserId());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, null, new BaseRequestCallBack<StudySubmitRes>() {
            @Override
            public void successCallBack(StudySubmitRes res) {
                if (res.getCode() == 200) {
                    callback.onSuccess(res.getData());
                } else {
                    callback.onFailed(res.getCode(), res.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String errMsg) {
                callback.onFailed(code, errMsg);
            }
        });

    }

    /**
     * recommend, tag and open all go through setValue, with type codes 1, 2 and 3 respectively.
     */
    public void recommend(int stuId, String noteId, boolean isRecommend, final Callback callback) {
        setValue(stuId, noteId, 1, isRecommend, callback);
    }

    public void tag(int stuId, String noteId, boolean isTag, final Callback callback) {
        setValue(stuId, noteId, 2, isTag, callback);
    }

    public void open(int stuId, String noteId, boolean isOpen, final Callback callback) {
        setValue(stuId, noteId, 3, isOpen, callback);
    }

    /**
     * isRecommend holds the boolean for whichever type is given, not only recommend. URL
     * placeholders are filled in order: study record, teacher, classroom, desktop, student, note.
     */
    private void setValue(int stuId, String noteId, int type, boolean isRecommend, final Callback callback) {
        String urlFormat = "/api/v1/study/%s/teachers/%d/classrooms/%s/desktop/%s/student/%d/studyNote/%s/modifyStudyNotesProperty?assistant=" +
                (RoleJudgmentHelper.getInstance().isAssistant() ? 1 : 0);
        ClassRoomConfig instance = ClassRoomConfig.getInstance();
        String url = String.format(urlFormat, getStudyId(), instance.getUserId(), instance.getClassRoomId(),
                instance.getCurrentDefaultClassRoomDeskTopId(), stuId, noteId);
        TagReq req = new TagReq();
        req.setType(type);
        req.setValue(isRecommend);
        CommonDialogHelper.getInstance().showProgress(false);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, req, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean res) {
                CommonDialogHelper.getInstance().hideProgress();
                if (res.getCode() == 200) {
                    callback.onSuccess(res);
                } else {
                    callback.onFailed(res.getCode(), res.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String errMsg) {
                CommonDialogHelper.getInstance().hideProgress();
                callback.onFailed(code, errMsg);
            }
        });
    }

    public void queryStudentList(final Callback callback) {
        // The request bean is built from the current desktop id, and its teacher, classroom and
        // desktop ids then fill the URL, formatted with the default locale.
        StudentListReqBean baseStuReqBean = new StudentListReqBean(ClassRoomConfig.getInstance().getCurrentDefaultClassRoomDeskTopId());
        String url = String.format(Locale.getDefault(), "/api/v1/teachers/%d/classrooms/%s/desktops/%s/interations",
                baseStuReqBean.getTeacherId(), baseStuReqBean.getClassroomId(), baseStuReqBean.getDesktopId());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET,
                url, baseStuReqBean, new BaseRequestCallBack<StudentListResBean>() {
                    @Override
                    public void successCallBack(StudentListResBean resBean) {
                        // A null response calls neither onSuccess nor onFailed.
                        if (resBean != null) {
                            if (resBean.getCode() == 200) {
                                callback.onSuccess(resBean.getData());
                            } else {
                                callback.onFailed(resBean.getCode(), resBean.getMsg());
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String errMsg) {
                        callback.onFailed(code, errMsg);
                    }
                });
    }

    /**
     * Resets only the session ids; taskId and isStudying keep their values.
     */
    public void clear() {
        studyId = "0";
        noteId = null;
    }

    /**
     * Drops only the note id, so the next submit goes out without a studyNoteId.
     */
    public void clearNoteId() {
        noteId = null;
    }

    /**
     * The payload type of onSuccess depends on the call: start's data, a BaseResBean, submit or
     * detail data, or a List of StudyingStuBean for the note lists. The default onFailed shows the
     * message as a short toast unless the caller overrides it.
     */
    public interface Callback {
        void onSuccess(Object data);

        default void onFailed(int code, String msg) {
            ToastUtils.showShort(msg);
        }
    }

    private static class Holder {
        static StudyReqManager manager = new StudyReqManager();
    }
}
