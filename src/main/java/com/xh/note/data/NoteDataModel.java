/*
 * Keeps notebook pages and their image records for one user and classroom in a local database, and
 * hands the in-memory page list to the UI. init must run before anything else: it records the user
 * and classroom, opens the database under the given folder and builds both helpers, while clearAll
 * drops them again. Every write is queued on one shared single-thread executor, so writes run one
 * at a time in the order they were requested, off the caller's thread, and each queued task checks
 * its helper only when it actually runs. getNoteBeanList loads pages once, attaches images to
 * pages by index, caches the result and guarantees at least one page.
 */
package com.xh.note.data;

import android.content.Context;

import com.xh.common.log.HLog;
import com.xh.notestu.data.bean.NoteBean;
import com.xh.notestu.data.bean.NoteImgBean;
import com.xh.notestu.data.database.NoteDbHelper;
import com.xh.notestu.data.database.NoteImgDbHelper;

import frame.database.DbBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class NoteDataModel {
    private static final String TAG = "NoteDataModel";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference to a
     * half-built instance.
     */
    private static volatile NoteDataModel instance = null;
    /**
     * Static and single-threaded, so all database writes from this class run strictly in
     * submission order.
     */
    private static Executor singleExecutor = Executors.newSingleThreadExecutor();
    /**
     * Replaced on each init and set to null by clearAll.
     */
    public static DbBean noteDb;
    private NoteDbHelper mNoteDbHelper;
    private NoteImgDbHelper mNoteImgDbHelper;
    private String classroomId;
    private long userId;
    /**
     * Cached pages; null means not loaded yet, which makes the next getNoteBeanList read from the
     * database.
     */
    private List<NoteBean> mNoteBeanList;

    public static NoteDataModel getInstance() {
        if (instance == null) {
            synchronized (NoteDataModel.class) {
                if (instance == null) {
                    instance = new NoteDataModel();
                }
            }
        }
        return instance;
    }

    private NoteDataModel() {
    }

    public void init(Context context, long uid, String classroomID, String filePath) {
        userId = uid;
        classroomId = classroomID;
        // Dropping the cache makes the next getNoteBeanList reload rows for the new user and
        // classroom.
        mNoteBeanList = null;
        String fileNamePath = filePath + File.separator + "note";
        // The application context is used so the database handle does not keep a caller's activity
        // alive.
        noteDb = new DbBean(context.getApplicationContext(), fileNamePath, 1);
        mNoteDbHelper = new NoteDbHelper();
        mNoteImgDbHelper = new NoteImgDbHelper();
        mNoteDbHelper.init();
        mNoteImgDbHelper.init();
    }

    /**
     * Because queued tasks read the helpers when they run, writes still waiting in the executor
     * after this call are skipped.
     */
    public void clearAll() {
        mNoteBeanList = null;
        noteDb = null;
        mNoteDbHelper = null;
        mNoteImgDbHelper = null;
    }

    public void insertOrUpdate(final NoteBean noteBean) {
        HLog.d(TAG, "insertOrUpdate: noteBean = " + noteBean);
        singleExecutor.execute(() -> {
            if (mNoteDbHelper != null) {
                mNoteDbHelper.insertOrUpdate(noteBean);
            }
        });
    }

    /**
     * Pages are written first, then every page's image list is merged into one batch; a null list
     * is ignored inside the task, and pages with no image list add nothing.
     */
    public void uploadNoteList(final List<NoteBean> list) {
        singleExecutor.execute(() -> {
            if (list == null) return;
            if (mNoteDbHelper != null) {
                mNoteDbHelper.insertOrUpdate(list);
            }
            List<NoteImgBean> imgBeanList = new ArrayList<>();
            for (NoteBean noteBean : list) {
                List<NoteImgBean> noteImgBeanList = noteBean.getNoteImgBeanList();
                if (noteImgBeanList != null) {
                    imgBeanList.addAll(noteImgBeanList);
                }
            }
            if (mNoteImgDbHelper != null) {
                mNoteImgDbHelper.insertOrUpdate(imgBeanList);
            }
        });
    }

    public void updateImgInfo(final NoteImgBean noteImgBean) {
        HLog.d(TAG, "updateImgInfo: noteImgBean = " + noteImgBean);
        singleExecutor.execute(() -> {
            if (mNoteImgDbHelper != null) {
                mNoteImgDbHelper.insertOrUpdate(noteImgBean);
            }
        });
    }

    public void deleteImgInfo(final NoteImgBean noteImgBean) {
        HLog.d(TAG, "deleteImgInfo: noteImgBean = " + noteImgBean);
        singleExecutor.execute(() -> {
            if (mNoteImgDbHelper != null) {
                mNoteImgDbHelper.delete(noteImgBean);
            }
        });
    }

    public void updatePaintInfo(final NoteBean noteBean) {
        HLog.d(TAG, "updatePaintInfo: noteBean = " + noteBean + " mNoteDbHelper = " + mNoteDbHelper);
        singleExecutor.execute(() -> {
            if (mNoteDbHelper != null) {
                NoteDataModel.this.mNoteDbHelper.updateInfo(noteBean);
            }
        });
    }

    public void updateTimeInfo(final NoteBean noteBean) {
        HLog.d(TAG, "updateTimeInfo: noteBean = " + noteBean);
        singleExecutor.execute(() -> {
            if (mNoteDbHelper != null) {
                // The timestamp is taken when the task runs on the worker thread, not when this
                // method is called, and it is written into the caller's bean.
                noteBean.setUpdateTime(System.currentTimeMillis());
                mNoteDbHelper.updateTimeInfo(noteBean);
            }
        });

    }

    /**
     * Images are matched to pages by index: with pages 0 and 1, an image with index 1 joins page
     * 1, while one with index 5 finds no page and is dropped by setNoteImgList.
     */
    public List<NoteBean> getNoteBeanList() {
        if (mNoteBeanList == null && mNoteDbHelper != null) {
            mNoteBeanList = mNoteDbHelper.findAll(userId, classroomId);
            List<NoteImgBean> noteImgBeanList = mNoteImgDbHelper.findAll(userId, classroomId);
            HLog.d(TAG, "getNoteBeanList: userId = " + userId + " classroomId = " + classroomId);
            if (noteImgBeanList != null) {
                for (NoteImgBean noteImgBean : noteImgBeanList) {
                    NoteBean noteBean = getNoteBean(noteImgBean.getIndex());
                    setNoteImgList(noteImgBean, noteBean);
                }
            }
        }
        // An empty or missing list gets a fresh page with index 0, so the returned list is never
        // empty.
        if (mNoteBeanList == null || mNoteBeanList.size() == 0) {
            if (mNoteBeanList == null) {
                mNoteBeanList = new ArrayList<>();
            }
            addNewNote(0);
        }
        return mNoteBeanList;
    }

    /**
     * The page is appended to the end of the cache whatever its index, and the list must already
     * exist, so getNoteBeanList has to be called first; the database insert is only queued.
     */
    public NoteBean addNewNote(int index) {
        NoteBean noteBean = new NoteBean();
        noteBean.setIndex(index);
        noteBean.setClassroomId(classroomId);
        noteBean.setUserId(userId);
        insertOrUpdate(noteBean);
        mNoteBeanList.add(noteBean);
        return noteBean;
    }

    /**
     * Linear search returning the first page whose index matches, or null.
     */
    private NoteBean getNoteBean(int index) {
        if (mNoteBeanList != null) {
            for (NoteBean noteBean : mNoteBeanList) {
                if (noteBean.getIndex() == index) {
                    return noteBean;
                }
            }
        }
        return null;
    }

    private void setNoteImgList(NoteImgBean noteImgBean, NoteBean noteBean) {
        if (noteBean == null || noteImgBean == null) return;
        List<NoteImgBean> noteImgBeanList = noteBean.getNoteImgBeanList();
        if (noteImgBeanList == null) {
            noteImgBeanList = new ArrayList<>();
        }
        // Uses NoteImgBean equality, so an image already attached is not added twice.
        if (!noteImgBeanList.contains(noteImgBean)) {
            noteImgBeanList.add(noteImgBean);
        }
        noteBean.setNoteImgBeanList(noteImgBeanList);
    }
}
