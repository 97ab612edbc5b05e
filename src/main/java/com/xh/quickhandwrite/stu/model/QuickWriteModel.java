/*
 * Student-side quick-write model, shared as one lazily created instance, that forwards each
 * request to a static task class and relays the outcome to whichever listener is registered for
 * that kind of request. Each request method wraps its own anonymous listener around the task call,
 * so the UI registers listeners once through the setters and then fires requests. getDetail and
 * readDetail both answer through the same detail listener. A successful update send also clears
 * the locally stored update strokes for that message.
 */
package com.xh.quickhandwrite.stu.model;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.dbhelper.QuickWriteUpdateStrokesDaoHelper;
import com.xh.common.log.HLog;
import com.xh.quickhandwrite.common.NoteDownloadHelper;
import com.xh.quickhandwrite.stu.bean.QuickWriteDetail;
import com.xh.quickhandwrite.stu.bean.SendNoteResBean;
import com.xh.quickhandwrite.stu.model.task.QuickWriteGetDetailTask;
import com.xh.quickhandwrite.stu.model.task.QuickWriteGetListTask;
import com.xh.quickhandwrite.stu.model.task.QuickWriteSendNoteTask;
import com.xh.quickhandwrite.stu.model.task.QuickWriteStuStatusTask;

import java.util.List;

/**
 * 学生快写Model
 */
public class QuickWriteModel {

    /**
     * The display name is read once, when the instance is built. An empty or null nickname falls
     * back to the literal "学生". A nickname set later is not seen by sendNote, because sendNote
     * uses the stored field.
     */
    public QuickWriteModel() {
        String nickName = StudentClassRoomConfig.getInstance().getNickName();
        if (TextUtils.isEmpty(nickName)){
            nickName = "学生";
        }
        this.userName = nickName;
    }

    /**
     * Holder is a nested class, so the JVM builds the shared instance only on the first
     * getInstance call, and class initialisation makes that creation thread-safe without locking.
     */
    public static QuickWriteModel getInstance() {
        return QuickWriteModel.Holder.quickWriteModel;
    }

    /**
     * Only the list index is zeroed. Registered listeners and the cached user name are kept.
     */
    public void reset() {
        listIndex = 0;
    }

    private static class Holder {
        static QuickWriteModel quickWriteModel = new QuickWriteModel();
    }

    private String userName;

    private int listIndex;

    /**
     * Page size sent with every getList call, so each page asks the server for at most 10 entries.
     */
    public final int PAGE_SIZE = 10;

    /**
     * Each listener kind has a single slot: a setter replaces the previous listener, and while a
     * slot is null that kind of result is dropped silently.
     */
    private QuickWriteSendNoteTask.Listener sendNoteListener;

    private QuickWriteGetListTask.Listener getListListener;

    private QuickWriteGetDetailTask.Listener getDetailListener;

    private QuickWriteStuStatusTask.OnGetStuStatusListener mOnGetStuStatusListener;

    //发送学生讲解
    public void sendNote(String uri, String updateStudentId, String taskId, String notePath, String imagePath , boolean isDeleteWhiteSheet,boolean isUpdate, String quickWriterMsgId, long  index) {
        // The start time is captured by the callback below and used to log how long the round trip
        // took.
        long s = System.currentTimeMillis();
        HLog.d("time:"," time 发送学生讲解开始: "+s);
        // The student, classroom and desktop ids come from the current classroom config at call
        // time. updateStudentId is passed into the task's parentId slot, which fills the
        // quickwriters path segment. isDeleteWhiteSheet becomes the request's isForce flag.
        QuickWriteSendNoteTask.sendNote(quickWriterMsgId,index, StudentClassRoomConfig.getInstance().getStudentId(), StudentClassRoomConfig.getInstance().getClassRoomId(), StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId(), userName, uri, updateStudentId, taskId, notePath, imagePath,isDeleteWhiteSheet,isUpdate, new QuickWriteSendNoteTask.Listener() {
            @Override
            public void onSuccess(SendNoteResBean.Data data, boolean isUpdate,boolean isForce) {
                long e = System.currentTimeMillis();
                HLog.d("time:"," time 发送学生讲解结束: "+e+" 耗时: "+(e-s));
                // Only update sends clear the cached strokes, keyed by the message id the server
                // returns. A first-time submission leaves the local store untouched.
                if (isUpdate) {
                    QuickWriteUpdateStrokesDaoHelper.getInstance().deleteByMsgId(data.getQuickWriterMsgId());
                }
                if (sendNoteListener != null) {
                    sendNoteListener.onSuccess(data, isUpdate,isForce);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if (sendNoteListener != null) {
                    sendNoteListener.onFailed(code, msg);
                }
            }
        });
    }

    /**
     * pageIndex is forwarded as the server's "index" parameter together with PAGE_SIZE. taskId
     * goes into the task's parentId argument, and quickWriterId fills the URL.
     */
    public void getList(String taskId, String quickWriterId, int pageIndex) {
        QuickWriteGetListTask.getList(taskId, quickWriterId, pageIndex, PAGE_SIZE, new QuickWriteGetListTask.Listener() {
            @Override
            public void onSuccess(List<QuickWriteDetail> stuMessages, QuickWriteDetail currentStudentInfo,int totalNum) {
                if (getListListener != null) {
                    getListListener.onSuccess(stuMessages, currentStudentInfo,totalNum);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if (getListListener != null) {
                    getListListener.onFailed(code, msg);
                }
            }
        });
    }

    /**
     * Asks the server for one message's detail. Results go to the same listener that readDetail
     * uses.
     */
    public void getDetail(String taskId, String quickWriterId, int index, String quickWriterMsgId) {
        QuickWriteGetDetailTask.getDetail(taskId, quickWriterId, index, quickWriterMsgId, new QuickWriteGetDetailTask.Listener() {
            @Override
            public void onSuccess(QuickWriteDetail stuMessage) {
                if (getDetailListener != null) {
                    getDetailListener.onSuccess(stuMessage);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if (getDetailListener != null) {
                    getDetailListener.onFailed(code, msg);
                }
            }
        });
    }

    /**
     * Makes no detail request to the server. It has NoteDownloadHelper read the note and image,
     * then wraps the returned local file path in a new QuickWriteDetail as its content, with the
     * userName argument rather than the cached field. The listener cannot tell this result from a
     * getDetail result.
     */
    public void readDetail(String notePath, String imagePath, String userName) {
        long s = System.currentTimeMillis();
        HLog.d("time:"," 下载读取学生笔记 开始: "+s);
        NoteDownloadHelper.readNoteFile(notePath, imagePath, new NoteDownloadHelper.NoteDownloadListener() {
            @Override
            public void onSuccess(String filePath) {
                long e = System.currentTimeMillis();
                HLog.d("time:"," 下载读取学生笔记 结束s: "+e+"  耗时: "+(e-s));
                if (getDetailListener != null) {
                    // The detail object is built only when a listener is registered, so with no
                    // listener the downloaded path is simply discarded.
                    QuickWriteDetail stuMessage = new QuickWriteDetail();
                    stuMessage.setContent(filePath);
                    stuMessage.setStudentName(userName);
                    getDetailListener.onSuccess(stuMessage);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if (getDetailListener != null) {
                    getDetailListener.onFailed(code, msg);
                }
            }
        });
    }

    /**
     * Only quickWriterId shapes the status URL inside the task. The boolean tells whether the
     * current student has already submitted.
     */
    public void getStuStatus(String taskId, String quickWriterId) {
        QuickWriteStuStatusTask.getStuQuickWriteStatus(taskId, quickWriterId, new QuickWriteStuStatusTask.OnGetStuStatusListener() {
            @Override
            public void onSuccess(boolean isSubmitted) {
                if (mOnGetStuStatusListener != null) {
                    mOnGetStuStatusListener.onSuccess(isSubmitted);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if (mOnGetStuStatusListener != null) {
                    mOnGetStuStatusListener.onFailed(code, msg);
                }
            }
        });
    }

    /**
     * Replaces any earlier send listener. The new listener also receives results of sends already
     * in flight, because the callbacks read the field when they fire.
     */
    public void setSendNoteListener(QuickWriteSendNoteTask.Listener listener) {
        this.sendNoteListener = listener;
    }

    public void setGetListListener(QuickWriteGetListTask.Listener listener) {
        this.getListListener = listener;
    }

    public void setGetDetailListener(QuickWriteGetDetailTask.Listener listener) {
        this.getDetailListener = listener;
    }

    public void setOnGetStuStatusListener(QuickWriteStuStatusTask.OnGetStuStatusListener listener) {
        mOnGetStuStatusListener = listener;
    }

}
