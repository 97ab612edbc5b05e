/*
 * Keeps the student-side list of open (class-wide) questions and a red-dot count of new ones, as a
 * process-wide singleton that StuQuestionViewModel.init() initializes after the data model and
 * user identity are ready. Pages come from GetQuesListTask, are merged into mOpenStuNoteList, then
 * written to QuesStuDataModel and pushed to OnDataHelper listeners through doDataChange. IM events
 * from StuQuesIMViewModel patch single notes (lock, unlock, resend, small class) through
 * doDataSingleChange or drop answered notes from the list. User actions such as grabbing,
 * answering, giving up and downloading change the note locally, persist it and report the outcome
 * through their own listener helper. clearAll() drops the list and clears all five helpers.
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
import com.xh.questionstu.viewmodel.listener.OnNewMessageHelper;
import com.xh.questionstu.viewmodel.network.QuesStuNetWork;
import com.xh.questionstu.viewmodel.task.DownPaintTask;
import com.xh.questionstu.viewmodel.task.DownSmallClassTask;
import com.xh.questionstu.viewmodel.task.GetQuesListTask;
import com.xh.questionstu.viewmodel.task.SendQuesNoteTask;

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
 * desc   : 师生答疑 学生提问学生端 学生提问列表
 */

public class StuQuesOpenViewModel {

    /**
     * Set once under double-checked locking; volatile makes the fully built instance visible to
     * threads that skip the synchronized block.
     */
    private static volatile StuQuesOpenViewModel instance;

    // 加载更多使用
    private int pageIndex;
    /**
     * True while a next-page request is in flight, so repeated load-more calls do not send
     * duplicate requests; onFail and onSuccess both reset it.
     */
    private boolean isGetNext;
    /**
     * Recomputed from the server's page index and total after each successful fetch; false until
     * the first success, so load-more is refused before then.
     */
    private boolean haveNextPage;

    /**
     * Shared list shown by the UI; it is replaced wholesale on page 1 and in doDataChange, so
     * callers should re-read getQuestionList() after a data change rather than keep an old
     * reference.
     */
    private List<QuesStuNote> mOpenStuNoteList;

    /**
     * Red-dot count, raised by IM events and reset by clearNewNoteCount() and init().
     */
    private int newNoteCount;

    /**
     * Each helper holds its own listener list and fans one kind of event out to it.
     */
    private OnDataHelper mDataHelper = new OnDataHelper();
    private OnDownSmallClassHelper mDownSmallClassHelper = new OnDownSmallClassHelper();
    private OnDownPaintHelper mDownPaintHelper = new OnDownPaintHelper();
    private OnNormalResultHelper mSendResultHelper = new OnNormalResultHelper();
    private OnNewMessageHelper mNewMessageHelper = new OnNewMessageHelper();

    public static StuQuesOpenViewModel getInstance() {
        if (instance == null) {
            synchronized (StuQuesOpenViewModel.class) {
                if (instance == null) {
                    instance = new StuQuesOpenViewModel();
                }
            }
        }

        return instance;
    }

    private StuQuesOpenViewModel() {
    }

    /**
     * Resets the red dot without notifying listeners, reloads paging state and the cached list,
     * then subscribes to IM events.
     */
    public void init() {
        newNoteCount = 0;
        initConfig();
        initListener();
    }

    private void initConfig() {
        haveNextPage = false;
        isGetNext = false;
        pageIndex = 0;
        // Starts from whatever QuesStuDataModel has cached, so the UI has data before the first
        // network page arrives.
        mOpenStuNoteList = QuesStuDataModel.getInstance().getOpenQuesStuNoteList();
    }

    /**
     * Listeners get both values, e.g. (3, 0), so they can tell a reset from an increment.
     */
    public void clearNewNoteCount() {
        int oldCount = newNoteCount;
        newNoteCount = 0;
        doNewMessage(oldCount, newNoteCount);
    }

    public int getNewNoteCount() {
        return newNoteCount;
    }

    /**
     * For example, a count of 2 becomes 3 and listeners receive (2, 3).
     */
    public void addNewMessage() {
        int oldCount = newNoteCount;
        newNoteCount ++;
        doNewMessage(oldCount, newNoteCount);
    }

    private void initListener() {
        StuQuesIMViewModel.getInstance().addOnQuesMessageListener(new StuQuesIMViewModel.OnQuesMessageListener() {
            @Override
            protected void onQuesNew(String noteId, long userId, boolean isOpen) {
                super.onQuesNew(noteId, userId, isOpen);
                // Only questions posted to the open list count, and only when another user posted
                // them and this student is currently allowed to send.
                if (isOpen) {
                    if (userId != StuQuestionViewModel.getInstance().getUserId() &&
                            StuQuestionViewModel.getInstance().isCanSend()) {
                        // IM来的其他人的答疑 有新的提问 红点加一
                        addNewMessage();
                    }
                }
            }

            @Override
            protected void onQuesLock(String quesId, long userId) {
                super.onQuesLock(quesId, userId);
                // Another user grabbed the question: record who holds it, switch it to edit state
                // and persist.
                QuesStuNote quesStuNote = getQuesNoteById(quesId);
                if (quesStuNote != null) {
                    quesStuNote.setLockUserId(userId);
                    quesStuNote.setStatusToEdit();
                    doDataSingleChange(quesStuNote, true);
                }
            }

            @Override
            protected void onQuesAnswered(String quesId, String imgUrl, String paintUrl, String paintPath) {
                super.onQuesAnswered(quesId, imgUrl, paintUrl, paintPath);
                // Answered questions leave the open list; a copy is filtered and handed to
                // doDataChange, which makes the copy the new shared list and syncs it to the data
                // model.
                QuesStuNote quesStuNote = getQuesNoteById(quesId);
                if (quesStuNote != null) {
                    List<QuesStuNote> dataList = new Vector<>();
                    dataList.addAll(mOpenStuNoteList);
                    dataList.remove(quesStuNote);
                    doDataChange(dataList);
                }
            }

            @Override
            protected void onQuesUnLock(String quesId, int quesStatus) {
                super.onQuesUnLock(quesId, quesStatus);
                QuesStuNote quesStuNote = getQuesNoteById(quesId);
                if (quesStuNote != null) {
                    // A lock user id of 0 means nobody holds the question; the status comes from
                    // the IM message rather than being guessed locally.
                    quesStuNote.setLockUserId(0);
                    quesStuNote.setQuestionStatus(quesStatus);
                    doDataSingleChange(quesStuNote, true);
                }
            }

            @Override
            protected void onQuesReSend(String quesId, String imgUrl, String paintUrl,long userId, boolean isOpen) {
                super.onQuesReSend(quesId, imgUrl, paintUrl, userId, isOpen);
                QuesStuNote quesStuNote = getQuesNoteById(quesId);
                if (quesStuNote != null) {
                    // 本地存在 可能是更新过来的
                    quesStuNote.setStatusToCanGet();
                    quesStuNote.setImgUrl(imgUrl);
                    quesStuNote.setPaintUrl(paintUrl);
                    // The old local paint file no longer matches the new paintUrl, so the path is
                    // cleared.
                    quesStuNote.setPaintPath(null);
                    doDataSingleChange(quesStuNote, true);
                } else {
                    // 本地不存在的
                    //此处判断isOpen主要依据老师端提问列表上收
                    if (userId != StuQuestionViewModel.getInstance().getUserId() && isOpen) {
                        addNewMessage();
                    }
                }
            }

            @Override
            protected void onQuesSmallClass(String quesId, String smallClassJson) {
                super.onQuesSmallClass(quesId, smallClassJson);
                QuesStuNote quesStuNote = getQuesNoteById(quesId);
                if (quesStuNote != null) {
                    // An empty payload keeps the current small-class list; a parse error prints
                    // the trace and also keeps it, yet listeners are still notified in both cases.
                    if (!TextUtils.isEmpty(smallClassJson)) {
                        try {
                            JSONArray jsonArray = new JSONArray(smallClassJson);
                            int size = jsonArray.length();
                            List<QuesStuNote.SmallClass> smallClassList = new ArrayList<>();
                            for (int i = 0; i < size; i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                QuesStuNote.SmallClass smallClass = new QuesStuNote.SmallClass();
                                // Each array entry supplies "time" and "url"; e.g. an array with
                                // one entry whose time is 30 yields one SmallClass with time 30.
                                smallClass.setTime(JSONUtil.getInt(jsonObject, "time"));
                                smallClass.setFileUrl(JSONUtil.getString(jsonObject, "url"));
                                smallClassList.add(smallClass);
                            }

                            quesStuNote.setSmallClassList(smallClassList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    doDataSingleChange(quesStuNote, true);
                }
            }
        });
    }

    /**
     * Can be null after clearAll() until init() runs again.
     */
    public List<QuesStuNote> getQuestionList() {
        return mOpenStuNoteList;
    }

    // 重新获取 下拉
    public void reGetQuesList() {
        // Page 1 makes getQuesList send an empty cursor, and the reply replaces the whole list.
        getQuesList(1);
    }

    // 加载更多
    public boolean getNextQuesList() {
        // Returns true whenever more pages exist, even if a request is already running and nothing
        // new is sent; false tells the UI to stop loading more.
        if (haveNextPage) {
            if (!isGetNext) {
                isGetNext = true;
                getQuesList(pageIndex + 1);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Later pages are fetched by cursor: the last held note's id and create time tell the server
     * where to continue; page 1 sends "" and 0, and a later page with an empty list sends a null
     * id and 0.
     */
    private void getQuesList(final int pageIndex) {
        long userId = StuQuestionViewModel.getInstance().getUserId();
        String classroomId = StuQuestionViewModel.getInstance().getClassroomId();

        QuesStuNote lastNote = null;
        if (mOpenStuNoteList != null && mOpenStuNoteList.size() != 0) {
            lastNote = mOpenStuNoteList.get(mOpenStuNoteList.size() - 1);
        }
        String quesId = null;
        if (pageIndex == 1) {
            quesId = "";
        } else {
            if (lastNote != null) {
                quesId = lastNote.getQuesId();
            }
        }

        long timeStamp = 0;
        if (pageIndex != 1 && lastNote != null) {
            timeStamp = lastNote.getCreateTime();
        }
        GetQuesListTask.getQuestionList(userId, classroomId, pageIndex, false, quesId, timeStamp,
                new GetQuesListTask.IGetQuesListener() {
                    @Override
                    public void onFail(String msg) {
                        // Cleared on failure so the next load-more can retry.
                        isGetNext = false;
                        doDataFail(msg);
                    }

                    @Override
                    public void onSuccess(List<QuesStuNote> dataList, int pageIndex,
                                          int total, boolean canSend, boolean open, int limitCount) {
                        isGetNext = false;
                        // The server's page index becomes the current page; e.g. page 2 of total 5
                        // leaves haveNextPage true, page 5 of 5 sets it false.
                        StuQuesOpenViewModel.this.pageIndex = pageIndex;
                        haveNextPage = pageIndex != total;
                        HLog.d("StuQuestionPresenter", "onSuccess: haveNextPage = " + haveNextPage
                                + " size = " + (dataList == null ? 0 : dataList.size()));
                        if (mOpenStuNoteList == null) {
                            mOpenStuNoteList = new Vector<>();
                        }

                        if (pageIndex == 1) {
                            // A refresh discards local entries and takes the server page as is.
                            mOpenStuNoteList = dataList;
                        } else if (dataList != null) {
                            // Appends only notes whose quesId is not already held, so overlapping
                            // pages or notes inserted meanwhile are not duplicated; each new note
                            // scans the whole list.
                            for (QuesStuNote quesStuNote : dataList) {
                                QuesStuNote oldQuesStuNote = null;
                                for (QuesStuNote temp : mOpenStuNoteList) {
                                    if (TextUtils.equals(temp.getQuesId(), quesStuNote.getQuesId())) {
                                        oldQuesStuNote = temp;
                                        break;
                                    }
                                }

                                if (oldQuesStuNote == null) {
                                    mOpenStuNoteList.add(quesStuNote);
                                }
                            }
                        }

                        // Persists the merged list and notifies data listeners.
                        doDataChange(mOpenStuNoteList);

                        // Each list response also carries the class config; StuQuestionViewModel
                        // only notifies when a value differs.
                        StuQuestionViewModel.getInstance().setConfig(canSend, open, limitCount);
                    }
                });
    }

    // 获取学生提问列表时 获取
    public QuesStuNote getQuesNoteById(String quesId) {
        // Linear search by quesId; returns null when the list is null or holds no match.
        if (mOpenStuNoteList != null) {
            for (QuesStuNote quesStuNote : mOpenStuNoteList) {
                if (TextUtils.equals(quesStuNote.getQuesId(), quesId)) {
                    return quesStuNote;
                }
            }
        }

        return null;
    }

    // 锁定 点击抢答
    public void setQuesToEdit(QuesStuNote quesStuNote) {
        // The note is locked to the current user locally and persisted before any server reply.
        quesStuNote.setLockUserId(StuQuestionViewModel.getInstance().getUserId());
        quesStuNote.setStatusToEdit();
        doDataSingleChange(quesStuNote, true);
    }

    // 发送vcnt 回答提问
    public void sendQuesNote(QuesStuNote quesStuNote, Bitmap screenShot, String paintStr, boolean isWebp) {
        // On success doSendResult marks the note complete for this user; send listeners get the
        // result either way.
        SendQuesNoteTask.sendQuesNote(quesStuNote, StuQuestionViewModel.getInstance().getUserId(),
                StuQuestionViewModel.getInstance().getUserName(), screenShot, paintStr, isWebp,
                (isSuccess, msg, quesStuNote1) -> doSendResult(isSuccess, msg, quesStuNote1));
    }

    public void giveUpQuestion(QuesStuNote quesStuNote) {
        // The note is marked given up and persisted first; the server call is skipped when
        // noNetWorkCheck() reports true, and its result is only logged, so the local state stays
        // given up whatever the server answers.
        quesStuNote.setStatusToGiveUp();
        doDataSingleChange(quesStuNote, true);

        if (!NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            QuesStuNetWork.getInstance().giveUpQuestion(StuQuestionViewModel.getInstance().getUserId(),
                    quesStuNote.getClassroomId(), quesStuNote.getQuesId(), new BaseRequestCallBack<String>() {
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

    public boolean downSmallClassFile(QuesStuNote quesStuNote, QuesStuNote.SmallClass smallClass) {
        // Returns true only when a download was started; an empty URL shows a toast and returns
        // false, while a failed network check returns false with no toast here.
        if (!TextUtils.isEmpty(smallClass.getFileUrl())) {
            if (!NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                DownSmallClassTask.downSmallClass(quesStuNote, smallClass, QuesNoteConfig.getSmallClassDir(),
                        (isSuccess, quesStuNote1, smallClass1, msg)-> doDownResult(isSuccess, quesStuNote1, smallClass1, msg));
                return true;
            }
        } else {
            UnifiedToast.showMsg("文件地址异常");
        }

        return false;
    }

    public void downPaintFile(QuesStuNote quesStuNote) {
        // Unlike small-class downloads, no network check is done before starting.
        DownPaintTask.downPaint(quesStuNote, QuesNoteConfig.getPaintDir(),
                (isSuccess, quesStuNote1, msg) -> doDownPaintResult(isSuccess, quesStuNote1, msg));
    }

    /**
     * After this, getQuestionList() returns null and no listener of this class receives events
     * until new ones are added.
     */
    public void clearAll() {
        mOpenStuNoteList = null;
        mDataHelper.clearListenerList();
        mNewMessageHelper.clearListenerList();
        mDownSmallClassHelper.clearListenerList();
        mDownPaintHelper.clearListenerList();
        mSendResultHelper.clearListenerList();
    }

    /**
     * Pass isUpdate false when the note is already stored another way, as after a paint download.
     */
    private void doDataSingleChange(QuesStuNote quesStuNote, boolean isUpdate) {
        if (isUpdate) {
            QuesStuDataModel.getInstance().updateQuesNote(quesStuNote);
        }
        mDataHelper.doDataSingleChange(quesStuNote);
    }

    private void doDataChange(List<QuesStuNote> dataList) {
        // The given list becomes the shared list before the data model sync and the listener
        // calls.
        mOpenStuNoteList = dataList;
        QuesStuDataModel.getInstance().insertOrDeleteMyQues(dataList);
        mDataHelper.doDataChange(dataList);
    }

    private void doDataFail(String msg) {
        mDataHelper.doDataFail(msg);
    }

    public void addOnDataListener(OnDataHelper.OnDataListener listener) {
        mDataHelper.addOnDataListener(listener);
    }

    public void removeOnDataListener(OnDataHelper.OnDataListener listener) {
        mDataHelper.removeOnDataListener(listener);
    }

    private void doNewMessage(int oldCount, int newCount) {
        mNewMessageHelper.doNewMessage(oldCount, newCount);
    }

    public void addOnNewMessageListener(OnNewMessageHelper.OnNewMessageListener listener) {
        mNewMessageHelper.addNewMessageListener(listener);
    }

    public void removeOnNewMessageListener(OnNewMessageHelper.OnNewMessageListener listener) {
        mNewMessageHelper.removeNewMessageListener(listener);
    }

    private void doDownResult(boolean isSuccess, QuesStuNote quesStuNote, QuesStuNote.SmallClass smallClass,
                              String msg) {
        // Only a successful download is persisted; listeners always get the result with the small
        // class concerned.
        if (isSuccess) {
            doDataSingleChange(quesStuNote, true);
        }
        mDownSmallClassHelper.doDownResult(isSuccess, smallClass, msg);
    }

    public void addOnDownSmallClassListener(OnDownSmallClassHelper.OnDownSmallClassListener listener) {
        mDownSmallClassHelper.addOnDownSmallClassListener(listener);
    }

    public void removeOnDownSmallClassListener(OnDownSmallClassHelper.OnDownSmallClassListener listener) {
        mDownSmallClassHelper.removeOnDownSmallClassListener(listener);
    }

    private void doDownPaintResult(boolean isSuccess, QuesStuNote quesStuNote, String msg) {
        if (isSuccess) {
            // updatePaintInfo stores the paint data, so the following change skips the full
            // updateQuesNote.
            QuesStuDataModel.getInstance().updatePaintInfo(quesStuNote);
            doDataSingleChange(quesStuNote,false);
        }
        mDownPaintHelper.doDownPaintResult(isSuccess, quesStuNote, msg);
    }

    public void addOnDownPaintListener(OnDownPaintHelper.OnDownPaintListener listener) {
        mDownPaintHelper.addOnDownPaintListener(listener);
    }

    public void removeOnDownPaintListener(OnDownPaintHelper.OnDownPaintListener listener) {
        mDownPaintHelper.removeOnDownPaintListener(listener);
    }

    private void doSendResult(boolean isSuccess, String msg, QuesStuNote quesStuNote) {
        if (isSuccess) {
            // Completion is recorded with this student's id before the note is persisted and
            // listeners are told.
            quesStuNote.setStatusToComplete(StuQuestionViewModel.getInstance().getUserId());
            doDataSingleChange(quesStuNote, true);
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
