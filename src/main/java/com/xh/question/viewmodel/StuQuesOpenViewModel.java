/*
 * Keeps the student's open question list as one shared instance: pages are fetched through
 * GetQuesListTask, merged into mOpenStuNoteList, and each change is pushed to listeners held in
 * helper objects. init must run before use; StuQuestionViewModel.init calls it after user,
 * classroom and data model are set up. IM events from StuQuesIMViewModel either update a listed
 * note in place, drop an answered one, or raise the new-message counter. Single-note changes go
 * through doDataSingleChange, which can also write to QuesStuDataModel, while whole-list changes
 * go through doDataChange, which replaces the held list reference. clearAll drops the list and
 * every listener.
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
import com.xh.questionstu.viewmodel.listener.OnNewMessageHelper;
import com.xh.questionstu.viewmodel.network.QuesStuNetWork;
import com.xh.questionstu.viewmodel.task.DownPaintTask;
import com.xh.question.viewmodel.task.DownSmallClassTask;
import com.xh.question.viewmodel.task.GetQuesListTask;
import com.xh.question.viewmodel.task.SendQuesNoteTask;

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
 * 学生端问题公开列表管理
 */
public class StuQuesOpenViewModel {
    /**
     * volatile lets double-checked locking hand other threads a fully built instance.
     */
    private static volatile StuQuesOpenViewModel instance = null;

    /**
     * Creates the instance lazily; the second null check inside the lock stops two threads that
     * both saw null from each creating one.
     */
    public static StuQuesOpenViewModel getInstance(){
        if (instance == null){
            synchronized (StuQuesOpenViewModel.class){
                if (instance == null){
                    instance = new StuQuesOpenViewModel();
                }
            }
        }
        return instance;
    }

    private StuQuesOpenViewModel(){}

    private OnDataHelper mDataHelper = new OnDataHelper();
    private OnDownSmallClassHelper mDownSmallClassHelper = new OnDownSmallClassHelper();
    private OnDownPaintHelper mDownPaintHelper = new OnDownPaintHelper();
    private OnNormalResultHelper mSendResultHelper = new OnNormalResultHelper();//问题保存提交结果
    private OnNewMessageHelper mNewMessageHelper = new OnNewMessageHelper();//新消息

    /**
     * Resets the new message count and paging state and registers the IM listener; a second call
     * keeps the listener already registered.
     */
    public void init(){
        newNoteCount = 0;

        initConfig();
        initListener();
    }

    /**
     * Replaced wholesale by page-1 loads and by doDataChange, and null after clearAll or when a
     * page-1 result is null, so readers here check for null.
     */
    private List<QuesStuNote> mOpenStuNoteList;//在问题列表的问题我的提问回答问题的更新需要同步数据
    private boolean haveNextPage;//是否拥有下一页数据
    private int pageIndex;//当前页数
    private boolean isGetNext;//是否正在加载下一页
    /**
     * Number of new questions from other users since the last clear; every change is reported with
     * both the old and new value.
     */
    private int newNoteCount;
    private boolean isListenerAdded;//IM监听是否已注册

    private void initConfig(){
        haveNextPage = false;
        isGetNext = false;
        pageIndex = 0;

        mOpenStuNoteList = QuesStuDataModel.getInstance().getOpenQuesStuNoteList();
    }

    /**
     * Notifies even when the count was already zero, as doNewMessage(0, 0).
     */
    public void clearNewNoteCount(){
        int old = this.newNoteCount;
        this.newNoteCount = 0;
        doNewMessage(old, this.newNoteCount);
    }

    public int getNewNoteCount(){
        return this.newNoteCount;
    }

    /**
     * For example, a count of 2 becomes 3 and listeners get doNewMessage(2, 3).
     */
    public void addNewMessage(){
        int old = this.newNoteCount;
        this.newNoteCount++;
        doNewMessage(old, this.newNoteCount);
    }

    /**
     * The flag keeps repeated init calls from registering a second IM listener; clearAll does not
     * reset it, so the first listener stays registered.
     */
    private void initListener(){
        if (isListenerAdded){
            return;
        }
        isListenerAdded = true;
        StuQuesIMViewModel.getInstance().addOnQuesMessageListener(new StuQuesIMViewModel.OnQuesMessageListener() {
            @Override
            protected void onQuesNew(String quesId, long senderId, boolean isNew) {
                super.onQuesNew(quesId, senderId, isNew);
                // Counts only new questions sent by someone other than the current user, and only
                // while sending questions is allowed.
                if (isNew){
                    if (senderId != StuQuestionViewModel.getInstance().getUserId()){
                        if (StuQuestionViewModel.getInstance().isCanSend()){//是否能够发送问题
                            addNewMessage();
                        }
                    }
                }
            }

            @Override
            protected void onQuesLock(String quesId, long senderId) {
                super.onQuesLock(quesId, senderId);
                // Notes not in the current list are ignored; a listed note is marked as locked by
                // the sender and persisted.
                QuesStuNote note = getQuesNoteById(quesId);
                if (note != null){
                    note.setLockUserId(senderId);
                    note.setStatusToEdit();
                    doDataSingleChange(note, true);
                }
            }

            @Override
            protected void onQuesAnswered(String quesId, String senderId, String answerId, String userName) {
                super.onQuesAnswered(quesId, senderId, answerId, userName);
                QuesStuNote note = getQuesNoteById(quesId);
                if (note != null){
                    // Builds a copy without the answered note and hands it to doDataChange, which
                    // makes the copy the held list, so the old list object is never changed.
                    List<QuesStuNote> noteList = new Vector<>();
                    noteList.addAll(mOpenStuNoteList);
                    noteList.remove(note);
                    doDataChange(noteList);
                }
            }

            @Override
            protected void onQuesUnLock(String quesId, int status) {
                super.onQuesUnLock(quesId, status);
                QuesStuNote note = getQuesNoteById(quesId);
                if (note != null){
                    // A lock user id of 0 marks the note as unlocked, and the status comes from
                    // the event.
                    note.setLockUserId(0);
                    note.setQuestionStatus(status);
                    doDataSingleChange(note, true);
                }
            }

            @Override
            protected void onQuesReSend(String quesId, String msgInfo, String paintInfo, long senderId, boolean isNew) {
                super.onQuesReSend(quesId, msgInfo, paintInfo, senderId, isNew);
                QuesStuNote note = getQuesNoteById(quesId);
                if (note != null){
                    // The listed note goes back to the gettable state with the new image and paint
                    // URLs; clearing the local paint path stops it from pointing at the file of
                    // the earlier paint.
                    note.setStatusToCanGet();
                    note.setImgUrl(msgInfo);
                    note.setPaintUrl(paintInfo);
                    note.setPaintPath(null);
                    doDataSingleChange(note, true);
                } else {
                    if (senderId != StuQuestionViewModel.getInstance().getUserId()){
                        if (isNew){
                            addNewMessage();
                        }
                    }
                }
            }

            @Override
            protected void onQuesSmallClass(String quesId, String url) {
                super.onQuesSmallClass(quesId, url);
                QuesStuNote note = getQuesNoteById(quesId);
                if (note != null){
                    // The url string is a JSON array of objects with "time" and "url"; on a parse
                    // error the old small-class list is kept, yet listeners are still told and the
                    // note saved.
                    if (!TextUtils.isEmpty(url)){
                        try {
                            JSONArray jsonArray = new JSONArray(url);
                            int len = jsonArray.length();
                            List<QuesStuNote.SmallClass> smallClassList = new ArrayList<>();
                            for (int i = 0; i < len; i++){
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                QuesStuNote.SmallClass smallClass = new QuesStuNote.SmallClass();
                                smallClass.setTime(JSONUtil.getInt(jsonObject, "time"));
                                smallClass.setFileUrl(JSONUtil.getString(jsonObject, "url"));
                                smallClassList.add(smallClass);
                            }
                            note.setSmallClassList(smallClassList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    doDataSingleChange(note, true);
                }
            }
        });
    }
    /**获取当前列表数据*/
    public List<QuesStuNote> getQuestionList(){
        return mOpenStuNoteList;
    }

    /**获取数据接口，重新加载列表*/
    public void reGetQuesList() {
        // Page 1 always restarts the cursor, so the list is replaced rather than merged.
        getQuesList(1);
    }
    /**获取数据接口，加载下一页*/
    public boolean getNextQuesList(){
        if (haveNextPage){
            if (!isGetNext){
                isGetNext = true;
                getQuesList(pageIndex + 1);
            }
            return true;
        }
        return false;
    }

    /**
     * The cursor is the id and creation time of the last listed note; page 1 sends "" and 0, and a
     * later page with an empty list sends a null id and 0.
     */
    private void getQuesList(int pageIndex) {
        long userId = StuQuestionViewModel.getInstance().getUserId();
        String classId = StuQuestionViewModel.getInstance().getClassroomId();
        QuesStuNote note = null;
        if (mOpenStuNoteList != null && mOpenStuNoteList.size() != 0){
            note = mOpenStuNoteList.get(mOpenStuNoteList.size() - 1);
        }
        String quesId = null;
        if (pageIndex == 1){
            quesId = "";
        } else {
            if (note != null){
                quesId = note.getQuesId();
            }
        }
        GetQuesListTask.getQuestionList(userId, classId, pageIndex, false, quesId, pageIndex == 1 || note == null ? 0 : note.getCreateTime(),
                new GetQuesListTask.IGetQuesListener() {
                    @Override
                    public void onFail(String message) {
                        isGetNext = false;
                        doDataFail(message);
                    }

                    @Override
                    public void onSuccess(List<QuesStuNote> list, int pageIndex, int PageLength, boolean isSendQuestion, boolean isOpenQuestion, int limitNum) {
                        // Clearing the flag here lets the next getNextQuesList call start a new
                        // request.
                        isGetNext = false;
                        StuQuesOpenViewModel.this.pageIndex = pageIndex;
                        // The server's page index becomes the current one; page 2 of a page length
                        // of 5 leaves more pages, and page 5 of 5 ends paging.
                        haveNextPage = pageIndex != PageLength;
                        HLog.d("StuQuestionPresenter", "onSuccess: haveNextPage = " + haveNextPage + " size = " + (list != null ? list.size() : 0));
                        // Ensures a list exists to merge into on later pages.
                        if (mOpenStuNoteList == null){
                            mOpenStuNoteList = new Vector<>();
                        }
                        if (pageIndex == 1){
                            // Page 1 takes the returned list as is, which may be null.
                            mOpenStuNoteList = list;
                        } else {
                            if (list != null){
                                // Later pages are appended, skipping any note whose quesId is
                                // already listed, so an overlapping page adds no duplicates.
                                for (QuesStuNote note1 : list){
                                    QuesStuNote result = null;
                                    for (QuesStuNote note2 : mOpenStuNoteList){
                                        if (TextUtils.equals(note2.getQuesId(), note1.getQuesId())){
                                            result = note2;
                                            break;
                                        }
                                    }
                                    if (result == null){
                                        mOpenStuNoteList.add(note1);
                                    }
                                }
                            }
                        }
                        doDataChange(mOpenStuNoteList);
                        //同步问题配置
                        StuQuestionViewModel.getInstance().setConfig(isSendQuestion, isOpenQuestion, limitNum);
                    }
                });
    }

    /**
     * Linear search returning the first note with a matching id, or null when the list is null or
     * has no match.
     */
    public QuesStuNote getQuesNoteById(String quesId){
        if (mOpenStuNoteList != null){
            for (QuesStuNote note : mOpenStuNoteList){
                if (TextUtils.equals(note.getQuesId(), quesId)){
                    return note;
                }
            }
        }
        return null;
    }

    /**
     * Marks the note as locked by the current user and persists it locally; no network request is
     * made here.
     */
    public void setQuesToEdit(QuesStuNote note){
        note.setLockUserId(StuQuestionViewModel.getInstance().getUserId());
        note.setStatusToEdit();
        doDataSingleChange(note, true);
    }

    /**主动保存提交*/
    public void sendQuesNote(QuesStuNote note, Bitmap bitmap, String paintPath, boolean isChangeType){
        // On success doSendResult marks the note complete before the send-result listeners are
        // told.
        SendQuesNoteTask.sendQuesNote(note, StuQuestionViewModel.getInstance().getUserId(), StuQuestionViewModel.getInstance().getUserName(), bitmap, paintPath, isChangeType, (success, result, infoNote) -> {
            doSendResult(success, result, infoNote);
        });
    }

    /**主动放弃问题*/
    public void giveUpQuestion(QuesStuNote note){
        // The give-up state is applied and persisted before any request, so it holds locally even
        // without a network; the server callbacks only log.
        note.setStatusToGiveUp();
        doDataSingleChange(note, true);

        if(!NetWorkCheckHelper.getInstance().noNetWorkCheck()){
            QuesStuNetWork.getInstance().giveUpQuestion(StuQuestionViewModel.getInstance().getUserId(), note.getClassroomId(), note.getQuesId(), new BaseRequestCallBack<String>() {
                @Override
                public void successCallBack(String s) {
                    HLog.d("TeaQuestionPresenter", "successCallBack: s = " + s);
                }

                @Override
                public void failedCallBack(int code, String msg) {
                    HLog.e("TeaQuestionPresenter", "failedCallBack: msg = " + msg + " code = " + code);
                }
            });
        }
    }

    /**
     * Returns true only when a download was started; an empty file URL shows a toast, and if
     * noNetWorkCheck reports true nothing is started, both returning false.
     */
    public boolean downSmallClassFile(QuesStuNote note, QuesStuNote.SmallClass smallClass){
        if (TextUtils.isEmpty(smallClass.getFileUrl())){
            UnifiedToast.showMsg("文件地址异常");
        } else {
            if(!NetWorkCheckHelper.getInstance().noNetWorkCheck()){
                DownSmallClassTask.downSmallClass(note, smallClass, QuesNoteConfig.getSmallClassDir(), (success, infoNote, smallClass1, path) -> {
                    doDownResult(success, infoNote, smallClass1, path);
                });
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike the small-class download, no network check is made before starting.
     */
    public void downPaintFile(QuesStuNote note){
        DownPaintTask.downPaint(note, QuesNoteConfig.getPaintDir(), (success, infoNote, path) -> {
            doDownPaintResult(success, infoNote, path);
        });
    }

    /**
     * Counters, paging state and isListenerAdded are left as they are; only the list and listener
     * lists are cleared.
     */
    public void clearAll(){
        mOpenStuNoteList = null;

        mDataHelper.clearListenerList();
        mNewMessageHelper.clearListenerList();
        mDownSmallClassHelper.clearListenerList();
        mDownPaintHelper.clearListenerList();
        mSendResultHelper.clearListenerList();
    }

    /*------------------分割线，列表数据回调---------------------*/
    private void doDataSingleChange(QuesStuNote note, boolean isSaveDB){
        // Callers that already saved the note another way pass false to skip the full database
        // update.
        if (isSaveDB){
            QuesStuDataModel.getInstance().updateQuesNote(note);
        }
        mDataHelper.doDataSingleChange(note);
    }

    private void doDataChange(List<QuesStuNote> list){
        // Replaces the held list with the given one and lets the data model insert or delete its
        // stored questions to match.
        this.mOpenStuNoteList = list;
        QuesStuDataModel.getInstance().insertOrDeleteMyQues(list);
        mDataHelper.doDataChange(list);
    }

    private void doDataFail(String message){
        mDataHelper.doDataFail(message);
    }

    public void addOnDataListener(OnDataHelper.OnDataListener onDataListener){
        mDataHelper.addOnDataListener(onDataListener);
    }

    public void removeOnDataListener(OnDataHelper.OnDataListener onDataListener){
        mDataHelper.removeOnDataListener(onDataListener);
    }

    /*------------------分割线，新消息回调---------------------*/
    private void doNewMessage(int oldCount, int newCount){
        mNewMessageHelper.doNewMessage(oldCount, newCount);
    }

    public void addOnNewMessageListener(OnNewMessageHelper.OnNewMessageListener listener){
        mNewMessageHelper.addNewMessageListener(listener);
    }

    public void removeOnNewMessageListener(OnNewMessageHelper.OnNewMessageListener listener){
        mNewMessageHelper.removeNewMessageListener(listener);
    }

    /*------------------分割线，知识点文件下载结果---------------------*/
    private void doDownResult(boolean success, QuesStuNote infoNote, QuesStuNote.SmallClass smallClass, String path) {
        // Only a successful download persists the note, but the listeners hear the result either
        // way.
        if (success){
            doDataSingleChange(infoNote, true);
        }
        mDownSmallClassHelper.doDownResult(success, smallClass, path);
    }

    public void addOnDownSmallClassListener(OnDownSmallClassHelper.OnDownSmallClassListener onDownSmallClassListener){
        mDownSmallClassHelper.addOnDownSmallClassListener(onDownSmallClassListener);
    }

    public void removeOnDownSmallClassListener(OnDownSmallClassHelper.OnDownSmallClassListener onDownSmallClassListener){
        mDownSmallClassHelper.removeOnDownSmallClassListener(onDownSmallClassListener);
    }
    /*------------------分割线，批注文件下载结果---------------------*/
    private void doDownPaintResult(boolean success, QuesStuNote infoNote, String path) {
        // The paint fields are saved through updatePaintInfo, so the full update in
        // doDataSingleChange is skipped.
        if (success){
            QuesStuDataModel.getInstance().updatePaintInfo(infoNote);
            doDataSingleChange(infoNote, false);
        }
        mDownPaintHelper.doDownPaintResult(success, infoNote, path);
    }

    public void addOnDownPaintListener(OnDownPaintHelper.OnDownPaintListener onDownPaintListener){
        mDownPaintHelper.addOnDownPaintListener(onDownPaintListener);
    }

    public void removeOnDownPaintListener(OnDownPaintHelper.OnDownPaintListener onDownPaintListener){
        mDownPaintHelper.removeOnDownPaintListener(onDownPaintListener);
    }

    /*------------------分割线，问题提交结果---------------------*/
    private void doSendResult(boolean success, String result, QuesStuNote infoNote) {
        // A successful send marks the note complete for the current user and persists it.
        if (success){
            infoNote.setStatusToComplete(StuQuestionViewModel.getInstance().getUserId());
            doDataSingleChange(infoNote, true);
        }
        mSendResultHelper.doResult(success, result);
    }

    public void addOnSendResultListener(OnNormalResultHelper.OnResultListener onResultListener){
        mSendResultHelper.addResultListener(onResultListener);
    }

    public void removeOnSendResultListener(OnNormalResultHelper.OnResultListener onResultListener){
        mSendResultHelper.removeResultListener(onResultListener);
    }
}
