/*
 * Persists QuesStuNote records in one SQLite table, looked up by quesId rather than by the
 * autoincrement id. Writes build ContentValues with genInsertContentValues, then update the row
 * matching quesId or insert a new one, depending on what findByQuesId returns. Reads go through
 * createByCursor, which maps each row back by column position. Array and clip-list fields are
 * stored as JSON array text and parsed back on read. Every public method synchronizes on the
 * inherited LOCK_OBJECT, and the write methods close the database handle when done.
 */
package com.xh.questionstu.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.xh.questionstu.data.QuesStuDataModel;
import com.xh.questionstu.data.bean.QuesStuNote;
import com.xh.questionstu.data.utils.ParseQuesStuUtil;

import frame.database.BaseDbHelper;
import frame.database.DbBean;
import frame.utils.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class QuesStuDbDbHelper extends BaseDbHelper {
    @Override
    protected DbBean getDbBean() {
        return QuesStuDataModel.quesNoteDb;
    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        // This column order is the contract for createByCursor, which reads indexes 0 to 19 from a
        // select-all query, so adding or moving a column shifts every index after it. The bean's
        // botWidth and botHeight are stored as width and height.
        String sql = "Create table IF NOT EXISTS QuesStuNote(" +
                "id integer primary key autoincrement," +
                "quesId varchar(20)," +
                "userId integer," +
                "userName varchar(20)," +
                "classroomId varchar(20)," +
                "bottomUrl varchar(50)," +
                "paintUrl varchar(50)," +
                "paintPath varchar(30)," +
                "imgUrl varchar(50)," +
                "width integer," +
                "height integer," +
                "questionStatus integer," +
                "lockUserId integer," +
                "answerNames varchar(200)," +
                "answerIds varchar(100)," +
                "isAnonymity integer," +
                "isOpen integer," +
                "createTime integer," +
                "smallClassList varchar(300)," +
                "position integer)";
        db.execSQL(sql);
        db.close();
    }

    @Override
    protected String getTableName() {
        return "QuesStuNote";
    }

    @Override
    protected void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Upserts a batch in one transaction, with a quesId lookup deciding between update and insert
     * for each note. Any exception or Error is logged and swallowed, and because
     * setTransactionSuccessful is then skipped, endTransaction rolls back the whole batch. Null or
     * empty input returns without opening the database.
     */
    public void insertOrUpdate(List<QuesStuNote> quesNoteList) {
        if (quesNoteList == null || quesNoteList.size() == 0) {
            return;
        }
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            try {
                ContentValues values;
                for (QuesStuNote quesNote : quesNoteList) {
                    values = genInsertContentValues(quesNote);
                    // findByQuesId takes LOCK_OBJECT again; Java monitors are reentrant, so this
                    // nested call on the same thread does not block.
                    QuesStuNote old = findByQuesId(quesNote.getQuesId());
                    if (old != null) {
                        // Updates every row whose quesId matches, so duplicate rows would all
                        // receive the same values.
                        db.update("QuesStuNote",
                                values, "quesId = ?", new String[]{quesNote.getQuesId()});
                    } else {
                        db.insert("QuesStuNote", null, values);
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Log.e("QuesStuDbDbHelper", "insertOrUpdate: e = " + e);
            } catch (Error error) {
                Log.e("QuesStuDbDbHelper", "insertOrUpdate: error = " + error);
            } finally {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * A single-note upsert with no transaction. The lookup runs before the writable handle is
     * opened, and exceptions from update or insert are not caught here.
     */
    public void insertOrUpdate(QuesStuNote quesStuNote) {
        if (quesStuNote == null) {
            return;
        }
        synchronized (LOCK_OBJECT) {
            ContentValues values = genInsertContentValues(quesStuNote);
            QuesStuNote old = findByQuesId(quesStuNote.getQuesId());
            SQLiteDatabase db = getWritableDatabase();
            if (old != null) {
                db.update("QuesStuNote",
                        values, "quesId = ?", new String[]{quesStuNote.getQuesId()});
            } else {
                db.insert("QuesStuNote", null, values);
            }
            db.close();
        }
    }

    /**
     * Deletes by quesId inside one transaction, so if any delete throws, the error is logged and
     * none of the deletes are kept. A quesId with no row simply deletes nothing.
     */
    public void delete(List<QuesStuNote> quesNoteList) {
        if (quesNoteList == null || quesNoteList.size() == 0) {
            return;
        }
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            try {
                for (QuesStuNote quesNote : quesNoteList) {
                    db.delete("QuesStuNote",
                            "quesId = ?", new String[]{quesNote.getQuesId()});
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Log.e("QuesStuDbDbHelper", "delete: e = " + e);
            } finally {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * Failures are logged rather than thrown, and the handle is closed either way.
     */
    public void delete(QuesStuNote quesStuNote) {
        if (quesStuNote == null) {
            return;
        }
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase db = getWritableDatabase();
            try {
                db.delete("QuesStuNote",
                        "quesId = ?", new String[]{quesStuNote.getQuesId()});
            } catch (Exception e) {
                Log.e("QuesStuDbDbHelper", "delete: e = " + e);
            } finally {
                db.close();
            }
        }
    }

    /**
     * The only method here that writes paintPath. It writes just the two paint columns and does
     * nothing when no row has this quesId, so the note must already be saved.
     */
    public void updatePaintInfo(QuesStuNote stuNote) {
        if (stuNote == null) {
            return;
        }
        synchronized (LOCK_OBJECT) {
            ContentValues values = new ContentValues();
            values.put("paintUrl", stuNote.getPaintUrl());
            values.put("paintPath", stuNote.getPaintPath());
            QuesStuNote old = findByQuesId(stuNote.getQuesId());
            SQLiteDatabase db = getWritableDatabase();
            if (old != null) {
                db.update("QuesStuNote",
                        values,
                        "quesId = ?",
                        new String[]{stuNote.getQuesId()});
            }
            db.close();
        }

    }

    /**
     * Returns the first matching row, or null when there is none; createByCursor closes the
     * cursor.
     */
    public QuesStuNote findByQuesId(String quesId) {
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.query("QuesStuNote",
                    null,
                    "quesId = ?",
                    new String[]{quesId},
                    null, null, null, null);
            List<QuesStuNote> result = createByCursor(cursor);
            return result.size() > 0 ? result.get(0) : null;
        }
    }

    /**
     * Returns the asker's notes for one classroom, ordered by position ascending, or an empty list
     * when none match.
     */
    public List<QuesStuNote> findAll(long userId, String classRoomId) {
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase db = getReadableDatabase();
            String selection = "userId = ? and classroomId = ?";
            Cursor cursor = db.query("QuesStuNote",
                    null, selection,
                    new String[]{String.valueOf(userId), classRoomId},
                    null, null, "position", null);
            return createByCursor(cursor);
        }
    }

    /**
     * Maps a note to every column except id and paintPath, so an update keeps the stored local
     * path and an insert leaves it null. Booleans become 1 or 0. When JSONUtil returns null for an
     * array, an empty string is stored; createByCursor skips that string, leaving the array null
     * on read.
     */
    private ContentValues genInsertContentValues(QuesStuNote quesStuNote) {
        ContentValues values = new ContentValues();
        values.put("quesId", quesStuNote.getQuesId());
        values.put("userId", quesStuNote.getUserId());
        values.put("userName", quesStuNote.getUserName());
        values.put("classroomId", quesStuNote.getClassroomId());
        values.put("bottomUrl", quesStuNote.getBottomUrl());
        values.put("paintUrl", quesStuNote.getPaintUrl());
        values.put("imgUrl", quesStuNote.getImgUrl());
        values.put("width", quesStuNote.getBotWidth());
        values.put("height", quesStuNote.getBotHeight());
        values.put("questionStatus", quesStuNote.getQuestionStatus());
        values.put("lockUserId", quesStuNote.getLockUserId());
        JSONArray answerNamesJson = JSONUtil.genStringArray(quesStuNote.getAnswerNames());
        values.put("answerNames", answerNamesJson == null ? "" : answerNamesJson.toString());
        JSONArray answerIdsJson = JSONUtil.genIntArray(quesStuNote.getAnswerIds());
        values.put("answerIds", answerIdsJson == null ? "" : answerIdsJson.toString());
        values.put("isAnonymity", quesStuNote.isAnonymity() ? 1 : 0);
        values.put("isOpen", quesStuNote.isOpen() ? 1 : 0);
        values.put("createTime", quesStuNote.getCreateTime());
        values.put("smallClassList", ParseQuesStuUtil.parseSmallListToArray(quesStuNote.getSmallClassList()));
        values.put("position", quesStuNote.getPosition());
        return values;
    }

    /**
     * Reads each remaining row by fixed column index in the onCreate order, then closes the
     * cursor. Each JSON column is parsed in its own try block, so malformed text only leaves that
     * one field null and the rest of the row still loads.
     */
    private List<QuesStuNote> createByCursor(Cursor cursor) {
        synchronized (LOCK_OBJECT) {
            List<QuesStuNote> quesNoteList = new ArrayList<>();
            while (cursor.moveToNext()) {
                QuesStuNote quesStuNote = new QuesStuNote();
                quesStuNote.setId(cursor.getInt(0));
                quesStuNote.setQuesId(cursor.getString(1));
                quesStuNote.setUserId(cursor.getLong(2));
                quesStuNote.setUserName(cursor.getString(3));
                quesStuNote.setClassroomId(cursor.getString(4));
                quesStuNote.setBottomUrl(cursor.getString(5));
                quesStuNote.setPaintUrl(cursor.getString(6));
                quesStuNote.setPaintPath(cursor.getString(7));
                quesStuNote.setImgUrl(cursor.getString(8));
                quesStuNote.setBotWidth(cursor.getInt(9));
                quesStuNote.setBotHeight(cursor.getInt(10));
                quesStuNote.setQuestionStatus(cursor.getInt(11));
                quesStuNote.setLockUserId(cursor.getLong(12));
                try {
                    String answerNames = cursor.getString(13);
                    if (!TextUtils.isEmpty(answerNames)) {
                        String[] nameList = JSONUtil.getStringArray(new JSONArray(answerNames));
                        quesStuNote.setAnswerNames(nameList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    String answerIds = cursor.getString(14);
                    if (!TextUtils.isEmpty(answerIds)) {
                        int[] idList = JSONUtil.getIntArray(new JSONArray(answerIds));
                        quesStuNote.setAnswerIds(idList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Any stored value other than 1, including null, reads back as false.
                quesStuNote.setAnonymity(cursor.getInt(15) == 1);
                quesStuNote.setOpen(cursor.getInt(16) == 1);
                quesStuNote.setCreateTime(cursor.getLong(17));
                String smallClassListStr = cursor.getString(18);
                try {
                    if (!TextUtils.isEmpty(smallClassListStr)) {
                        List<QuesStuNote.SmallClass> smallClassList = ParseQuesStuUtil.parseArrayToSmallList(new JSONArray(smallClassListStr));
                        quesStuNote.setSmallClassList(smallClassList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                quesStuNote.setPosition(cursor.getInt(19));
                quesNoteList.add(quesStuNote);
            }
            cursor.close();
            return quesNoteList;
        }
    }

}
