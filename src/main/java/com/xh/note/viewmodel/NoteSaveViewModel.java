/*
 * Acts as a process-wide hub for handwritten notes. It holds the user, classroom and current page
 * taken in init, keeps the cached note list, passes saving, sending and syncing to the task
 * classes and NoteDataModel, and fans each result out through five listener helpers. init must run
 * before the other methods, since they read the ids, page index and list it fills. A sync first
 * runs the check task, then the sync task, then refills the cached list in place and notifies data
 * and sync listeners. clearAll resets the tasks, the stored data, the temp folder and every
 * listener group.
 */
package com.xh.note.viewmodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.convert.ConvertWebpTools;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.note.data.NoteDataModel;
import com.xh.notestu.data.bean.NoteBean;
import com.xh.notestu.data.bean.NoteImgBean;
import com.xh.notestu.viewmodel.config.NoteConfig;
import com.xh.notestu.viewmodel.listener.OnCheckSyncHelper;
import com.xh.notestu.viewmodel.listener.OnImgPaintHelper;
import com.xh.notestu.viewmodel.listener.OnNoteDataHelper;
import com.xh.notestu.viewmodel.listener.OnNoteSendHelper;
import com.xh.note.viewmodel.listener.OnNoteSyncHelper;
import com.xh.note.viewmodel.task.CheckSyncTask;
import com.xh.note.viewmodel.task.LocalNoteTask;
import com.xh.note.viewmodel.task.SendNoteTask;
import com.xh.note.viewmodel.task.SyncNoteTask;
import com.zalnerex.provider.core.db.CPVDUserData;
import com.zalnerex.provider.core.dto.CPVDUser;

import frame.utils.BitmapUtil;
import frame.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * @Description: 笔迹数据处理中心
 */
public class NoteSaveViewModel {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile NoteSaveViewModel instance;

    private OnCheckSyncHelper mOnCheckSync;
    private OnImgPaintHelper mOnImgPaint;
    private OnNoteDataHelper mOnNoteData;
    private OnNoteSendHelper mOnNoteSend;
    private OnNoteSyncHelper mOnNoteSync;

    /**
     * One worker thread, so the paint-file writes queued by saveNoteActionUp run one at a time, in
     * the order they were submitted.
     */
    private Executor singleExecutor;


    /**
     * Current page; restored in init from NoteConfig's saved recovery index and written back there
     * by switchPageIndex.
     */
    private int nowIndex;
    private long userId;
    private String classroomId;
    private String userName;
    private List<NoteBean> mNoteBeanList;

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
        mOnCheckSync = new OnCheckSyncHelper();
        mOnImgPaint = new OnImgPaintHelper();
        mOnNoteData = new OnNoteDataHelper();
        mOnNoteSend = new OnNoteSendHelper();
        mOnNoteSync = new OnNoteSyncHelper();
        singleExecutor = Executors.newSingleThreadExecutor();
    }

    public void init(Context context) {
        // The user is read through Utils.getContext() rather than the context argument. If no user
        // is found, userId and userName keep their earlier values, 0 and null on the first call.
        CPVDUser cpvdUser = CPVDUserData.getUser(Utils.getContext());
        if (cpvdUser != null) {
            userId = cpvdUser.getUserId();
            userName = cpvdUser.getUsername();
        }

        classroomId = StudentClassRoomConfig.getInstance().getClassRoomId();

        // NoteConfig is set up with the classroom before any of the NoteConfig lookups below.
        NoteConfig.init(classroomId);

        nowIndex = NoteConfig.getRecoveryPageIndex(userId, classroomId);

        NoteDataModel.getInstance().init(context, userId, classroomId, NoteConfig.getLocalFileBasePath());

        // Kept as the cached list that getNoteBeanList returns and that the sync result refills in
        // place.
        mNoteBeanList = NoteDataModel.getInstance().getNoteBeanList();
    }

    public void saveNoteActionUp(String paintPath, NoteBean noteBean) {
        int index = noteBean.getIndex();
        // An index of -1 skips saving; otherwise the paint file path is built from the note's
        // index.
        if (index == -1) return;
        LocalNoteTask.savePaintToFile(noteBean, paintPath, NoteConfig.getPaintPath(String.valueOf(index)), singleExecutor);
    }

    public NoteBean addNewNote(int index) {
        return NoteDataModel.getInstance().addNewNote(index);
    }

    public List<NoteBean> getNoteBeanList() {
        return mNoteBeanList;
    }

    /**
     * The result reaches the send listeners through mOnSendNoteListener.
     */
    public void sendQuesNoteToNet(Bitmap ansFilePath, Bitmap bilink, String title, boolean isOnlyCourse){
        SendNoteTask.sendQuesNoteToNet(ansFilePath, bilink, title, userId, classroomId, userName, isOnlyCourse, mOnSendNoteListener);
    }

    public void switchPageIndex(int index) {
        nowIndex = index;
        // Stored per user and classroom, so the next init reopens this page.
        NoteConfig.setRecoveryPageIndex(userId, classroomId, index);
    }

    public int getIndex() {
        return nowIndex;
    }

    public void enterNote() {

    }

    /**
     * Only reports the check result to the check-sync listeners; no sync is started.
     */
    public void checkSync() {
        CheckSyncTask.checkSync(userId, classroomId, mNoteBeanList, (isSuccess, msg, waitSyncList, delete1List, delete2List) -> {
            mOnCheckSync.doCheckSync(isSuccess, msg, waitSyncList, delete1List, delete2List);
            HLog.d("NoteSavePresenter", "syncNote: isSuccess = " + isSuccess + " msg = " + msg);
        });
    }

    public void syncNote() {
        // Runs the check, then on success syncs its three lists; a failed check goes straight to
        // the sync listeners with its message.
        CheckSyncTask.checkSync(userId, classroomId, mNoteBeanList, (isSuccess, msg, waitSyncList, delete1List, delete2List) -> {
            if (isSuccess) {
                syncNote(waitSyncList, delete1List, delete2List);
            } else {
                mOnNoteSync.doNoteSyncListener(false, msg);
            }
            HLog.d("NoteSavePresenter", "syncNote: isSuccess = " + isSuccess + " msg = " + msg);
        });
    }

    /**
     * Downloaded notes go to the image-paint listeners. On success, the result is passed to
     * NoteDataModel.uploadNoteList, the cached list is emptied and refilled so existing holders of
     * it see the new contents, and the data listeners get the list with the current page. The sync
     * listeners are told the outcome whether or not it succeeded.
     */
    public void syncNote(List<NoteBean> waitSyncList, List<NoteBean> delete1List, List<NoteBean> delete2List) {
        SyncNoteTask.startSync(waitSyncList, delete1List, delete2List, new SyncNoteTask.OnSyncNoteListener() {
            @Override
            public void onDownLoadSuccess(List<NoteBean> updateBeans) {
                mOnImgPaint.doImgPaintListener(updateBeans);
            }

            @Override
            public void onResult(boolean isSuccess1, String msg1, List<NoteBean> baseVoList) {
                if (isSuccess1) {
                    NoteDataModel.getInstance().uploadNoteList(baseVoList);
                    // The list is null if init has not run or if NoteDataModel returned null.
                    if (mNoteBeanList == null) {
                        mNoteBeanList = new ArrayList<>();
                    }
                    mNoteBeanList.clear();
                    mNoteBeanList.addAll(baseVoList);
                    mOnNoteData.doNoteDataListener(baseVoList, nowIndex);
                }
                mOnNoteSync.doNoteSyncListener(isSuccess1, msg1);
                HLog.d("NoteSavePresenter", "syncNote: isSuccess1 = " + isSuccess1 + " msg1 = " + msg1);
            }
        });
    }

    public String saveTempBitmap(Bitmap bitmap) {
        String basePath = NoteConfig.getTempDir();
        // The file is named by the current time in milliseconds; the returned path is built the
        // same way as the one written.
        String fileName = System.currentTimeMillis() + ".jpg";
        String filePath = basePath + File.separator + fileName;
        BitmapUtil.saveBitmapFile(bitmap, basePath, fileName, 100);
        return filePath;
    }

    /**
     * A null bitmap returns null and writes nothing. Otherwise the image is stored as WebP at
     * quality 100 under the local base path, using fileName exactly as given.
     */
    public String saveSendBitmap(Bitmap bitmap, String fileName) {
        if (bitmap == null) {
            return null;
        }
        HLog.d("NoteSavePresenter", "saveSendBitmap: width = " + bitmap.getWidth() + " height = " + bitmap.getHeight());
        String filePath = NoteConfig.getLocalFileBasePath() + File.separator + fileName;
        ConvertWebpTools.getInstance().setConverListener(null).compress(bitmap, 100, filePath);
        return filePath;
    }

    public String renameCropName(String path, int index) {
        // The folder comes from the current page and the file name from the index argument.
        // Example: nowIndex 2 and index 5 give saveImgDir("2")/5.webp.
        String saveImgPath = NoteConfig.getSaveImgDir(String.valueOf(nowIndex));
        String fileName = index + ".webp";
        String newPath = saveImgPath + File.separator + fileName;
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        ConvertWebpTools.getInstance().setConverListener(null).compress(bitmap, 100, newPath);
        return newPath;
    }

    public void updateImgInfo(NoteBean noteBean, NoteImgBean imgBean) {
        // Each of these three update methods also refreshes the note's time info after changing
        // the item.
        NoteDataModel.getInstance().updateImgInfo(imgBean);
        NoteDataModel.getInstance().updateTimeInfo(noteBean);
    }

    public void deleteImgInfo(NoteBean noteBean, NoteImgBean imgBean) {
        NoteDataModel.getInstance().deleteImgInfo(imgBean);
        NoteDataModel.getInstance().updateTimeInfo(noteBean);
    }

    public void updatePaintInfo(NoteBean noteBean) {
        NoteDataModel.getInstance().updatePaintInfo(noteBean);
        NoteDataModel.getInstance().updateTimeInfo(noteBean);
    }

    public void clearAll() {
        // Task state and stored data are cleared first, then the temp folder, then every listener
        // group, so later results reach no old listener.
        CheckSyncTask.clearAll();
        SyncNoteTask.clearAll();
        SendNoteTask.clearAll();
        NoteDataModel.getInstance().clearAll();
        FileUtil.deleteDirectoryFile(NoteConfig.getTempDir());

        mOnCheckSync.clearListenerList();
        mOnNoteSync.clearListenerList();
        mOnNoteData.clearListenerList();
        mOnNoteSend.clearListenerList();
        mOnImgPaint.clearListenerList();
    }

    public void addOnCheckSyncListener(OnCheckSyncHelper.OnCheckSyncListener listener) {
        mOnCheckSync.addOnCheckSyncListener(listener);
    }

    public void removeOnCheckSyncListener(OnCheckSyncHelper.OnCheckSyncListener listener) {
        mOnCheckSync.removeOnCheckSyncListener(listener);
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
     * Field initializer; mOnNoteSend is only read when the callback fires, after the constructor
     * has set it.
     */
    private SendNoteTask.OnSendNoteListener mOnSendNoteListener = (isSuccess, result, msg) -> {
        mOnNoteSend.doNoteSendListener(isSuccess, result, msg);
    };
}
