/*
 * Process-wide store for the question notes a student sees in one classroom session, backed by a
 * database file under a caller-given directory. init must run first: it records the current user
 * and classroom, opens the DbBean and builds the helper. Writes are queued on one background
 * thread so they apply in submission order, while reads run on the caller's thread. Notes whose
 * userId matches the current user count as the user's own questions and all others as open ones.
 * After clearAll drops the helper, queued and later writes do nothing and reads return null.
 */
package com.xh.questionstu.data;

import android.content.Context;
import android.text.TextUtils;

import com.xh.questionstu.data.bean.QuesStuNote;
import com.xh.questionstu.data.database.QuesStuDbDbHelper;

import frame.database.DbBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Description:课堂提问学生端 数据管理类，单例
 */
public class QuesStuDataModel {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile QuesStuDataModel instance;
    /**
     * A single worker thread serialises every database write, so a list sync never interleaves
     * with a single-note update.
     */
    private static Executor singleExecutor = Executors.newSingleThreadExecutor();
    /**
     * Replaced on every init call.
     */
    public static DbBean quesNoteDb;
    private QuesStuDbDbHelper mQuesStuDbDbHelper;
    /**
     * Both are set by init; they scope findAll and decide which notes count as the user's own.
     */
    private long userId;
    private String classroomId;

    public static QuesStuDataModel getInstance() {
        if (instance == null) {
            synchronized (QuesStuDataModel.class) {
                if (instance == null) {
                    instance = new QuesStuDataModel();
                }
            }
        }
        return instance;
    }

    private QuesStuDataModel() {
    }

    public void init(Context context, long userId, String classroomId, String dbPath) {
        this.userId = userId;
        this.classroomId = classroomId;
        // The database file is always named ques_note inside dbPath, opened with version 1.
        String dbFile = dbPath + File.separator + "ques_note";
        quesNoteDb = new DbBean(context.getApplicationContext(), dbFile, 1);
        mQuesStuDbDbHelper = new QuesStuDbDbHelper();
        mQuesStuDbDbHelper.init();
    }

    public void clearAll() {
        mQuesStuDbDbHelper = null;
    }

    public void updateQuesNote(QuesStuNote quesStuNote) {
        singleExecutor.execute(() -> {
            // Reading the field once into a local means a clearAll in between cannot null it
            // between the check and the call.
            QuesStuDbDbHelper dbHelper = mQuesStuDbDbHelper;
            if (dbHelper != null) {
                dbHelper.insertOrUpdate(quesStuNote);
            }
        });
    }

    public void updatePaintInfo(QuesStuNote quesStuNote) {
        singleExecutor.execute(() -> {
            QuesStuDbDbHelper dbHelper = mQuesStuDbDbHelper;
            if (dbHelper != null) {
                dbHelper.updatePaintInfo(quesStuNote);
            }
        });
    }

    /**
     * 批量插入或删除我的提问
     */
    public void insertOrDeleteMyQues(final List<QuesStuNote> DataList) {
        // The try covers only submitting the task; anything thrown inside it is raised on the
        // worker thread.
        try {
            singleExecutor.execute(() -> {
                if (mQuesStuDbDbHelper != null) {
                    List<QuesStuNote> myLaunchQuesStuNoteList = getMyQuesStuNoteList();
                    // Numbers the incoming notes 0, 1, 2 in list order before they are stored, so
                    // the saved position follows the order of the given list.
                    resetPosition(DataList);
                    insertOrDeleteList(myLaunchQuesStuNoteList, DataList);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 批量插入或删除收到的提问
     */
    public void insertOrDeleteOpenQues(final List<QuesStuNote> DataList) {
        // Unlike the user's own questions, open questions keep whatever positions they arrive
        // with.
        singleExecutor.execute(() -> {
            if (mQuesStuDbDbHelper != null) {
                List<QuesStuNote> openQuesStuNoteList = getOpenQuesStuNoteList();
                insertOrDeleteList(openQuesStuNoteList, DataList);
            }
        });
    }

    /**
     * Reconciles stored notes with an incoming list by quesId: every source note absent from
     * targetList is deleted, then every target note is inserted or updated. Example: stored A, B,
     * C and incoming B, D deletes A and C, then writes B and D. A null targetList marks every
     * source note for deletion; a null sourceList skips deletion entirely.
     */
    private void insertOrDeleteList(List<QuesStuNote> sourceList, List<QuesStuNote> targetList) {
        QuesStuDbDbHelper dbHelper = mQuesStuDbDbHelper;
        if (dbHelper != null) {
            if (sourceList != null) {
                List<QuesStuNote> deleteList = new ArrayList<>();
                for (QuesStuNote quesStuNote : sourceList) {
                    boolean deleteItem = true;
                    if (targetList != null) {
                        for (QuesStuNote quesStuNoteTemp : targetList) {
                            if (TextUtils.equals(quesStuNoteTemp.getQuesId(), quesStuNote.getQuesId())) {
                                deleteItem = false;
                                break;
                            }
                        }
                    }
                    if (deleteItem) {
                        deleteList.add(quesStuNote);
                    }
                }
                // Called even when nothing matched, with an empty list.
                dbHelper.delete(deleteList);
            }
            dbHelper.insertOrUpdate(targetList);
        }
    }


    public List<QuesStuNote> getQuesStuNoteList() {
        List<QuesStuNote> all = null;
        QuesStuDbDbHelper dbHelper = mQuesStuDbDbHelper;
        if (dbHelper != null) {
            // Returns null when the helper has been cleared or init has not run.
            all = dbHelper.findAll(userId, classroomId);
        }
        return all;
    }

    public List<QuesStuNote> getMyQuesStuNoteList() {
        List<QuesStuNote> quesStuNoteList = getQuesStuNoteList();
        // An empty or null result gives null rather than an empty list, so callers must
        // null-check; insertOrDeleteList then skips deletion.
        if (quesStuNoteList != null && quesStuNoteList.size() > 0) {
            List<QuesStuNote> list = new ArrayList<>();
            for (QuesStuNote quesStuNote : quesStuNoteList) {
                if (quesStuNote.getUserId() == userId) {
                    list.add(quesStuNote);
                }
            }
            return list;
        }
        return null;
    }

    public List<QuesStuNote> getOpenQuesStuNoteList() {
        List<QuesStuNote> quesStuNoteList = getQuesStuNoteList();
        if (quesStuNoteList != null && quesStuNoteList.size() > 0) {
            List<QuesStuNote> list = new ArrayList<>();
            for (QuesStuNote quesStuNote : quesStuNoteList) {
                // The inverse of getMyQuesStuNoteList's filter, so together the two lists
                // partition all notes.
                if (quesStuNote.getUserId() != userId) {
                    list.add(quesStuNote);
                }
            }
            return list;
        }
        return null;
    }

    /**
     * 重置positions
     */
    private void resetPosition(List<QuesStuNote> questionList) {
        if (questionList == null || questionList.size() == 0) {
            return;
        }
        // Size is read once because the loop only updates each note's position and never changes
        // the list.
        for (int i = 0, size = questionList.size(); i < size; i++) {
            QuesStuNote quesStuNote = questionList.get(i);
            quesStuNote.setPosition(i);
        }
    }
}
