/*
 * Keeps the single in-memory list of the student's own questions sent to teachers, and keeps it in
 * step with QuesStuDataModel and with registered listeners. init() must run first: it loads the
 * list from QuesStuDataModel and subscribes to StuQuesIMViewModel messages that lock, unlock,
 * answer, resend or attach small classes to a question. Paged fetches, sends, give-ups and
 * downloads are handed to task and network classes, and their callbacks come back to the private
 * do* methods. Every list or note change goes through doDataChange or doDataSingleChange, which
 * update QuesStuDataModel and then notify OnDataHelper listeners.
 */
package com.xh.questionstu.viewmodel;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.questionstu.data.QuesStuDataModel;
import com.xh.questionstu.data.bean.QuesStuNote;
import com.xh.questionstu.viewmodel.config.QuesNoteConfig;
import com.xh.questionstu.viewmodel.listener.OnDataHelper;
import com.xh.questionstu.viewmodel.listener.OnDownPaintHelper;
import com.xh.questionstu.viewmodel.listener.OnDownSmallClassHelper;
import com.xh.questionstu.viewmodel.network.QuesStuNetWork;
import com.xh.questionstu.viewmodel.task.DownPaintTask;
import com.xh.questionstu.viewmodel.task.DownSmallClassTask;
import com.xh.questionstu.viewmodel.task.GetQuesListTask;
import com.xh.questionstu.viewmodel.task.SendQuesNoteTask;
import com.xh.questionstu.viewmodel.utils.ParseQuesUtil;

import frame.listener.OnNormalResultHelper;
import frame.toast.UnifiedToast;
import frame.utils.JSONUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * "发给老师"提问对应的 ViewModel, 负责发给老师问题的操作、数据的存储和处理
 */
public class StuQuesMyViewModel {

    /**
     * Volatile so that double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private volatile static StuQuesMyViewModel instance;

    /**
     * The first null check skips the lock once the instance exists; the second, inside the lock,
     * stops two threads that both passed the first check from each creating one.
     */
    public static StuQuesMyViewModel getInstance() {
        if (instance == null) {
            synchronized (StuQuesMyViewModel.class) {
                if (instance == null) {
                    instance = new StuQuesMyViewModel();
                }
            }
        }
        return instance;
    }

    // 是否有分页
    private boolean haveNextPage;

    // 是否正在分页获取中
    private boolean isGetNext;

    // 当前页码
    private int pageIndex;

    // “直接问老师” 分页问题列表
    private List<QuesStuNote> mMyStuNoteList;

    private StuQuesMyViewModel() {
    }

    /**
     * Must be called before any list operation, because the list field stays null until initConfig
     * loads it. Each call resets paging and adds another IM listener.
     */
    public void init() {
        initConfig();
        initListener();
    }

    /**
     * Resets paging so the next fetch starts from page 1, and reuses whatever list
     * QuesStuDataModel already holds.
     */
    private void initConfig() {
        haveNextPage = false;
        isGetNext = false;
        pageIndex = 0;

        mMyStuNoteList = QuesStuDataModel.getInstance().getMyQuesStuNoteList();
    }

    private void initListener() {
        StuQuesIMViewModel.getInstance().addOnQuesMessageListener(new StuQuesIMViewModel.OnQuesMessageListener() {
            @Override
            protected void onQuesLock(String ques_id, long user_id) {
                super.onQuesLock(ques_id, user_id);

                // Each IM handler ignores ids that are not in this list, so messages about other
                // students' questions change nothing here.
                QuesStuNote stuNote = getQuesNoteById(ques_id);
                if (stuNote != null) {
                    // Records which user holds the lock and shows the question as being edited.
                    stuNote.setLockUserId(user_id);
                    stuNote.setStatusToEdit();
                    doDataSingleChange(stuNote, true);
                }
            }

            @Override
            protected void onQuesAnswered(String ques_id, String name, String answer_url, String paint_url) {
                super.onQuesAnswered(ques_id, name, answer_url, paint_url);

                QuesStuNote stuNote = getQuesNoteById(ques_id);
                if (stuNote != null) {
                    stuNote.setStatusToHaveReply();

                    // An empty name keeps the existing answer names; otherwise
                    // ParseQuesUtil.filterAnswerName merges the new name into them.
                    if (!TextUtils.isEmpty(name)) {
                        stuNote.setAnswerNames(ParseQuesUtil.filterAnswerName(name, stuNote.getAnswerNames()));
                    }
                    stuNote.setImgUrl(answer_url);
                    stuNote.setPaintUrl(paint_url);
                    // The stored local paint path belonged to the previous paint url, so it is
                    // cleared together with the new url.
                    stuNote.setPaintPath(null);

                    doDataSingleChange(stuNote, true);
                }
            }

            @Override
            protected void onQuesUnLock(String ques_id, int question_status) {
                super.onQuesUnLock(ques_id, question_status);

                QuesStuNote stuNote = getQuesNoteById(ques_id);
                if (stuNote != null) {
                    // 0 marks the question as no longer locked by anyone; the status comes from
                    // the server message.
                    stuNote.setLockUserId(0L);
                    stuNote.setQuestionStatus(question_status);

                    doDataSingleChange(stuNote, true);
                }
            }

            @Override
            protected void onQuesReSend(String ques_id, String ques_url, String ques_paint, long lock_id, boolean is_edit) {
                super.onQuesReSend(ques_id, ques_url, ques_paint, lock_id, is_edit);

                QuesStuNote stuNote = getQuesNoteById(ques_id);
                if (stuNote != null) {
                    // A resent question becomes available to take again, with its new image and
                    // paint urls and no local paint file.
                    stuNote.setStatusToCanGet();
                    stuNote.setImgUrl(ques_url);
                    stuNote.setPaintUrl(ques_paint);
                    stuNote.setPaintPath(null);

                    doDataSingleChange(stuNote, true);
                }
            }

            @Override
            protected void onQuesSmallClass(String ques_id, String small_url) {
                super.onQuesSmallClass(ques_id, small_url);

                QuesStuNote stuNote = getQuesNoteById(ques_id);
                // small_url is a JSON array of objects with "time" and "url"; for example one
                // element with time 30 yields one SmallClass with time 30 and that url.
                if (stuNote != null && !TextUtils.isEmpty(small_url)) {
                    try {
                        JSONArray jsonArray = new JSONArray(small_url);
                        int length = jsonArray.length();

                        JSONObject jsonObject;
                        QuesStuNote.SmallClass smallClass;
                        List<QuesStuNote.SmallClass> smallClassList = new ArrayList<>();

                        for (int i = 0; i < length; i++) {
                            jsonObject = jsonArray.getJSONObject(i);

                            smallClass = new QuesStuNote.SmallClass();
                            smallClass.setTime(JSONUtil.getInt(jsonObject, "time"));
                            smallClass.setFileUrl(JSONUtil.getString(jsonObject, "url"));

                            smallClassList.add(smallClass);
                        }

                        // The list is only set after every element has parsed, so a JSONException
                        // leaves the note's previous small classes untouched.
                        stuNote.setSmallClassList(smallClassList);
                        doDataSingleChange(stuNote, true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public List<QuesStuNote> getQuestionList() {
        return mMyStuNoteList;
    }

    /**
     * Always fetches page 1, which replaces the whole list. Unlike getNextQuesList it does not
     * check or set isGetNext.
     */
    public void reGetQuesList() {
        getQuesList(1);
    }

    /**
     * New questions go in at index 0, so the list stays newest first. If parsing throws, the error
     * is only printed and nothing is added.
     */
    public void addSelfQuesNote(JSONObject questionInfo) {
        try {
            QuesStuNote note = ParseQuesUtil.genQuesStuNote(questionInfo);

            if (mMyStuNoteList == null) {
                mMyStuNoteList = new Vector<>();
            }
            mMyStuNoteList.add(0, note);

            doDataChange(mMyStuNoteList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true whenever another page exists, even when a fetch is already running; isGetNext
     * makes sure only one page request is in flight at a time.
     */
    public boolean getNextQuesList() {
        if (haveNextPage) {
            if (!isGetNext) {
                isGetNext = true;
                getQuesList(pageIndex + 1);
            }
            return true;
        }
        return false;
    }

    // 分页请求数据
    private void getQuesList(int pageIndex) {
        // Later pages use the last note in the list as a cursor: its id and create time are sent
        // with the page number. Page 1 sends an empty id and time 0. A later page with an empty
        // list sends a null id and time 0.
        long userId = StuQuestionViewModel.getInstance().getUserId();
        String classroomId = StuQuestionViewModel.getInstance().getClassroomId();

        QuesStuNote lastQuesNote = null;
        if (mMyStuNoteList != null && mMyStuNoteList.size() != 0) {
            lastQuesNote = mMyStuNoteList.get(mMyStuNoteList.size() - 1);
        }

        String quesId;
        if (pageIndex == 1) {
            quesId = "";
        } else if (lastQuesNote != null) {
            quesId = lastQuesNote.getQuesId();
        } else {
            quesId = null;
        }

        long createTime = 0;
        if (pageIndex != 1 && lastQuesNote != null) {
            createTime = lastQuesNote.getCreateTime();
        }

        GetQuesListTask.getQuestionList(userId, classroomId, pageIndex, true, quesId, createTime, new GetQuesListTask.IGetQuesListener() {
            @Override
            public void onFail(String errMsg) {
                isGetNext = false;
                doDataFail(errMsg);
            }

            @Override
            public void onSuccess(List<QuesStuNote> stdNotes, int page, int totalPage,
                                  boolean isEnd, boolean isCache, int totalRecord) {
                // isGetNext is cleared on both success and failure, so a failed fetch does not
                // block the next getNextQuesList call.
                isGetNext = false;
                StuQuesMyViewModel.this.pageIndex = page;
                // More pages exist while the returned page differs from the total; for example
                // page 2 of 3 gives true, and page 3 of 3 gives false.
                haveNextPage = page != totalPage;

                if (mMyStuNoteList == null) {
                    mMyStuNoteList = new Vector<>();
                }

                // Page 1 replaces the list outright with the returned notes, which may differ from
                // the list used before.
                if (page == 1) {
                    mMyStuNoteList = stdNotes;
                } else {
                    // For later pages, a note is appended only if no existing note has the same
                    // id. For example, existing A, B plus page B, C appends only C. This is a
                    // linear scan for each incoming note.
                    if (stdNotes != null) {
                        for (QuesStuNote stuNote : stdNotes) {
                            QuesStuNote existNote = null;
                            for (QuesStuNote existQuesNote : mMyStuNoteList) {
                                if (TextUtils.equals(existQuesNote.getQuesId(), stuNote.getQuesId())) {
                                    existNote = existQuesNote;
                                    break;
                                }
                            }

                            if (existNote == null) {
                                mMyStuNoteList.add(stuNote);
                            }
                        }
                    }
                }

                doDataChange(mMyStuNoteList);
                // Paging totals are passed on to StuQuestionViewModel only after listeners have
                // seen the new list.
                StuQuestionViewModel.getInstance().setConfig(isEnd, isCache, totalRecord);
            }
        });
    }

    /**
     * Linear search by id using TextUtils.equals; returns null when the list is null or has no
     * match.
     */
    public QuesStuNote getQuesNoteById(String quesId) {
        if (mMyStuNoteList != null) {
            for (QuesStuNote quesNote : mMyStuNoteList) {
                if (TextUtils.equals(quesNote.getQuesId(), quesId)) {
                    return quesNote;
                }
            }
        }
        return null;
    }

    /**
     * Locks the question locally with the current user's id; no server call is made here.
     */
    public void setQuesToEdit(QuesStuNote stuNote) {
        stuNote.setLockUserId(StuQuestionViewModel.getInstance().getUserId());
        stuNote.setStatusToEdit();
        doDataSingleChange(stuNote, true);
    }

    /**
     * The sender id and name come from StuQuestionViewModel, and the result arrives in
     * doSendResult.
     */
    public void sendQuesNote(QuesStuNote stdNote, Bitmap bm, String paintPath, boolean isRefresh) {
        long sender_id = StuQuestionViewModel.getInstance().getUserId();
        String sender_name = StuQuestionViewModel.getInstance().getUserName();
        SendQuesNoteTask.sendQuesNote(stdNote, sender_id, sender_name, bm, paintPath, isRefresh, this::doSendResult);
    }

    /**
     * Local status changes and listeners are told before any network check, so the give-up shows
     * even offline. The server callbacks only log, and local state is never rolled back.
     */
    public void giveUpQuestion(QuesStuNote quesNote) {
        quesNote.setStatusToGiveUp();
        doDataSingleChange(quesNote, true);

        // 没网时做的是假放弃解锁,不要通知服务器
        if (!NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            QuesStuNetWork.getInstance().giveUpQuestion(StuQuestionViewModel.getInstance().getUserId(), quesNote.getClassroomId(), quesNote.getQuesId(), new BaseRequestCallBack<String>() {
                @Override
                public void successCallBack(String s) {
                    HLog.d("TeaQuestionPresenter", "successCallBack: s = " + s);
                }

                @Override
                public void failedCallBack(int i, String s) {
                    HLog.e("TeaQuestionPresenter", "failedCallBack: msg = " + s + " code = " + i);
                }
            });
        }
    }

    /**
     * Returns true only when a download was started. An empty url shows a toast and returns false;
     * with no network it returns false and shows nothing from here.
     */
    public boolean downSmallClassFile(QuesStuNote noteStu, QuesStuNote.SmallClass smallClass) {
        String fileUrl = smallClass.getFileUrl();
        if (TextUtils.isEmpty(fileUrl)) {
            UnifiedToast.showMsg("文件地址异常");
        } else if (!NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            DownSmallClassTask.downSmallClass(noteStu, smallClass, QuesNoteConfig.getSmallClassDir(), this::doDownResult);
            return true;
        }
        return false;
    }

    /**
     * Starts the download with no network check; the outcome arrives in doDownPaintResult.
     */
    public void downPaintFile(QuesStuNote noteStu) {
        DownPaintTask.downPaint(noteStu, QuesNoteConfig.getPaintDir(), this::doDownPaintResult);
    }

    /**
     * Drops the list and empties the listener lists of all four helpers. init must be called again
     * before the list is used.
     */
    public void clearAll() {
        mMyStuNoteList = null;
        mDataHelper.clearListenerList();
        mDownSmallClassHelper.clearListenerList();
        mDownPaintHelper.clearListenerList();
        mSendResultHelper.clearListenerList();
    }

    /******************* 问题列表数据 *********************/

    private OnDataHelper mDataHelper = new OnDataHelper();

    /**
     * When notifyUi is true, the note is also passed to QuesStuDataModel.updateQuesNote. Data
     * listeners get the single-note change either way.
     */
    private void doDataSingleChange(QuesStuNote quesNote, boolean notifyUi) {
        if (notifyUi) {
            QuesStuDataModel.getInstance().updateQuesNote(quesNote);
        }
        mDataHelper.doDataSingleChange(quesNote);
    }

    /**
     * Assigns the field, so whatever list is passed becomes the current list, and then hands it to
     * QuesStuDataModel before notifying listeners.
     */
    private void doDataChange(List<QuesStuNote> stuNoteList) {
        mMyStuNoteList = stuNoteList;
        QuesStuDataModel.getInstance().insertOrDeleteMyQues(stuNoteList);
        mDataHelper.doDataChange(stuNoteList);
    }

    private void doDataFail(String error) {
        mDataHelper.doDataFail(error);
    }

    public void addOnDataListener(OnDataHelper.OnDataListener onDataListener) {
        mDataHelper.addOnDataListener(onDataListener);
    }

    public void removeOnDataListener(OnDataHelper.OnDataListener onDataListener) {
        mDataHelper.removeOnDataListener(onDataListener);
    }

    /******************** 下载小课堂结果 *********************/

    private OnDownSmallClassHelper mDownSmallClassHelper = new OnDownSmallClassHelper();

    /**
     * On success the note itself has changed, so it is published as a single change before
     * small-class listeners receive the path.
     */
    private void doDownResult(boolean isSuccess, QuesStuNote noteStu, QuesStuNote.SmallClass smallClass, String downPath) {
        if (isSuccess) {
            doDataSingleChange(noteStu, true);
        }
        mDownSmallClassHelper.doDownResult(isSuccess, smallClass, downPath);
    }

    public void addOnDownSmallClassListener(OnDownSmallClassHelper.OnDownSmallClassListener listener) {
        mDownSmallClassHelper.addOnDownSmallClassListener(listener);
    }

    public void removeOnDownSmallClassListener(OnDownSmallClassHelper.OnDownSmallClassListener listener) {
        mDownSmallClassHelper.removeOnDownSmallClassListener(listener);
    }

    /*********************** 下载画笔结果 **********************/

    private OnDownPaintHelper mDownPaintHelper = new OnDownPaintHelper();

    /**
     * On success paint info is written through updatePaintInfo, so notifyUi is false here to skip
     * the extra updateQuesNote call.
     */
    private void doDownPaintResult(boolean isSuccess, QuesStuNote noteStu, String fileUrl) {
        if (isSuccess) {
            QuesStuDataModel.getInstance().updatePaintInfo(noteStu);
            doDataSingleChange(noteStu, false);
        }
        mDownPaintHelper.doDownPaintResult(isSuccess, noteStu, fileUrl);
    }

    public void addOnDownPaintListener(OnDownPaintHelper.OnDownPaintListener listener) {
        mDownPaintHelper.addOnDownPaintListener(listener);
    }

    public void removeOnDownPaintListener(OnDownPaintHelper.OnDownPaintListener listener) {
        mDownPaintHelper.removeOnDownPaintListener(listener);
    }

    /*********************** 发送结果 ************************/

    private OnNormalResultHelper mSendResultHelper = new OnNormalResultHelper();

    /**
     * A successful send marks the note complete with the current user's id before the generic
     * result listeners get the message.
     */
    private void doSendResult(boolean isSuccess, String msg, QuesStuNote noteStu) {
        if (isSuccess) {
            noteStu.setStatusToComplete(StuQuestionViewModel.getInstance().getUserId());
            doDataSingleChange(noteStu, true);
        }
        mSendResultHelper.doResult(isSuccess, msg);
    }

    public void addOnSendResultListener(OnNormalResultHelper.OnResultListener listener) {
        mSendResultHelper.addResultListener(listener);
    }

    public void removeOnSendResultListener(OnNormalResultHelper.OnResultListener listener) {
        mSendResultHelper.removeResultListener(listener);
    }

}
