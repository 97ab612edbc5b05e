/*
 * Holds the student's own question list in one shared instance and loads it from the server one
 * page at a time. It also updates single notes when question messages arrive: lock, unlock,
 * answered, resend and small-class data. Each change is written to QuesStuDataModel and then sent
 * to data listeners through OnDataHelper, while send, small-class download and paint download
 * results go to their own listener helpers. init must run first: it resets paging, takes the
 * stored list from the data model and registers the message listener. User id, user name and
 * classroom id come from StuQuestionViewModel, which also gets the send/reply config from each
 * successful page load.
 */
package com.xh.question.viewmodel;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.questionstu.data.QuesStuDataModel;
import com.xh.questionstu.data.bean.QuesStuNote;
import com.xh.question.viewmodel.config.QuesNoteConfig;
import com.xh.questionstu.viewmodel.listener.OnDataHelper;
import com.xh.questionstu.viewmodel.listener.OnDownPaintHelper;
import com.xh.questionstu.viewmodel.listener.OnDownSmallClassHelper;
import com.xh.questionstu.viewmodel.network.QuesStuNetWork;
import com.xh.questionstu.viewmodel.task.DownPaintTask;
import com.xh.question.viewmodel.task.DownSmallClassTask;
import com.xh.question.viewmodel.task.GetQuesListTask;
import com.xh.question.viewmodel.task.SendQuesNoteTask;
import com.xh.question.viewmodel.utils.ParseQuesUtil;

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
 * One instance serves the whole process, so the list, the paging flags and the four listener
 * helpers are shared by every caller.
 */
public class StuQuesMyViewModel {

    // 单例对象
    private static volatile StuQuesMyViewModel instance = null;
    // 初始化
    public static StuQuesMyViewModel getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two racing threads from both constructing it; the volatile field keeps
        // other threads from seeing a half-built object.
        if (instance == null) {
            synchronized (StuQuesMyViewModel.class) {
                if (instance == null) {
                    instance = new StuQuesMyViewModel();
                }
            }
        }
        return instance;
    }
    private StuQuesMyViewModel(){}

    /**
     * initConfig runs before initListener so paging state and the list are set before any message
     * can be handled. Each call passes a new listener object to addOnQuesMessageListener.
     */
    public void init() {
        initConfig();
        initListener();
    }

    /**
     * Set after each successful load: true when the returned page index differs from the total
     * page count.
     */
    private boolean haveNextPage;  // 是否还有下一页
    /**
     * Blocks a second next-page request while one is running; both onSuccess and onFail clear it.
     */
    private boolean isGetNext;  // 是否正在获取下一页

    // 最后一页的页码
    private int pageIndex;

    /**
     * May be swapped for a different list object by doDataChange or a page-1 load, so callers
     * holding an old reference from getQuestionList can end up with a stale list.
     */
    private List<QuesStuNote> mMyStuNoteList;

    /**
     * Starting at page 0 with haveNextPage false makes getNextQuesList return false until a page
     * load succeeds.
     */
    private void initConfig() {
        haveNextPage = false;
        isGetNext = false;
        pageIndex = 0;
        mMyStuNoteList = QuesStuDataModel.getInstance().getMyQuesStuNoteList();
    }

    private void initListener() {
        // Each callback first calls super, then looks the question up in the local list; messages
        // for questions not in this list are ignored.
        StuQuesIMViewModel.getInstance().addOnQuesMessageListener(new StuQuesIMViewModel.OnQuesMessageListener() {

            @Override
            protected void onQuesLock(String quesId, long userId) {
                super.onQuesLock(quesId, userId);
                QuesStuNote note = getQuesNoteById(quesId);
                if (note != null) {
                    // The note records who holds the lock and moves to edit status; the change is
                    // saved to the data model and broadcast.
                    note.setLockUserId(userId);
                    note.setStatusToEdit();
                    doDataSingleChange(note, true);
                }
            }

            @Override
            protected void onQuesUnLock(String quesId, int quesStatus) {
                super.onQuesUnLock(quesId, quesStatus);
                QuesStuNote note = getQuesNoteById(quesId);
                if (note != null) {
                    // A lock user id of 0 marks the question as unlocked; the status comes from
                    // the message.
                    note.setLockUserId(0);
                    note.setQuestionStatus(quesStatus);
                    doDataSingleChange(note, true);
                }
            }


            @Override
            protected void onQuesAnswered(String quesId, String answerNames, String drawImgUrl, String paintFileUrl) {
                super.onQuesAnswered(quesId, answerNames, drawImgUrl, paintFileUrl);
                QuesStuNote note = getQuesNoteById(quesId);
                if (note != null) {
                    note.setStatusToHaveReply();

                    // 处理接收到的导师姓名
                    if (!TextUtils.isEmpty(answerNames)) {
                        // Incoming names are merged with the note's existing names by
                        // filterAnswerName; an empty incoming value leaves the old names in place.
                        note.setAnswerNames(ParseQuesUtil.filterAnswerName(answerNames, note.getAnswerNames()));
                    }

                    note.setImgUrl(drawImgUrl);

                    // 更新paintFileUrl，并重置paintPath
                    note.setPaintUrl(paintFileUrl);
                    // The local paint file path is cleared when the paint URL changes, so the note
                    // no longer points at a file fetched for the old URL.
                    note.setPaintPath(null);

                    doDataSingleChange(note, true);
                }
            }


            @Override
            protected void onQuesReSend(String quesId, String drawImgUrl, String paintFileUrl, long sendUserId, boolean quenchAllPaint) {
                super.onQuesReSend(quesId, drawImgUrl, paintFileUrl, sendUserId, quenchAllPaint);
                QuesStuNote note = getQuesNoteById(quesId);
                if (note != null) {
                    note.setStatusToCanGet();
                    note.setImgUrl(drawImgUrl);

                    // 更新paintFileUrl，并重置paintPath
                    note.setPaintUrl(paintFileUrl);
                    // Same reset as for an answer: the new paint URL is stored and the old local
                    // path is cleared.
                    note.setPaintPath(null);

                    doDataSingleChange(note, true);
                }
            }

            @Override
            protected void onQuesSmallClass(String quesId, String smallClassData) {
                super.onQuesSmallClass(quesId, smallClassData);
                QuesStuNote note = getQuesNoteById(quesId);
                // The data must be a JSON array of objects, each with "time" and "url", e.g.
                // [{"time":30,"url":"a"}] gives one SmallClass with time 30. The new list replaces
                // the note's list only after every element parses; a JSONException leaves the note
                // unchanged.
                if (note != null && !TextUtils.isEmpty(smallClassData)) {
                    try {

                        JSONArray array = new JSONArray(smallClassData);
                        int length = array.length();
                        List<QuesStuNote.SmallClass> list = new ArrayList<>();
                        for (int i = 0; i < length; i++) {
                            JSONObject object = array.getJSONObject(i);

                            QuesStuNote.SmallClass smallClass = new QuesStuNote.SmallClass();
                            int time = JSONUtil.getInt(object, "time");
                            smallClass.setTime(time);

                            String url = JSONUtil.getString(object, "url");
                            smallClass.setFileUrl(url);

                            list.add(smallClass);
                        }

                        // 刷新
                        note.setSmallClassList(list);
                        doDataSingleChange(note, true);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取问题列表
     *
     * @return
     */
    public List<QuesStuNote> getQuestionList() {
        // Returns the field itself, not a copy, and may return null before init or after clearAll.
        return mMyStuNoteList;
    }

    /**
     * 重新获取问题列表
     */
    public void reGetQuesList() {
        // Page 1 requests reset the cursor, and a successful reply replaces the whole list.
        getQuesList(1);
    }

    /**
     * 添加一条提问消息
     * @param jsonObj
     */
    public void addSelfQuesNote(JSONObject jsonObj) {
        try {
            // On a parse failure the list is left as it was. On success the note goes in at index
            // 0, so the newest question is first, and doDataChange saves and broadcasts the whole
            // list.
            QuesStuNote note = ParseQuesUtil.genQuesStuNote(jsonObj);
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
     * 获取下一页问题列表
     *
     * @return
     */
    public boolean getNextQuesList() {
        // Returns true whenever more pages exist, even when a request is already running and no
        // new one is made; false only means the last page has been reached.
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
     * 获取问题列表
     *
     * @param pageNo         页码, not zero
     */
    private void getQuesList(final int pageNo) {
        long userId = StuQuestionViewModel.getInstance().getUserId();
        String classroomId = StuQuestionViewModel.getInstance().getClassroomId();

        // The last local note is the paging cursor sent to the server.
        QuesStuNote lastNote = null;
        if (mMyStuNoteList != null && mMyStuNoteList.size() != 0) {
            lastNote = mMyStuNoteList.get(mMyStuNoteList.size() - 1);
        }

        boolean hasOtherOne = true;
        String lastQuesId = null;
        // Page 1 sends an empty id and createTime 0. Later pages send the last note's id and
        // createTime, or null and 0 when the local list is empty.
        if (pageNo == 1) {
            lastQuesId = "";
        } else if (lastNote != null) {
            lastQuesId = lastNote.getQuesId();
        }

        long createTime = 0;
        if (pageNo != 1 && lastNote != null) {
            createTime = lastNote.getCreateTime();
        }

        GetQuesListTask.getQuestionList(userId, classroomId, pageNo,
                hasOtherOne, lastQuesId, createTime,
                new GetQuesListTask.IGetQuesListener() {
                    @Override
                    public void onFail(String msg) {
                        isGetNext = false;

                        doDataFail(msg);
                    }

                    @Override
                    public void onSuccess(List<QuesStuNote> list,
                                          int pageIndex,
                                          int totalPage,
                                          boolean hasSend,
                                          boolean hasReply,
                                          int limitCount) {
                        isGetNext = false;
                        // The callback's pageIndex parameter hides the field, so the outer this is
                        // needed to store it.
                        StuQuesMyViewModel.this.pageIndex = pageIndex;
                        // For example, page 2 of 5 leaves haveNextPage true, and page 5 of 5 sets
                        // it false.
                        haveNextPage = (pageIndex != totalPage);

                        if (mMyStuNoteList == null) {
                            mMyStuNoteList = new Vector<>();
                        }
                        // The first page replaces the local list with the server list, which may
                        // be null. Later pages are merged into the current list.
                        if (pageIndex == 1) {  // 获取第一页。那么全部刷新
                            mMyStuNoteList = list;

                        } else {
                            // 分页时，防止出现获取下一页时，第一条数据重复的异常情况
                            if (list != null) {
                                // Each server note is compared by quesId with every local note;
                                // only ids not yet present are appended, and existing local notes
                                // are kept unchanged. For example, if the local list ends with Q10
                                // and the server returns Q10 and Q11, only Q11 is added.
                                for (QuesStuNote serverNote : list) {
                                    QuesStuNote localNote = null;
                                    for (QuesStuNote note : mMyStuNoteList) {
                                        if (TextUtils.equals(note.getQuesId(), serverNote.getQuesId())) {
                                            localNote = note;
                                            break;
                                        }
                                    }
                                    if (localNote == null) {
                                        mMyStuNoteList.add(serverNote);
                                    }
                                }
                            }
                        }
                        // Runs for merged pages too, so the full list is saved again and every
                        // data listener gets it.
                        doDataChange(mMyStuNoteList);

                        // 放入QuestionViewModel中，做配置用
                        StuQuestionViewModel.getInstance().setConfig(hasSend, hasReply, limitCount);
                    }
                });
    }

    /**
     * 根据问题Id，获取一个问题
     * @param quesId
     * @return
     */
    public QuesStuNote getQuesNoteById(String quesId) {
        // Linear search that returns the first note with an equal id; null when the list is null
        // or there is no match.
        if (mMyStuNoteList != null) {
            for (QuesStuNote note : mMyStuNoteList) {
                if (TextUtils.equals(note.getQuesId(), quesId)) {
                    return note;
                }
            }
        }
        return null;
    }

    /**
     * 编辑对应的问题
     * @param quesNote
     */
    public void setQuesToEdit(QuesStuNote quesNote) {
        // Locks the note to the current user and puts it in edit status locally only; no request
        // is made here.
        long userId = StuQuestionViewModel.getInstance().getUserId();
        quesNote.setLockUserId(userId);
        quesNote.setStatusToEdit();
        doDataSingleChange(quesNote, true);
    }

    /**
     * 发送问题狙击
     * @param quesNote  对应的问题
     * @param bitmap    答疑窗画片
     * @param paintPath 答疑窗画片文件路径
     * @param isRaiseHand 是否举手
     */
    public void sendQuesNote(final QuesStuNote quesNote,
                             Bitmap bitmap,
                             String paintPath,
                             boolean isRaiseHand) {
        long userId = StuQuestionViewModel.getInstance().getUserId();
        String userName = StuQuestionViewModel.getInstance().getUserName();
        // The outcome comes back through doSendResult, which updates the note only on success.
        SendQuesNoteTask.sendQuesNote(quesNote,
                userId,
                userName,
                bitmap,
                paintPath,
                isRaiseHand,
                (result, resultMsg, quesStuNote) -> doSendResult(result, resultMsg, quesStuNote)
        );
    }



    /**
     * 放弃答疑
     * @param quesNote
     */
    public void giveUpQuestion(final QuesStuNote quesNote) {
        // The give-up status is set, saved and broadcast before any request, so it holds even when
        // the request is skipped or fails.
        quesNote.setStatusToGiveUp();
        doDataSingleChange(quesNote, true);

        // The server call is made only when noNetWorkCheck() returns false. The callbacks only
        // write to the log, and a failure does not undo the local status.
        if (!NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            long userId = StuQuestionViewModel.getInstance().getUserId();
            String classroomId = quesNote.getClassroomId();
            String quesId = quesNote.getQuesId();
            QuesStuNetWork.getInstance().giveUpQuestion(userId, classroomId, quesId, new BaseRequestCallBack<String>() {
                @Override
                public void successCallBack(String s) {
                    HLog.d("TeaQuestionPresenter", "successCallBack: s = " + s);
                }

                @Override
                public void failedCallBack(int code, String s) {
                    HLog.e("TeaQuestionPresenter", "failedCallBack: msg = " + s + " code = " + code);

                }
            });
        }
    }

    /**
     * 答疑时间对应的文件下载
     * @param quesNote
     * @param smallClass
     * @return
     */
    public boolean downSmallClassFile(final QuesStuNote quesNote, final QuesStuNote.SmallClass smallClass) {
        // An empty file URL shows a toast and returns false without starting a download.
        if (TextUtils.isEmpty(smallClass.getFileUrl())) {
            UnifiedToast.showMsg("文件地址异常");
            return false;

        } else {
            // true means the download was started, not that it finished; the result arrives later
            // through doDownResult. false is returned when the network check blocks it.
            if (!NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                String formatDir = QuesNoteConfig.getSmallClassDir();
                DownSmallClassTask.downSmallClass(quesNote,
                        smallClass,
                        formatDir,
                        (result, quesStuNote, smallClass1, resultMsg) ->doDownResult(result, quesStuNote, smallClass1, resultMsg)
                );
                return true;
            }
            return false;
        }
    }

    /**
     * 下载画笔对应的文件
     * @param quesNote
     */
    public void downPaintFile(final QuesStuNote quesNote) {
        // Unlike the small-class download, no network check is done here; the result comes back
        // through doDownPaintResult.
        DownPaintTask.downPaint(quesNote,
                QuesNoteConfig.getPaintDir(),
                (result, quesStuNote, resultMsg) -> doDownPaintResult(result, quesStuNote, resultMsg)
        );
    }

    /**
     * 清空数据
     */
    public void clearAll() {
        // Only the list and the four listener helpers are cleared; the paging flags stay as they
        // were until init runs initConfig again.
        mMyStuNoteList = null;

        mDataHelper.clearListenerList();
        mDownSmallClassHelper.clearListenerList();
        mDownPaintHelper.clearListenerList();
        mSendResultHelper.clearListenerList();
    }

    /*=============================================数据更新===================================================*/

    private OnDataHelper mDataHelper = new OnDataHelper();

    /**
     * Callers pass false when they have already saved the note another way, as the paint download
     * does.
     */
    private void doDataSingleChange(QuesStuNote note, boolean saveDataModel) {
        if (saveDataModel) {
            QuesStuDataModel.getInstance().updateQuesNote(note);
        }

        mDataHelper.doDataSingleChange(note);
    }

    private void doDataChange(List<QuesStuNote> list) {
        // Replaces the field with the given list, so whatever list is passed in becomes the shared
        // list.
        mMyStuNoteList = list;
        // The whole list is handed to insertOrDeleteMyQues before listeners hear about the change.
        QuesStuDataModel.getInstance().insertOrDeleteMyQues(list);

        mDataHelper.doDataChange(list);
    }

    private void doDataFail(String msg) {
        mDataHelper.doDataFail(msg);
    }

    /**
     * 添加对应数据的监听事件
     * @param listener
     */
    public void addOnDataListener(OnDataHelper.OnDataListener listener) {
        mDataHelper.addOnDataListener(listener);
    }

    /**
     * 删除对应数据的监听事件
     * @param listener
     */
    public void removeOnDataListener(OnDataHelper.OnDataListener listener) {
        mDataHelper.removeOnDataListener(listener);
    }

    /*===================================================小课堂下载====================================================*/

    private OnDownSmallClassHelper mDownSmallClassHelper = new OnDownSmallClassHelper();

    /**
     * The note is saved and broadcast only when the download succeeds, but small-class listeners
     * are told the result in both cases.
     */
    private void doDownResult(boolean result,
                              QuesStuNote note,
                              QuesStuNote.SmallClass smallClass,
                              String resultMsg) {
        if (result) {
            doDataSingleChange(note, true);
        }
        mDownSmallClassHelper.doDownResult(result, smallClass, resultMsg);
    }

    /**
     * 添加下载小课堂文件监听事件
     * @param listener
     */
    public void addOnDownSmallClassListener(OnDownSmallClassHelper.OnDownSmallClassListener listener) {
        mDownSmallClassHelper.addOnDownSmallClassListener(listener);
    }

    /**
     * 删除下载小课堂文件监听事件
     * @param listener
     */
    public void removeOnDownSmallClassListener(OnDownSmallClassHelper.OnDownSmallClassListener listener) {
        mDownSmallClassHelper.removeOnDownSmallClassListener(listener);
    }

    /*====================================================画笔下载==================================================*/

    private OnDownPaintHelper mDownPaintHelper = new OnDownPaintHelper();

    /**
     * On success the paint info is saved through updatePaintInfo, so doDataSingleChange is called
     * with false to skip the general note update.
     */
    private void doDownPaintResult(boolean result, QuesStuNote quesStuNote, String resultMsg) {
        if (result) {
            QuesStuDataModel.getInstance().updatePaintInfo(quesStuNote);
            doDataSingleChange(quesStuNote, false);
        }
        mDownPaintHelper.doDownPaintResult(result, quesStuNote, resultMsg);
    }

    /**
     * 添加画笔文件下载的监听事件
     * @param listener
     */
    public void addOnDownPaintListener(OnDownPaintHelper.OnDownPaintListener listener) {
        mDownPaintHelper.addOnDownPaintListener(listener);
    }

    /**
     * 删除画笔文件下载的监听事件
     * @param listener
     */
    public void removeOnDownPaintListener(OnDownPaintHelper.OnDownPaintListener listener) {
        mDownPaintHelper.removeOnDownPaintListener(listener);
    }

    /*======================================================发送=====================================================*/

    private OnNormalResultHelper mSendResultHelper = new OnNormalResultHelper();  // 发送监听辅助类

    /**
     * On success the note is marked complete for the current user, then saved and broadcast. Send
     * listeners get the result and message either way.
     */
    private void doSendResult(boolean result, String msg, QuesStuNote note) {
        if (result) {
            long userId = StuQuestionViewModel.getInstance().getUserId();
            note.setStatusToComplete(userId);

            doDataSingleChange(note, true);
        }
        mSendResultHelper.doResult(result, msg);
    }

    /**
     * 添加发送结果的监听
     *
     * @param listener
     */
    public void addOnSendResultListener(OnNormalResultHelper.OnResultListener listener) {
        mSendResultHelper.addResultListener(listener);
    }

    /**
     * 删除发送结果的监听
     *
     * @param listener
     */
    public void removeOnSendResultListener(OnNormalResultHelper.OnResultListener listener) {
        mSendResultHelper.removeResultListener(listener);
    }
}
