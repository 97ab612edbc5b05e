/*
 * Keeps one student's note pages for the current classroom as a single shared instance, and
 * coordinates saving them locally, syncing them with the server, deleting, sending and previewing
 * history notebooks. init loads the page list from NoteDataModel and asks the server for the page
 * count. checkSync and syncNote compare the local list with server data through CheckSyncTask and
 * SyncNoteTask, then post results to the main thread through Utils.sHandler, where mNoteBeanList
 * and the compareNoteList snapshot are replaced and the helper objects notify their registered
 * listeners. Fields such as mNoteBeanList, compareNoteList, the pending-note wait fields and the
 * static MAX_PAGE_NUMBER are shared by every path. init must run before the other methods, and
 * clearAll resets the state and the listener lists.
 */
package com.xh.notestu.viewmodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.convert.ConvertWebpTools;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.notestu.NoteManager;
import com.xh.notestu.data.NoteDataModel;
import com.xh.notestu.data.bean.NoteBean;
import com.xh.notestu.data.bean.NoteImgBean;
import com.xh.notestu.data.utils.ParseNoteUtil;
import com.xh.notestu.viewmodel.config.NoteConfig;
import com.xh.notestu.viewmodel.listener.OnCheckSyncHelper;
import com.xh.notestu.viewmodel.listener.OnDoDeleteNoteActionHelper;
import com.xh.notestu.viewmodel.listener.OnHistoryNotePreviewModeHelper;
import com.xh.notestu.viewmodel.listener.OnImgPaintHelper;
import com.xh.notestu.viewmodel.listener.OnNodeDeleteHelper;
import com.xh.notestu.viewmodel.listener.OnNoteDataHelper;
import com.xh.notestu.viewmodel.listener.OnNoteSendHelper;
import com.xh.notestu.viewmodel.listener.OnNoteSyncHelper;
import com.xh.notestu.viewmodel.task.CheckSyncTask;
import com.xh.notestu.viewmodel.task.DeleteNoteTask;
import com.xh.notestu.viewmodel.task.GetNumberTask;
import com.xh.notestu.viewmodel.task.LocalNoteTask;
import com.xh.notestu.viewmodel.task.SendNoteTask;
import com.xh.notestu.viewmodel.task.SyncNoteTask;

import frame.utils.BitmapUtil;
import frame.utils.FileSizeUtil;
import frame.utils.FileUtil;
import frame.utils.ListUtil;
import frame.utils.MLog;
import frame.utils.TextUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class NoteSaveViewModel {

    private static final String TAG             = "NoteSaveViewModel";
    /**
     * Static copy of NoteManager's tag, passed as the parent tag to MLog.
     */
    private static       String PARENT_TAG      = NoteManager.PARENT_TAG;
    /**
     * Page currently shown. init restores it from NoteConfig, and switchPageIndex persists each
     * change.
     */
    private              int    nowIndex        = 0;
    /**
     * Public and mutable. requestGetNoteNumber raises it to the server count when the server
     * reports more than 20 pages, and canAddNewNote reads it.
     */
    public static        int    MAX_PAGE_NUMBER = 20;
    /**
     * Page count reported by the server. getNoteNumber falls back to it while the local list is
     * empty.
     */
    private              int    noteNetSize;

    private long   userId;
    private String userName;

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance.
     */
    private static volatile NoteSaveViewModel      instance;
    /**
     * Both tasks are created in init. Until then checkSync, checkNeedUploadNote and both syncNote
     * overloads do nothing, or only report that there is nothing to save.
     */
    private                 CheckSyncTask          mCheckSyncTask;
    private                 SyncNoteTask           mSyncNoteTask;
    private                 OnCheckSyncHelper      mOnCheckSync              = new OnCheckSyncHelper();
    private                 OnImgPaintHelper       mOnImgPaint               = new OnImgPaintHelper();
    private                 OnNoteDataHelper       mOnNoteData               = new OnNoteDataHelper();
    private                 OnNoteSendHelper       mOnNoteSend               = new OnNoteSendHelper();
    private                 OnNoteSyncHelper       mOnNoteSync               = new OnNoteSyncHelper();
    private          OnDoDeleteNoteActionHelper onDoDeleteNoteActionHelper = new OnDoDeleteNoteActionHelper();
    private          OnHistoryNotePreviewModeHelper onHistoryNotePreviewModeHelper = new OnHistoryNotePreviewModeHelper();
    private          boolean                        isPreviewHistoryMode           = false;

    /**
     * One worker thread queues paint file writes, so successive saves of the same page land in
     * call order.
     */
    private Executor                singleExecutor      = Executors.newSingleThreadExecutor();
    /**
     * Snapshot of the server-side notes, built by ParseNoteUtil.genCompareNoteList. When it is
     * non-empty, syncNote() works out the upload list locally instead of asking the server again.
     */
    private List<NoteBean>          compareNoteList;
    private List<NoteBean>          mNoteBeanList;
    /**
     * null means no history preview is active. getPreviewNoteBeanList then falls back to
     * mNoteBeanList.
     */
    private List<NoteBean>          mPreviewNoteBeanList;
    private String                  classroomId;
    /**
     * Stays -1 until updateInfo records a page's update time.
     */
    private long                    lastUpdateTime      = -1;
    /**
     * Strokes, image and thumbnail stashed by addNewNote while no local page exists.
     * doNoteSyncListener replays them once a sync finishes.
     */
    private String                  waitStrokes;
    private NoteImgBean             waitNoteImgBean;
    private String                  waitThumbPath;
    /**
     * Set only while checkToStart waits for a sync check. The checkSync callback calls it once on
     * the main thread and then clears it.
     */
    private OnCheckToStartListener  mCheckToStartListener;
    /**
     * Passes upload results from SendNoteTask to every listener registered on mOnNoteSend.
     */
    private SendNoteTask.OnSendNoteListener mOnSendNoteListener = (isSuccess, data, msg)
            -> mOnNoteSend.doNoteSendListener(isSuccess, data, msg);

    /**
     * Double-checked locking: the synchronized block runs only while no instance exists yet.
     */
    public static NoteSaveViewModel getInstance() {
        if (instance == null) {
            synchronized (NoteSaveViewModel.class) {
                if (instance == null) {
                    instance = new NoteSaveViewModel();
                }
            }
        }
        return instance;
    }

    private NoteSaveViewModel() {

    }

    /**
     * Reads the student and classroom from StudentClassRoomConfig. NoteConfig.init must run before
     * getRecoveryPageIndex and getLocalFileBasePath, because both are read from the configured
     * classroom.
     */
    public void init(Context context) {
        userId = StudentClassRoomConfig.getInstance().getStudentId();
        userName = StudentClassRoomConfig.getInstance().getNickName();

        classroomId = StudentClassRoomConfig.getInstance().getClassRoomId();
        mSyncNoteTask = new SyncNoteTask();
        mCheckSyncTask = new CheckSyncTask();
        NoteConfig.init(classroomId);
        nowIndex = NoteConfig.getRecoveryPageIndex(userId, classroomId);
        NoteDataModel.getInstance().init(context, userId, classroomId, NoteConfig.getLocalFileBasePath());
        mNoteBeanList = NoteDataModel.getInstance().getNoteBeanList();
        mPreviewNoteBeanList = null;
        // The count request is asynchronous. lastSize below is therefore set from the local list,
        // or from the earlier server count, and the callback reports a count only if it differs
        // from that.
        requestGetNoteNumber();
        lastSize = getNoteNumber();
        HLog.d(TAG, "笔记本init");
        // Notifies preview-mode listeners only if preview mode was on.
        setPreviewHistoryMode(false);
        HLog.d(TAG, "init: classroomId: " + classroomId + " mNoteBeanList: " + mNoteBeanList);
    }

    /**
     * When local pages already exist, the listener gets true at once. Otherwise a progress dialog
     * is shown and checkSync(false) runs, and its callback hides the dialog and answers the
     * listener.
     */
    public void checkToStart(OnCheckToStartListener listener) {
        // Drops any listener still waiting from an earlier call, so only the latest caller is
        // answered.
        mCheckToStartListener = null;
        if (mNoteBeanList == null || mNoteBeanList.size() <= 0) {
            CommonDialogHelper.getInstance().showProgress(false);
            mCheckToStartListener = listener;
            checkSync(false);
            return;
        }
        listener.onResult(true, null);
    }

    public void saveNoteActionUp(String paint, NoteBean bean) {
        // Writes the strokes to the page's paint path on the single executor, so the write happens
        // off the calling thread.
        LocalNoteTask.savePaintToFile(bean, paint, NoteConfig.getPaintPath(bean.getUniqueTag()), singleExecutor);
    }

    /**
     * Failures are ignored, and MAX_PAGE_NUMBER keeps its value. Example: a server count of 25
     * sets noteNetSize and MAX_PAGE_NUMBER to 25, then checkNumberChanged reports the new count if
     * it differs from lastSize.
     */
    private void requestGetNoteNumber() {
        GetNumberTask.getNumber(userId, classroomId, (isRequestSuccess, message, number) -> {
            if (isRequestSuccess) {
                noteNetSize = number;
                if (noteNetSize > 20) {
                    MAX_PAGE_NUMBER = noteNetSize;
                }
                checkNumberChanged();
            }
        });
    }

    /**
     * Returns false only when the page limit is reached. With fromSync set, or with pages already
     * present, the page is created at once. Otherwise the inputs are stashed and a sync runs
     * first, and true is still returned even though the page does not exist yet.
     */
    public boolean addNewNote(String paint, NoteImgBean bean, String thumbPath, boolean fromSync) {
        if (canAddNewNote()) {
            // New pages are appended at the end: with 3 pages the new one gets index 3.
            int pageIndex = mNoteBeanList == null ? 0 : mNoteBeanList.size();
            if (fromSync || pageIndex > 0) {
                NoteBean noteBean = NoteDataModel.getInstance().addNewNote(pageIndex);
                noteBean.setUpdateTime(System.currentTimeMillis());
                // Stores the change time per user and classroom. getUpdateTime reads it back.
                NoteConfig.setNoteUpdateTime(userId, classroomId, System.currentTimeMillis());
                if (!TextUtils.isEmpty(paint)) {
                    LocalNoteTask.savePaintToFile(noteBean, paint,
                            NoteConfig.getPaintPath(noteBean.getUniqueTag()), singleExecutor);
                }
                // The image bean takes the new page's identity and becomes the only entry of a
                // fresh image list, at position 0.
                if (bean != null) {
                    bean.setUserId(noteBean.getUserId());
                    bean.setClassroomId(noteBean.getClassroomId());
                    bean.setIndex(noteBean.getIndex());
                    bean.setUniqueTag(noteBean.getUniqueTag());
                    bean.setCanEdit(false);
                    bean.setUniqueTag(noteBean.getUniqueTag());
                    ArrayList<NoteImgBean> list = new ArrayList<>();
                    noteBean.setNoteImgBeanList(list);
                    bean.setPosition(list.size());
                    list.add(bean);
                    // Persists the image record and the page's update time through NoteDataModel.
                    getInstance().updateImgInfo(noteBean, bean);
                }
                noteBean.setThumbPath(thumbPath);
                NoteDataModel.getInstance().insertOrUpdate(noteBean);
                // Tells data listeners to show the new page index, reports any count change, then
                // starts a sync.
                mOnNoteData.doNoteDataListener(mNoteBeanList, pageIndex);
                checkNumberChanged();
                syncNote();
            } else {
                // no local pages yet: sync first, the note is added once the sync finishes
                waitStrokes = paint;
                // Replayed by doNoteSyncListener when an image bean or strokes were stashed here.
                waitNoteImgBean = bean;
                waitThumbPath = thumbPath;
                syncNote();
            }
            return true;
        }
        return false;
    }

    /**
     * Inserts a blank page at the given index. It stores no paint, image or update time and starts
     * no sync, but is still bounded by canAddNewNote.
     */
    public void addNewNote(int pageIndex) {
        if (canAddNewNote()) {
            NoteBean noteBean = NoteDataModel.getInstance().addNewNote(pageIndex);
            NoteDataModel.getInstance().insertOrUpdate(noteBean);
            mOnNoteData.doNoteDataListener(mNoteBeanList, pageIndex);
            checkNumberChanged();
        }
    }

    /**
     * Returns the live list held by this object, which a successful sync replaces.
     */
    public List<NoteBean> getNoteBeanList() {
        return mNoteBeanList;
    }

    public List<NoteBean> getPreviewNoteBeanList() {
        return mPreviewNoteBeanList == null ? mNoteBeanList : mPreviewNoteBeanList;
    }

    /**
     * The result reaches the send listeners through mOnSendNoteListener.
     */
    public void sendQuesNoteToNet(Bitmap noteBitmap, Bitmap thumbBitmap, String noteImgPath, boolean isQuestion) {
        SendNoteTask.sendQuesNoteToNet(noteBitmap, thumbBitmap, noteImgPath, userId, classroomId, userName, isQuestion, mOnSendNoteListener);
    }

    public void switchPageIndex(int pageIndex) {
        nowIndex = pageIndex;
        // Persisted so that the next init reopens this page.
        NoteConfig.setRecoveryPageIndex(userId, classroomId, pageIndex);
    }

    public int getIndex() {
        return nowIndex;
    }

    /**
     * Three independent checks run on the result. With nothing to download, the server list
     * becomes the compare snapshot. With downloads, a full sync runs. With uploads, the first page
     * holding local-only paint or images raises the need-save signal, and autosaves when
     * needSaveNow is set.
     */
    public void checkSync(boolean needSaveNow) {
        HLog.d(TAG, "checkSync: ");
        if (mCheckSyncTask != null) {
            mCheckSyncTask.checkSync(userId, classroomId, mNoteBeanList, (isSuccess, message, noteLists, needUploadLists, needDownloadLists)->{
                HLog.d(TAG, "syncNote: isSuccess = " + isSuccess + " msg = " + message);
                if (isSuccess && (needDownloadLists == null || needDownloadLists.size() == 0)) {
                    MLog.d(PARENT_TAG, TAG, "checkSync: 首次获取数据成功，不需要再比较远端数据");
                    // Taken only when nothing is downloaded. Otherwise the sync's onResult
                    // rebuilds the snapshot from the merged list.
                    compareNoteList = ParseNoteUtil.genCompareNoteList(noteLists);
                    HLog.d(TAG, "checkSync: compareNoteList: " + compareNoteList.size());
                }
                //有需要下载的笔记，直接同步
                if (isSuccess && (needDownloadLists != null && needDownloadLists.size() > 0)) {
                    HLog.d(TAG, "checkSync: 直接同步needDownloadLists  " + needDownloadLists.size());
                    getInstance().syncNote(noteLists, needUploadLists, needDownloadLists,true);
                }

                //检查需要上传 的笔迹图片和json文件
                if (isSuccess && needUploadLists != null && needUploadLists.size() > 0) { //如果存在链接不以http开头的需要通知下一步保存操作
                    for (NoteBean bean : needUploadLists) {
                        boolean needUploadPaint = false;
                        // Paint counts as unsaved when its URL is empty or not an http link, while
                        // a paint path exists that is neither empty nor the text "null".
                        if ((TextUtils.isEmpty(bean.getPaintUrl())
                                || !bean.getPaintUrl().startsWith("http")) &&
                                !TextUtils.isEmpty(bean.getPaintPath()) && !TextUtils.equals(bean.getPaintPath(), "null")) {
                            needUploadPaint = true;
                        }
                        boolean needUploadImg = false;
                        if (bean.getNoteImgBeanList() != null && !bean.getNoteImgBeanList().isEmpty()) {
                            for (NoteImgBean imgBean : bean.getNoteImgBeanList()) {
                                // One image whose URL is empty or not an http link, for example a
                                // local file path, is enough to mark the page.
                                if (TextUtils.isEmpty(imgBean.getImgUrl()) || !imgBean.getImgUrl().startsWith("http")) {
                                    needUploadImg = true;
                                    break;
                                }
                            }
                        }
                        if (needUploadPaint || needUploadImg) {
                            // needSaveNow decides whether the save is also started. autoSaveNote
                            // is posted so it runs on the main thread.
                            mOnNoteSync.doNoteNeedSaveListener(true);
                            if(needSaveNow) {
                                Utils.sHandler.post(()->{
                                    NoteManager.getInstance().autoSaveNote();
                                });
                            }
                            // Stops at the first page that needs saving, so listeners are
                            // signalled at most once per check.
                            break;
                        }
                    }
                }

                // Posted on success and on failure alike, so a pending checkToStart caller is
                // always answered and its progress dialog hidden.
                Utils.sHandler.post(()->{
                    if (mCheckToStartListener != null) {
                        CommonDialogHelper.getInstance().hideProgress();
                        mCheckToStartListener.onResult(isSuccess, message);
                        mCheckToStartListener = null;
                    }
                });


            });
        }
    }

    /**
     * Uses the same unsaved-paint and unsaved-image test as checkSync, but only sets NoteManager's
     * save prompt. It reports false with no local pages, before init, on a failed check, or when
     * every file already has an http link.
     */
    public void checkNeedUploadNote() {
        if (mNoteBeanList == null || mNoteBeanList.size() <= 0 || mCheckSyncTask == null) {
            //如果本地没有笔记本，则不弹保存笔记弹框
            NoteManager.getInstance().needSaveNoteTip(false);
            return;
        }
        HLog.d(TAG, "check 本地该课堂笔记本是否有未上传的，checkNeedUploadNote: ");
        mCheckSyncTask.checkSync(userId, classroomId, mNoteBeanList, (isSuccess, message, noteLists, needUploadLists, needDownloadLists)->{
            HLog.d(TAG, "syncNote: isSuccess = " + isSuccess + " msg = " + message + " needUploadList: " + needUploadLists);
            if (isSuccess && (needUploadLists != null && needUploadLists.size() > 0)) {
                for (NoteBean bean : needUploadLists) {
                    boolean needUploadPaint = false;
                    if ((TextUtils.isEmpty(bean.getPaintUrl())
                            || !bean.getPaintUrl().startsWith("http")) &&
                            !TextUtils.isEmpty(bean.getPaintPath()) && !TextUtils.equals(bean.getPaintPath(), "null")) {
                        needUploadPaint = true;
                    }
                    boolean needUploadImg = false;
                    if (bean.getNoteImgBeanList() != null && !bean.getNoteImgBeanList().isEmpty()) {
                        for (NoteImgBean imgBean : bean.getNoteImgBeanList()) {
                            if (TextUtils.isEmpty(imgBean.getImgUrl()) || !imgBean.getImgUrl().startsWith("http")) {
                                needUploadImg = true;
                                break;
                            }
                        }
                    }
                    if (needUploadPaint || needUploadImg) {
                        //存在本地的需要保存，就需要显示保存笔记弹框
                        NoteManager.getInstance().needSaveNoteTip(true);
                        // Returning here skips the closing call that would clear the prompt.
                        return;
                    }
                }
            }
            NoteManager.getInstance().needSaveNoteTip(false);
        });
    }

    /**
     * Two paths. With a snapshot, the upload list is computed locally and synced without telling
     * data listeners, because realUpdate is false. Without one, the server is queried first and a
     * full sync with realUpdate true follows. A failed query is reported through
     * doNoteSyncListener, which also replays any stashed page.
     */
    public void syncNote() {
        HLog.d(TAG, "syncNote: ");
        if (compareNoteList != null && compareNoteList.size() != 0) { //与compareNoteList 对比 是否需要上传
            if (mNoteBeanList != null) {
                HLog.d(TAG, "syncNote: compareNoteList: " + compareNoteList.size());
                List<NoteBean> uploadList = new ArrayList<>();
                for (NoteBean localNoteBean : mNoteBeanList) {
                    // Example: a local updateTime of 1000 against a server value of 900 queues the
                    // page. So does a page missing from the server, or one lacking a paint or
                    // thumb URL.
                    NoteBean webNoteBean = ParseNoteUtil.getSameNoteBean(localNoteBean, compareNoteList);
                    //远端没有对应笔记、本地较新或链接未上传时需要上传
                    if (webNoteBean == null ||
                            localNoteBean.getUpdateTime() > webNoteBean.getUpdateTime() || TextUtils.isEmpty(localNoteBean.getPaintUrl()) || TextUtils.isEmpty(localNoteBean.getThumbUrl())){
                            uploadList.add(localNoteBean);
                    }
                }
                // If the only page is queued, its paint file is empty or unreadable, and it has no
                // images, the page is deleted on the server instead. deleteNoteBean(0, false)
                // keeps it locally and only refreshes its timestamp.
                if (mNoteBeanList.size() == 1 && uploadList.size() == 1 && isEmptyFile(uploadList.get(0).getPaintPath()) && (uploadList.get(0).getNoteImgBeanList() == null || uploadList.get(0).getNoteImgBeanList().isEmpty())) {
                        HLog.d(TAG, "最后一页且没笔记，调用服务端的删除 ");
                        deleteNoteBean(0, false);
                } else {
                    syncNote(mNoteBeanList, uploadList, null, false);
                }
            }
        } else {
            if (mCheckSyncTask != null && mNoteBeanList != null) {
                mCheckSyncTask.checkSync(userId, classroomId, mNoteBeanList, (isSuccess, message, noteLists, needUploadLists, needDownloadLists) -> {
                    if (isSuccess) {
                        compareNoteList = ParseNoteUtil.genCompareNoteList(noteLists);
                        syncNote(noteLists, needUploadLists, needDownloadLists,true);
                    } else {
                        doNoteSyncListener(false, message);
                    }
                    HLog.d(TAG, "syncNote: isSuccess = " + isSuccess + " msg = " + message);
                });
            }
        }
    }

    /**
     * Reports true when the size is 0, and also when reading the size throws. A missing or
     * unreadable path therefore counts as empty.
     */
    private boolean isEmptyFile(String filePath) {
        boolean isEmpty = false;
        long fileSize = 0;
        try {
            fileSize = FileSizeUtil.getFileSize(filePath);
        } catch (Exception e) {
        }
        if (fileSize == 0) {
            isEmpty = true;
        }
        return isEmpty;
    }

    /**
     * Downloaded notes go to the image and paint listeners as they arrive. The final result is
     * handled on the main thread. On success it is persisted, replaces mNoteBeanList and rebuilds
     * the snapshot, and realUpdate decides whether data and count listeners are told.
     * doNoteSyncListener runs on both outcomes.
     */
    public void syncNote(List<NoteBean> webNoteBeanList, List<NoteBean> needUploadLists, List<NoteBean> needDownloadLists, boolean realUpdate) {
        if (mSyncNoteTask != null) {
            mSyncNoteTask.startSync(webNoteBeanList, needUploadLists, needDownloadLists, new SyncNoteTask.OnSyncNoteListener() {
                @Override
                public void onDownLoadSuccess(List<NoteBean> noteBeanList) {
                    mOnImgPaint.doImgPaintListener(noteBeanList);
                }

                @Override
                public void onResult(boolean isSuccess, String errorMessage, List<NoteBean> noteBeanList) {
                    Log.d(TAG, "syncNote onResult: noteBeanList.size: " + noteBeanList.size());
                    Utils.sHandler.post(() -> {
                        if (isSuccess) {
                            NoteDataModel.getInstance().uploadNoteList(noteBeanList);
                            mNoteBeanList = noteBeanList;
                            compareNoteList = ParseNoteUtil.genCompareNoteList(mNoteBeanList);
                            if (realUpdate) {
                                mOnNoteData.doNoteDataListener(mNoteBeanList, nowIndex);
                                checkNumberChanged();
                            }
                        }
                        doNoteSyncListener(isSuccess, errorMessage);
                        HLog.d(TAG, "syncNote: isSuccess1 = " + isSuccess + " msg1 = " + errorMessage + " mNoteBeanList.size: " + mNoteBeanList.size());
                    });
                }
            });
        }
    }

    /**
     * The file is named by the current time in milliseconds and saved at quality 100 in the temp
     * directory, which clearAll empties. Returns the composed path.
     */
    public String saveTempBitmap(Bitmap bitmap) {
        String dirPath = NoteConfig.getTempDir();
        String fileName = System.currentTimeMillis() + ".jpg";
        String path = dirPath+ File.separator+fileName;
        BitmapUtil.saveBitmapFile(bitmap, dirPath, fileName, 100);
        return path;
    }

    /**
     * Returns null for a null bitmap. filePath is relative to the local base path and the image is
     * saved at quality 50.
     */
    public String saveSendBitmap(Bitmap bitmap, String filePath) {
        if (null == bitmap) {
            return null;
        }
        HLog.d(TAG, "saveSendBitmap: width = " + bitmap.getWidth() + " height = " + bitmap.getHeight());
        String noteImgSavePath = NoteConfig.getLocalFileBasePath() + File.separator + filePath;
        long s = System.currentTimeMillis();
        BitmapUtil.saveBitmapFile(bitmap, NoteConfig.getLocalFileBasePath(), filePath, 50);
        HLog.d("DEBUGTAG", "转换webp时间:" + (System.currentTimeMillis() - s) + "    filePath:" + noteImgSavePath);
        return noteImgSavePath;
    }

    /**
     * Re-encodes the original image as webp at quality 100 into the page's image directory, named
     * by position. For example, pos 2 gives ".../2.webp". The conversion listener is cleared
     * first.
     */
    public String renameCropName(NoteBean noteBean, String oriFilePath, int pos) {
        String noteImgSavePath = NoteConfig.getSaveImgDir(noteBean.getUniqueTag());
        String pageName = pos + ".webp";
        String noteImgPath = noteImgSavePath + File.separator + pageName;
        ConvertWebpTools.getInstance().setConverListener(null).compress(BitmapFactory.decodeFile(oriFilePath), 100, noteImgPath);
        return noteImgPath;
    }

    /**
     * A stored value of 0 means no time was ever saved, and the current time is returned in its
     * place.
     */
    public long getUpdateTime() {
        long updateTime = NoteConfig.getNoteUpdateTime(userId, classroomId);
        if (updateTime == 0) {
            updateTime = System.currentTimeMillis();
        }
        return updateTime;
    }

    public void updateImgInfo(NoteBean noteBean, NoteImgBean imgBean) {
        NoteDataModel.getInstance().updateImgInfo(imgBean);
        NoteDataModel.getInstance().updateTimeInfo(noteBean);
    }

    /**
     * Returns false when no page is found at index, and true as soon as the server request is
     * started. The reply is handled on the main thread. realDelete removes the files and the
     * record, and then reports the deletion and the count even when the request failed. Otherwise
     * a successful reply keeps the page, refreshes its times and snapshot, and reports a
     * successful sync.
     */
    public boolean deleteNoteBean(int index, boolean realDelete) {

        NoteBean bean = ListUtil.INSTANCE.getListObject(mNoteBeanList, index);
        if (bean != null) {
            DeleteNoteTask.deleteNote(userId, classroomId, bean, (isSuccess, message)-> Utils.sHandler.post(()->{
                if (isSuccess) {
                    if (realDelete) {
                        String filePath = bean.getPaintPath();
                        String thumbPath = bean.getThumbPath();
                        if (!TextUtils.isEmpty(filePath)) {
                            FileUtil.deleteFile(filePath);
                        }
                        if (!TextUtils.isEmpty(thumbPath)) {
                            FileUtil.deleteFile(thumbPath);
                        }
                        NoteDataModel.getInstance().deleteNoteBean(bean);
                        mOnNoteData.doNoteDataListener(mNoteBeanList, nowIndex);
                    } else {
                        bean.setUpdateTime(System.currentTimeMillis());
                        NoteDataModel.getInstance().insertOrUpdate(bean);
                        NoteConfig.setNoteUpdateTime(userId, classroomId, System.currentTimeMillis());
                        compareNoteList = ParseNoteUtil.genCompareNoteList(mNoteBeanList);
                        doNoteSyncListener(true, message);
                        CommonDialogHelper.getInstance().hideProgress();
                    }
                }
                if (realDelete) {
                    doNodeDelete(isSuccess, message, bean);
                    checkNumberChanged();
                }
            }));
            return true;
        }
        return false;
    }

    /**
     * Removes the image file first, when a path is set, and then its record.
     */
    public void deleteImgInfo(NoteImgBean localImgBean) {
        String filePath = localImgBean.getImgPath();
        if (!TextUtil.isEmpty(filePath)) {
            FileUtil.deleteFile(filePath);
        }
        NoteDataModel.getInstance().deleteImgInfo(localImgBean);
    }

    /**
     * Stores the page, refreshes its time data, and remembers its update time for
     * getLastUpdateTime.
     */
    public void updateInfo(NoteBean bean) {
        NoteDataModel.getInstance().updateInfo(bean);
        NoteDataModel.getInstance().updateTimeInfo(bean);
        lastUpdateTime = bean.getUpdateTime();
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * Clears the pages, the snapshot, the pending listener, the task state, the model data, the
     * temp files and the listener lists of most helpers. The singleton itself survives, so init
     * must run again before reuse.
     */
    public void clearAll() {
        HLog.d(TAG, "笔记本clear");
        setPreviewHistoryMode(false);
        mCheckToStartListener = null;
        // -1 makes the next checkNumberChanged always report.
        lastSize = -1;
        mNoteBeanList = null;
        mPreviewNoteBeanList = null;
        compareNoteList = null;
        GetNumberTask.clearAll();
        if (mCheckSyncTask != null) {
            mCheckSyncTask.clearAll();
        }
        if (mSyncNoteTask != null) {
            mSyncNoteTask.clearAll();
        }
        SendNoteTask.clearAll();
        NoteDataModel.getInstance().clearAll();
        FileUtil.deleteDirectoryFile(NoteConfig.getTempDir());
        mOnCheckSync.clearListenerList();
        mOnNoteSync.clearListenerList();
        mOnNoteData.clearListenerList();
        mOnNoteSend.clearListenerList();
        mOnImgPaint.clearListenerList();
        onDoDeleteNoteActionHelper.clearListenerList();
    }

    /**
     * The effective cap is the smaller of 20 and MAX_PAGE_NUMBER. For example, a server count of
     * 25 raises MAX_PAGE_NUMBER, yet adding stops at 20 pages.
     */
    public boolean canAddNewNote() {
        boolean canAdd = true;
        int noteNumber = getNoteNumber();
        if (MAX_PAGE_NUMBER > 20) {
            if (noteNumber >= 20) {
                canAdd = false;
            }
        } else {
            if (noteNumber >= MAX_PAGE_NUMBER) {
                canAdd = false;
            }
        }
        return canAdd;
    }
    // Listener methods

    public void addOnCheckSyncListener(OnCheckSyncHelper.OnCheckSyncListener listener) {
        mOnCheckSync.addOnCheckSyncListener(listener);
    }

    public void removeOnCheckSyncListener(OnCheckSyncHelper.OnCheckSyncListener listener) {
        mOnCheckSync.removeOnCheckSyncListener(listener);
    }

    /**
     * After notifying sync listeners, a stashed page is replayed with fromSync true, so it is
     * created even though the local list may be empty. The stash is cleared either way, so it is
     * dropped if the page limit blocks it.
     */
    public void doNoteSyncListener(boolean isSuccess, String errorMessage) {
        mOnNoteSync.doNoteSyncListener(isSuccess, errorMessage);
        if (waitNoteImgBean != null || !TextUtils.isEmpty(waitStrokes)) {
            addNewNote(waitStrokes, waitNoteImgBean, waitThumbPath, true);
            waitStrokes = null;
            waitNoteImgBean = null;
            waitThumbPath = null;
        }
    }


    public void addOnDoDeleteNoteActionListener(OnDoDeleteNoteActionHelper.OnDoDeleteNoteListener listener) {
        onDoDeleteNoteActionHelper.addOnDoDeleteNoteListener(listener);
    }

    public void removeOnDoDeleteNoteActionListener(OnDoDeleteNoteActionHelper.OnDoDeleteNoteListener listener) {
        onDoDeleteNoteActionHelper.removeOnDoDeleteNoteListener(listener);
    }
    /**
     * Only forwards the request to the registered delete-action listeners.
     */
    public void doDeleteNoteAction() {
        onDoDeleteNoteActionHelper.doNodeDelete();
    }

    public boolean isPreviewHistoryMode() {
        HLog.d(TAG, "是否是预览模式previewHistoryMode： " + isPreviewHistoryMode);
        return isPreviewHistoryMode;
    }

    public void setPreviewHistoryMode(boolean previewHistoryMode) {
        HLog.d(TAG, "设置是否是预览模式previewHistoryMode： " + previewHistoryMode);
        // Listeners hear only real changes. The field is written every time.
        if (isPreviewHistoryMode != previewHistoryMode) {
            onHistoryNotePreviewModeHelper.doPreviewModeChanged(previewHistoryMode);
        }
        isPreviewHistoryMode = previewHistoryMode;
    }

    /**
     * Leaves the history preview and shows the current list from its first page.
     */
    public void revertCurrentNoteBeanList() {
        mPreviewNoteBeanList = null;
        mOnNoteData.doNoteDataListener(mNoteBeanList, 0);
    }

    /**
     * Adopts the history list, wipes the stored notes, then syncs with the same list as server
     * list and download list. The sync's onResult then persists the pages and notifies listeners.
     */
    public void restoreHistoryNoteBeanList(List<NoteBean> noteLists) {
        mNoteBeanList = noteLists;
        NoteDataModel.getInstance().deleteAll();
        syncNote(mNoteBeanList, null, mNoteBeanList, true);
    }

    /**
     * 设置预览的笔记本
     * @param noteLists  新的笔记本集合
     * @param realUpdate true表示重置为当前笔记本，false表示切换到noteLists
     */
    public void setmPreviewNoteBeanList(List<NoteBean> noteLists, boolean realUpdate) {
        // With realUpdate true, the preview points at the current list. Otherwise the given list's
        // files are downloaded through SyncNoteTask and shown from page 0, and neither
        // mNoteBeanList nor the stored notes change.
        if (realUpdate) {
            mPreviewNoteBeanList = mNoteBeanList;
            mOnNoteData.doNoteDataListener(mPreviewNoteBeanList, 0);
        } else {
            mPreviewNoteBeanList = noteLists;
            if (mSyncNoteTask != null) {
                mSyncNoteTask.startSync(mPreviewNoteBeanList, null, mPreviewNoteBeanList, new SyncNoteTask.OnSyncNoteListener() {
                    @Override
                    public void onDownLoadSuccess(List<NoteBean> noteBeanList) {
                        mOnImgPaint.doImgPaintListener(noteBeanList);
                    }

                    @Override
                    public void onResult(boolean isSuccess, String errorMessage, List<NoteBean> noteBeanList) {
                        Utils.sHandler.post(() -> {
                            if (isSuccess) {
                                mOnNoteData.doNoteDataListener(noteBeanList, 0);
                            }
                            HLog.d(TAG, "预览下载笔记和图片后的结果:isSuccess1 = " + isSuccess + " msg1 = " + errorMessage + " noteBeanList.size: " + noteBeanList.size());
                        });
                    }
                });
            }
        }
    }

    /**
     * Answered once per checkToStart call, immediately or after the sync check.
     */
    public interface OnCheckToStartListener {
        void onResult(boolean isSuccess, String errorMessage);
    }

    public void addOnNotePreviewModeListener(OnHistoryNotePreviewModeHelper.OnPreviewHistoryModeListener listener) {
        onHistoryNotePreviewModeHelper.addPreviewModeChangedListener(listener);
    }

    public void removeOnNotePreviewModeListener(OnHistoryNotePreviewModeHelper.OnPreviewHistoryModeListener listener) {
        onHistoryNotePreviewModeHelper.removePreviewModeChangedListener(listener);
    }
    public void addOnNoteSyncListener(OnNoteSyncHelper.OnNoteSyncListener listener) {
        mOnNoteSync.addNoteSyncListener(listener);
    }

    public void removeOnNoteSyncListener(OnNoteSyncHelper.OnNoteSyncListener listener) {
        mOnNoteSync.removeNoteSyncListener(listener);
    }

    public void addOnNoteDataListener(OnNoteDataHelper.OnNoteDataListener listener) {
        mOnNoteData.addNoteDataListener(listener);
    }

    public void removeOnNoteDataListener(OnNoteDataHelper.OnNoteDataListener listener) {
        mOnNoteData.removeNoteDataListener(listener);
    }

    public void addOnNoteSendListener(OnNoteSendHelper.OnNoteSendListener listener) {
        mOnNoteSend.addNoteSendListener(listener);
    }

    public void removeOnNoteSendListener(OnNoteSendHelper.OnNoteSendListener listener) {
        mOnNoteSend.removeNoteSendListener(listener);
    }

    public void addOnImgPaintListener(OnImgPaintHelper.OnImgPaintListener listener) {
        mOnImgPaint.addImgPaintListener(listener);
    }

    public void removeOnImgPaintListener(OnImgPaintHelper.OnImgPaintListener listener) {
        mOnImgPaint.removeImgPaintListener(listener);
    }

    /**
     * Last page count reported to mNumberChangedListener, and -1 when none has been reported.
     */
    private int lastSize = -1;
    /**
     * Prefers the local size. When it is 0, the server count is used, clamped at 0. For example,
     * no local pages and a server count of 5 give 5.
     */
    public int getNoteNumber() {
        int size = mNoteBeanList == null ? 0 : mNoteBeanList.size();
        if (size == 0) {
            size = Math.max(0, noteNetSize);
        }
        return size;
    }

    /**
     * Reports only real changes: a count of 3 after a lastSize of 3 is not reported.
     */
    private void checkNumberChanged() {
        int newSize = getNoteNumber();
        if (newSize != lastSize) {
            lastSize = newSize;
            if (mNumberChangedListener != null) {
                mNumberChangedListener.onNumberChanged(newSize);
            }
        }
    }

    /**
     * A single listener, replaced by each call to setNoteNumberListener and left untouched by
     * clearAll.
     */
    private OnNumberChangedListener mNumberChangedListener;

    public void setNoteNumberListener(OnNumberChangedListener mNumberChangedListener) {
        this.mNumberChangedListener = mNumberChangedListener;
    }

    private OnNodeDeleteHelper mNodeDeleteHelper = new OnNodeDeleteHelper();

    /**
     * Forwards a delete result to every listener registered on mNodeDeleteHelper.
     */
    public void doNodeDelete(boolean isSuccess, String errorMessage, NoteBean bean) {
        mNodeDeleteHelper.doNodeDelete(isSuccess, errorMessage, bean);
    }

    public void addNodeDeleteListener(OnNodeDeleteHelper.OnNodeDeleteListener listener) {
        mNodeDeleteHelper.addNodeDeleteListener(listener);
    }

    public void removeNodeDeleteListener(OnNodeDeleteHelper.OnNodeDeleteListener listener) {
        mNodeDeleteHelper.removeNodeDeleteListener(listener);
    }

    public void enterNote() {

    }

    /**
     * Receives the page count from checkNumberChanged.
     */
    public interface OnNumberChangedListener {
        void onNumberChanged(int nowNumber);
    }
}
