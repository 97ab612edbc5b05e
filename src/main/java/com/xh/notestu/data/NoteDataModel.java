/*
 * Keeps one user's notes for one classroom in a database and in a cached list, through a
 * process-wide singleton. init() opens the database in a "note" subfolder and creates the note and
 * image helpers, and clearAll() drops them. Every write is queued on one single-thread executor,
 * so writes run off the caller's thread in the order they were submitted. Most of these tasks read
 * the helper field only when they run, and skip the write if the field has been cleared.
 * getNoteBeanList() loads the list once and caches it, filling in missing unique tags and
 * attaching images to their notes. addNewNote() and deleteNoteBean() then shift the indices of the
 * notes that follow, so indices stay contiguous.
 */
package com.xh.notestu.data;

import android.content.Context;
import android.text.TextUtils;

import com.xh.common.log.HLog;
import com.xh.notestu.data.bean.NoteBean;
import com.xh.notestu.data.bean.NoteImgBean;
import com.xh.notestu.data.database.NoteDbHelper;
import com.xh.notestu.data.database.NoteImgDbHelper;
import com.xh.notestu.viewmodel.config.NoteConfig;

import frame.database.DbBean;
import frame.utils.UuidUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

@SuppressWarnings("ALL")
public class NoteDataModel {
    private static final String TAG = "NoteDataModel";
    private static volatile NoteDataModel instance;
    /**
     * All write tasks share this executor; because it has a single thread, a delete queued before
     * an insert always finishes first.
     */
    private static Executor singleExecutor = Executors.newSingleThreadExecutor();

    /**
     * Static and public; each init() replaces it and clearAll() sets it to null.
     */
    public static DbBean noteDb;

    private String classroomId;
    private long userId;
    private NoteDbHelper mNoteDbHelper;
    private NoteImgDbHelper mNoteImgDbHelper;
    /**
     * Cached notes for the current user and classroom; null means not loaded yet, and
     * getNoteBeanList() then reads them from the database.
     */
    private List<NoteBean> mNoteBeanList;


    /**
     * Double-checked locking on the volatile field creates the instance once, even when several
     * threads make the first call at the same time.
     */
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


    public void init(Context context, long userId, String classRoomId, String dbFilePath) {
        // Clearing the cache makes the next getNoteBeanList() read the new user's and classroom's
        // notes from disk.
        mNoteBeanList = null;
        this.userId = userId;
        this.classroomId = classRoomId;
        dbFilePath += File.separator + "note";
        // The database file is placed at dbFilePath/note.
        noteDb = new DbBean(context.getApplicationContext(), dbFilePath, 4);
        mNoteDbHelper = new NoteDbHelper();
        mNoteDbHelper.init();
        mNoteImgDbHelper = new NoteImgDbHelper();
        mNoteImgDbHelper.init();
    }

    public void clearAll(){
        // Tasks already queued read the null helpers when they run and skip their writes.
        mNoteBeanList = null;
        noteDb = null;
        mNoteDbHelper = null;
        mNoteImgDbHelper = null;
    }

    public void insertOrUpdate(NoteBean noteBean) {
        HLog.d(TAG, "insertOrUpdate: noteBean = " + noteBean);
        singleExecutor.execute(() -> {
            // The helper is read inside the task, so a write queued before clearAll() but run
            // after it is dropped rather than sent to a cleared helper.
            final NoteDbHelper noteDbHelper = mNoteDbHelper;
            if (noteDbHelper != null) {
                noteDbHelper.insertOrUpdate(noteBean);
            }
        });
    }

    private void updateNoteIndex(List<NoteBean> subList) {
        singleExecutor.execute(() -> {
            final NoteDbHelper noteDbHelper = mNoteDbHelper;
            if (noteDbHelper != null) {
                noteDbHelper.insertOrUpdate(subList);
            }
        });
    }


    public void uploadNoteList(List<NoteBean> noteBeanList) {
        // The cache holds the caller's list itself, so later edits made through this model change
        // that same list.
        mNoteBeanList = noteBeanList;
        singleExecutor.execute(() -> {
            // A null list still clears the cache above but writes nothing.
            if (noteBeanList == null) return;
            final NoteDbHelper noteDbHelper = mNoteDbHelper;
            final NoteImgDbHelper noteImgDbHelper = mNoteImgDbHelper;
            if (noteDbHelper != null) {
                // Replaces the stored notes for this user and classroom: the rows are deleted
                // first and the given list is then written. The images gathered from every note
                // get the same delete-then-insert.
                noteDbHelper.deleteAll(userId, classroomId);
                noteDbHelper.insertOrUpdate(noteBeanList);
            }
            final List<NoteImgBean> noteImgBeans = new ArrayList<>();
            for (NoteBean noteBean : noteBeanList) {
                List<NoteImgBean> noteImgBeanList = noteBean.getNoteImgBeanList();
                if (noteImgBeanList != null) {
                    noteImgBeans.addAll(noteImgBeanList);
                }
            }
            if (noteImgDbHelper != null) {
                noteImgDbHelper.deleteAll(userId, classroomId);
                noteImgDbHelper.insertOrUpdate(noteImgBeans);
            }
        });

    }

    public void deleteAll() {
        singleExecutor.execute(() -> {
            try {
                final NoteDbHelper noteDbHelper = mNoteDbHelper;
                final NoteImgDbHelper noteImgDbHelper = mNoteImgDbHelper;
                if (noteDbHelper != null) {
                    noteDbHelper.deleteAll(userId, classroomId);
                }
                if (noteImgDbHelper != null) {
                    noteImgDbHelper.deleteAll(userId, classroomId);
                }
            } catch (Exception e) {
                // Failures are printed instead of thrown, so an exception does not escape the
                // executor task.
                e.printStackTrace();
            }
        });

    }

    public void updateImgInfo(NoteImgBean noteImgBean) {
        HLog.d(TAG, "updateImgInfo: noteImgBean = " + noteImgBean);
        singleExecutor.execute(() -> {
            final NoteImgDbHelper noteImgDbHelper = mNoteImgDbHelper;
            if (noteImgDbHelper != null) {
                noteImgDbHelper.insertOrUpdate(noteImgBean);
            }
        });
    }


    public void deleteNoteBean(NoteBean noteBean) {
        HLog.d(TAG, "deleteNoteBean: noteBean: " + noteBean);
        List<NoteImgBean> noteImgBeanList;
        // The note's image rows are queued for deletion before the note itself.
        noteImgBeanList = noteBean.getNoteImgBeanList();
        if (noteImgBeanList != null) {
            for (NoteImgBean noteImgBean : noteImgBeanList) {
                deleteImgInfo(noteImgBean);
            }
        }
        if (mNoteBeanList != null) {
            final List<NoteBean> lst = new ArrayList<>();
            int index = noteBean.getIndex();
            // Notes after the deleted one move down by one; e.g. with notes at indices 0-4,
            // deleting index 2 renumbers 3 and 4 to 2 and 3 and stamps their update time. This
            // relies on each note's index matching its list position.
            for (int i = index + 1; i < mNoteBeanList.size(); i++) {
                NoteBean tmpNoteBean = mNoteBeanList.get(i);
                tmpNoteBean.setIndex(i - 1);
                tmpNoteBean.setUpdateTime(System.currentTimeMillis());
                lst.add(tmpNoteBean);
            }
            updateNoteIndex(lst);
            // Removed by equals after the renumbering, which starts from the removed note's stored
            // index.
            mNoteBeanList.remove(noteBean);
        }
        // The shared update time is recorded even when the cache has not been loaded.
        NoteConfig.setNoteUpdateTime(userId, classroomId, System.currentTimeMillis());
        singleExecutor.execute(() -> {
            final NoteDbHelper noteDbHelper = mNoteDbHelper;
            if (noteDbHelper != null) {
                noteDbHelper.delete(noteBean);
            }
        });
    }

    public void deleteImgInfo(NoteImgBean noteImgBean) {
        HLog.d(TAG, "deleteImgInfo: noteImgBean = " + noteImgBean);
        singleExecutor.execute(() -> {
            final NoteImgDbHelper noteImgDbHelper = mNoteImgDbHelper;
            if (noteImgDbHelper != null) {
                noteImgDbHelper.delete(noteImgBean);
            }
        });
    }


    public void updateInfo(NoteBean noteBean) {
        HLog.d(TAG, "updatePaintInfo: noteBean = " + noteBean + " mNoteDbHelper = " + mNoteDbHelper);
        singleExecutor.execute(() -> {
            final NoteDbHelper noteDbHelper = mNoteDbHelper;
            if (noteDbHelper != null) {
                noteDbHelper.updateInfo(noteBean);
            }
        });
    }


    public void updateTimeInfo(NoteBean noteBean) {
        HLog.d(TAG, "updateTimeInfo: noteBean = " + noteBean);
        NoteBean newBean = noteBean;
        // newBean is the same object, so the caller's bean holds the new time before the
        // background write runs.
        newBean.setUpdateTime(System.currentTimeMillis());
        NoteConfig.setNoteUpdateTime(userId, classroomId, System.currentTimeMillis());
        singleExecutor.execute(() -> {
            final NoteDbHelper noteDbHelper = mNoteDbHelper;
            if (noteDbHelper != null) {
                noteDbHelper.updateTimeInfo(noteBean);
            }
        });
    }

    public List<NoteBean> getNoteBeanList() {
        NoteDbHelper noteDbHelper = mNoteDbHelper;
        NoteImgDbHelper noteImgDbHelper = mNoteImgDbHelper;
        HLog.d(TAG, "获取本地笔记本列表：noteDbHelper： " + noteDbHelper + " noteImgDbHelper: " + noteImgDbHelper + " mNoteBeanList: " + mNoteBeanList);

        // Loads once per init(); later calls return the cached list, including any edits made by
        // addNewNote() and deleteNoteBean().
        if (mNoteBeanList == null) {
            // If either helper is missing, the list stays unloaded and an empty list is returned
            // below.
            if (noteDbHelper != null && noteImgDbHelper != null) {
                mNoteBeanList = noteDbHelper.findAll(userId, classroomId);
                for (NoteBean noteBean : mNoteBeanList) {
                    String uniqueTag = noteBean.getUniqueTag();
                    // A note without a unique tag gets a new UUID, and the updated row is written
                    // in the background. That task holds the local helper rather than the field,
                    // so it still runs after clearAll().
                    if (TextUtils.isEmpty(uniqueTag)) {
                        uniqueTag = UuidUtil.genUUID();
                        noteBean.setUniqueTag(uniqueTag);
                        singleExecutor.execute(() -> {
                            if (noteDbHelper != null) {
                                noteDbHelper.insertOrUpdateCompatible(noteBean);
                            }
                        });
                    }
                }
                List<NoteImgBean> noteImgBeanList = noteImgDbHelper.findAll(userId, classroomId);

                HLog.d(TAG, "getNoteBeanList: userId = " + userId + " classroomId = " + classroomId
                        + " mNoteBeanList: " + ((mNoteBeanList == null) ? "null" : mNoteBeanList.size()));

                if (noteImgBeanList != null) {
                    for (NoteImgBean noteImgBean : noteImgBeanList) {
                        String uniqueTag = noteImgBean.getUniqueTag();
                        // An image without a unique tag is matched to a note by index, takes that
                        // note's tag and is written back at once on the calling thread. An image
                        // that has a tag is matched by tag. An image with no matching note is left
                        // unattached.
                        if (TextUtils.isEmpty(uniqueTag)) {
                            int noteIndex = noteImgBean.getIndex();
                            NoteBean noteByIndex = getNoteByIndex(noteIndex);
                            setNoteImgList(noteImgBean, noteByIndex);
                            if (noteByIndex != null) {
                                String noteUniqueTag = noteByIndex.getUniqueTag();
                                noteImgBean.setUniqueTag(noteUniqueTag);
                                noteImgDbHelper.insertOrUpdateCompatible(noteImgBean);
                            }
                        } else {
                            NoteBean noteByUnique = getNoteByUnique(uniqueTag);
                            setNoteImgList(noteImgBean, noteByUnique);
                        }
                    }
                }
            }
        }
        // Never returns null: an unloaded list becomes a new empty ArrayList, which is also
        // cached.
        if (mNoteBeanList == null || mNoteBeanList.size() == 0) {
            if (mNoteBeanList == null) {
                mNoteBeanList = new ArrayList<>();
            }
        }
        return mNoteBeanList;
    }

    /**
     * The new note is not written to the database here; only the notes it shifts are queued for
     * writing.
     */
    public NoteBean addNewNote(int index) {
        NoteBean noteBean = new NoteBean();
        noteBean.setIndex(index);
        noteBean.setUniqueTag(UuidUtil.genUUID());
        noteBean.setClassroomId(classroomId);
        noteBean.setUserId(userId);
        if (mNoteBeanList != null) {
            final List<NoteBean> lst = new ArrayList<>();
            // Notes at positions index and after move up by one; e.g. with size 3 and index 1,
            // positions 1 and 2 get indices 2 and 3.
            for (int i = index; i < mNoteBeanList.size(); i++) {
                NoteBean tmpNoteBean = mNoteBeanList.get(i);
                tmpNoteBean.setIndex(i + 1);
                tmpNoteBean.setUpdateTime(System.currentTimeMillis());
                lst.add(tmpNoteBean);
            }
            updateNoteIndex(lst);
            // The insert position is clamped to [0, size], so index 5 on a list of 3 appends at
            // position 3 while the note keeps index 5.
            int insertIndex = Math.min(index, mNoteBeanList.size());
            insertIndex = Math.max(insertIndex, 0);
            mNoteBeanList.add(insertIndex, noteBean);
        }
        return noteBean;
    }

    /**
     * Matches the stored index field, not the list position, and returns the first match or null.
     */
    private NoteBean getNoteByIndex(int noteIndex) {
        NoteBean noteBean = null;
        if (mNoteBeanList != null) {
            for (NoteBean tmpNoteBean : mNoteBeanList) {
                if (tmpNoteBean.getIndex() == noteIndex) {
                    noteBean = tmpNoteBean;
                    break;
                }
            }
        }
        return noteBean;
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null tag matches a note whose tag is also
     * null.
     */
    private NoteBean getNoteByUnique(String noteUniqueTag) {
        NoteBean findBean = null;
        if (mNoteBeanList != null) {
            for (NoteBean noteBean : mNoteBeanList) {
                String uniqueTag = noteBean.getUniqueTag();
                if (TextUtils.equals(noteUniqueTag, uniqueTag)) {
                    findBean = noteBean;
                    break;
                }
            }
        }
        return findBean;
    }

    /**
     * Creates the note's image list if it has none, and adds the image only when no equal image is
     * already there, so loading again does not duplicate it.
     */
    private void setNoteImgList(NoteImgBean noteImgBean, NoteBean noteByIndex) {
        if (noteByIndex != null && noteImgBean != null) {
            List<NoteImgBean> noteImgBeanList = noteByIndex.getNoteImgBeanList();
            if (noteImgBeanList == null) {
                noteImgBeanList = new ArrayList<>();
            }
            if (!noteImgBeanList.contains(noteImgBean)) {
                noteImgBeanList.add(noteImgBean);
            }
            noteByIndex.setNoteImgBeanList(noteImgBeanList);
        }
    }

}
