/*
 * Maps TaskDetail entities to and from a SQLite table named TaskDetail through greenDAO's
 * AbstractDao, keyed by the text column TASK_ID. One fixed column order ties the whole class
 * together: the Property ordinals, the CREATE TABLE column list, the 1-based parameters filled by
 * both bindValues overloads, and the cursor offsets read by readKey and both readEntity methods
 * all have to agree. Adding or moving a column therefore means changing it in each of those
 * places. Alongside the flat reads, the deep-load methods build one SELECT that LEFT JOINs the
 * menu and resourceinfo tables. They split each joined row into a TaskDetail with its MenuDetail
 * and resource info attached, and they depend on the DaoSession passed to the two-argument
 * constructor.
 */
package com.xh.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.business_module.db.MenuDetail;
import com.xh.business_module.db.TaskDetail;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;

/**
 * The key type String matches the TEXT primary key TASK_ID, and the base class uses it for all of
 * its key-based operations.
 */
public class TaskDetailDao extends AbstractDao<TaskDetail, String> {

    /**
     * This is the name createTable creates, and the FROM clause in getSelectDeep names it too;
     * both spell it out literally, so changing this constant alone does not change the table they
     * use.
     */
    public static final String TABLENAME = "TaskDetail";

    /**
     * Properties of entity {@link TaskDetail}.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name.
         * The ordinal is the column's position in the table and its cursor offset from the row
         * start, and the statement parameter index in bindValues is the ordinal plus one. For
         * example, Completed has ordinal 0, is read at offset+0 and is bound as parameter 1.
         */
        public final static Property Completed = new Property(0, boolean.class, "completed", false, "COMPLETED");
        public final static Property OnlyTeacherSee = new Property(1, boolean.class, "onlyTeacherSee", false, "ONLY_TEACHER_SEE");
        public final static Property StudyTime = new Property(2, long.class, "studyTime", false, "STUDY_TIME");
        public final static Property FromCourseCenter = new Property(3, boolean.class, "fromCourseCenter", false, "FROM_COURSE_CENTER");
        public final static Property ExpectedSendDate = new Property(4, long.class, "expectedSendDate", false, "EXPECTED_SEND_DATE");
        public final static Property DocHomeworkTaskVo = new Property(5, String.class, "docHomeworkTaskVo", false, "DOC_HOMEWORK_TASK_VO");
        public final static Property AssistVo = new Property(6, String.class, "assistVo", false, "ASSIST_VO");
        public final static Property PaperWorkTaskId = new Property(7, String.class, "paperWorkTaskId", false, "PAPER_WORK_TASK_ID");
        public final static Property Progress = new Property(8, String.class, "progress", false, "PROGRESS");
        /**
         * This is the only property whose primary-key flag is true; with ordinal 9, readKey reads
         * it at offset+9 and bindValues binds it as parameter 10.
         */
        public final static Property TaskId = new Property(9, String.class, "taskId", true, "TASK_ID");
        public final static Property ClassroomId = new Property(10, String.class, "classroomId", false, "CLASSROOM_ID");
        public final static Property DesktopId = new Property(11, String.class, "desktopId", false, "DESKTOP_ID");
        /**
         * TaskType is a long column, and the deep SELECT joins it against the menu table's _id
         * column.
         */
        public final static Property TaskType = new Property(12, long.class, "taskType", false, "TASK_TYPE");
        public final static Property Number = new Property(13, int.class, "number", false, "NUMBER");
        public final static Property CompletedNum = new Property(14, int.class, "completedNum", false, "COMPLETED_NUM");
        public final static Property CompletedUserIdList = new Property(15, String.class, "completedUserIdList", false, "COMPLETED_USER_ID_LIST");
        public final static Property Memo = new Property(16, String.class, "memo", false, "MEMO");
        public final static Property IsMemoVisible = new Property(17, int.class, "isMemoVisible", false, "IS_MEMO_VISIBLE");
        public final static Property IsRelated = new Property(18, int.class, "isRelated", false, "IS_RELATED");
        public final static Property Content = new Property(19, String.class, "content", false, "CONTENT");
        public final static Property TimeLength = new Property(20, int.class, "timeLength", false, "TIME_LENGTH");
        public final static Property DefaultDesktopId = new Property(21, String.class, "defaultDesktopId", false, "DEFAULT_DESKTOP_ID");
        public final static Property CreateTime = new Property(22, long.class, "createTime", false, "CREATE_TIME");
        public final static Property IsFromPPT = new Property(23, int.class, "isFromPPT", false, "IS_FROM_PPT");
        public final static Property IsStartUpload = new Property(24, int.class, "isStartUpload", false, "IS_START_UPLOAD");
        public final static Property ViewedNum = new Property(25, int.class, "viewedNum", false, "VIEWED_NUM");
        public final static Property OriginTotalNumber = new Property(26, int.class, "originTotalNumber", false, "ORIGIN_TOTAL_NUMBER");
        public final static Property IsShowResult = new Property(27, int.class, "isShowResult", false, "IS_SHOW_RESULT");
        public final static Property Positive = new Property(28, int.class, "positive", false, "POSITIVE");
        public final static Property Negative = new Property(29, int.class, "negative", false, "NEGATIVE");
        public final static Property IsVote = new Property(30, int.class, "isVote", false, "IS_VOTE");
        public final static Property LocalAudioPath = new Property(31, String.class, "localAudioPath", false, "LOCAL_AUDIO_PATH");
        /**
         * The column name INDEX is an SQL keyword, which works here only because createTable
         * quotes every column name.
         */
        public final static Property Index = new Property(32, int.class, "index", false, "INDEX");
        public final static Property SourceId = new Property(33, String.class, "sourceId", false, "SOURCE_ID");
        public final static Property PptSource = new Property(34, int.class, "pptSource", false, "PPT_SOURCE");
        public final static Property DefaultDesktopName = new Property(35, String.class, "defaultDesktopName", false, "DEFAULT_DESKTOP_NAME");
        public final static Property Extend = new Property(36, String.class, "extend", false, "EXTEND");
        public final static Property MaterialIcon = new Property(37, String.class, "materialIcon", false, "MATERIAL_ICON");
        public final static Property SentMark = new Property(38, int.class, "sentMark", false, "SENT_MARK");
        public final static Property TaskStatus = new Property(39, int.class, "taskStatus", false, "TASK_STATUS");
        public final static Property ViewedIds = new Property(40, String.class, "viewedIds", false, "VIEWED_IDS");
        public final static Property UnScoredNum = new Property(41, int.class, "unScoredNum", false, "UN_SCORED_NUM");
        public final static Property FinishSign = new Property(42, boolean.class, "finishSign", false, "FINISH_SIGN");
        public final static Property ModifyType = new Property(43, int.class, "modifyType", false, "MODIFY_TYPE");
        public final static Property SubDesktopId = new Property(44, String.class, "subDesktopId", false, "SUB_DESKTOP_ID");
        /**
         * Float properties live in REAL columns; they are written with bindDouble and read back
         * with getFloat.
         */
        public final static Property Score = new Property(45, float.class, "score", false, "SCORE");
        public final static Property AnswerCardMark = new Property(46, float.class, "answerCardMark", false, "ANSWER_CARD_MARK");
        public final static Property AsideStatus = new Property(47, int.class, "asideStatus", false, "ASIDE_STATUS");
        public final static Property MediaTime = new Property(48, int.class, "mediaTime", false, "MEDIA_TIME");
        public final static Property Percent = new Property(49, int.class, "percent", false, "PERCENT");
        public final static Property WaitMaxTime = new Property(50, int.class, "waitMaxTime", false, "WAIT_MAX_TIME");
        public final static Property TaskMaxTime = new Property(51, int.class, "taskMaxTime", false, "TASK_MAX_TIME");
        public final static Property HomeworkAutoPass = new Property(52, boolean.class, "homeworkAutoPass", false, "HOMEWORK_AUTO_PASS");
        public final static Property AdvanceSignOut = new Property(53, boolean.class, "advanceSignOut", false, "ADVANCE_SIGN_OUT");
        public final static Property InteractionLength = new Property(54, int.class, "interactionLength", false, "INTERACTION_LENGTH");
        public final static Property PauseLength = new Property(55, int.class, "pauseLength", false, "PAUSE_LENGTH");
        public final static Property TeaWidth = new Property(56, int.class, "teaWidth", false, "TEA_WIDTH");
        public final static Property TeaHeight = new Property(57, int.class, "teaHeight", false, "TEA_HEIGHT");
        public final static Property ShowStatus = new Property(58, int.class, "showStatus", false, "SHOW_STATUS");
        public final static Property HandAction = new Property(59, int.class, "handAction", false, "HAND_ACTION");
        public final static Property AnswerSheetId = new Property(60, String.class, "answerSheetId", false, "ANSWER_SHEET_ID");
        public final static Property BackupTaskId = new Property(61, String.class, "backupTaskId", false, "BACKUP_TASK_ID");
        public final static Property SubTaskIdRelationMapStr = new Property(62, String.class, "subTaskIdRelationMapStr", false, "SUB_TASK_ID_RELATION_MAP_STR");
        public final static Property ParentTaskId = new Property(63, String.class, "parentTaskId", false, "PARENT_TASK_ID");
        public final static Property SubTaskId = new Property(64, String.class, "subTaskId", false, "SUB_TASK_ID");
        public final static Property EndForCwpLockContent = new Property(65, String.class, "endForCwpLockContent", false, "END_FOR_CWP_LOCK_CONTENT");
        public final static Property StuDoingAnswerTag = new Property(66, int.class, "stuDoingAnswerTag", false, "STU_DOING_ANSWER_TAG");
        public final static Property ClassroomStageContent = new Property(67, String.class, "classroomStageContent", false, "CLASSROOM_STAGE_CONTENT");
    }

    /**
     * This is the session passed to the two-argument constructor and stays null with the
     * one-argument constructor. In that case attachEntity hands null to each entity, and
     * getSelectDeep and loadCurrentDeep throw a NullPointerException when they call through it.
     */
    private DaoSession daoSession;

    /**
     * Caches the SQL text of the deep SELECT; it is null until the first getSelectDeep call builds
     * it and is reused unchanged afterwards.
     */
    private String selectDeep;

    public TaskDetailDao(DaoConfig config) {
        // Only the base class receives the config here and daoSession stays null, so an instance
        // built this way supports flat loads but not the deep-load methods.
        super(config);
    }

    public TaskDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        // The session is kept in this field as well, because attachEntity and the deep-load
        // methods need its getMenuDetailDao and getResourceInfoDao accessors.
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS and leaves an
        // existing table untouched. With false, calling this on an existing table makes execSQL
        // fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Columns appear in Property ordinal order, as the trailing comments show. Primitive
        // fields are NOT NULL since they always carry a value, while String fields are nullable
        // TEXT except TASK_ID, the primary key. Booleans and ints share INTEGER and floats use
        // REAL.
        db.execSQL("CREATE TABLE " + constraint + "\"TaskDetail\" (" +
                "\"COMPLETED\" INTEGER NOT NULL ," + // 0: completed
                "\"ONLY_TEACHER_SEE\" INTEGER NOT NULL ," + // 1: onlyTeacherSee
                "\"STUDY_TIME\" INTEGER NOT NULL ," + // 2: studyTime
                "\"FROM_COURSE_CENTER\" INTEGER NOT NULL ," + // 3: fromCourseCenter
                "\"EXPECTED_SEND_DATE\" INTEGER NOT NULL ," + // 4: expectedSendDate
                "\"DOC_HOMEWORK_TASK_VO\" TEXT," + // 5: docHomeworkTaskVo
                "\"ASSIST_VO\" TEXT," + // 6: assistVo
                "\"PAPER_WORK_TASK_ID\" TEXT," + // 7: paperWorkTaskId
                "\"PROGRESS\" TEXT," + // 8: progress
                "\"TASK_ID\" TEXT PRIMARY KEY NOT NULL ," + // 9: taskId
                "\"CLASSROOM_ID\" TEXT," + // 10: classroomId
                "\"DESKTOP_ID\" TEXT," + // 11: desktopId
                "\"TASK_TYPE\" INTEGER NOT NULL ," + // 12: taskType
                "\"NUMBER\" INTEGER NOT NULL ," + // 13: number
                "\"COMPLETED_NUM\" INTEGER NOT NULL ," + // 14: completedNum
                "\"COMPLETED_USER_ID_LIST\" TEXT," + // 15: completedUserIdList
                "\"MEMO\" TEXT," + // 16: memo
                "\"IS_MEMO_VISIBLE\" INTEGER NOT NULL ," + // 17: isMemoVisible
                "\"IS_RELATED\" INTEGER NOT NULL ," + // 18: isRelated
                "\"CONTENT\" TEXT," + // 19: content
                "\"TIME_LENGTH\" INTEGER NOT NULL ," + // 20: timeLength
                "\"DEFAULT_DESKTOP_ID\" TEXT," + // 21: defaultDesktopId
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 22: createTime
                "\"IS_FROM_PPT\" INTEGER NOT NULL ," + // 23: isFromPPT
                "\"IS_START_UPLOAD\" INTEGER NOT NULL ," + // 24: isStartUpload
                "\"VIEWED_NUM\" INTEGER NOT NULL ," + // 25: viewedNum
                "\"ORIGIN_TOTAL_NUMBER\" INTEGER NOT NULL ," + // 26: originTotalNumber
                "\"IS_SHOW_RESULT\" INTEGER NOT NULL ," + // 27: isShowResult
                "\"POSITIVE\" INTEGER NOT NULL ," + // 28: positive
                "\"NEGATIVE\" INTEGER NOT NULL ," + // 29: negative
                "\"IS_VOTE\" INTEGER NOT NULL ," + // 30: isVote
                "\"LOCAL_AUDIO_PATH\" TEXT," + // 31: localAudioPath
                "\"INDEX\" INTEGER NOT NULL ," + // 32: index
                "\"SOURCE_ID\" TEXT," + // 33: sourceId
                "\"PPT_SOURCE\" INTEGER NOT NULL ," + // 34: pptSource
                "\"DEFAULT_DESKTOP_NAME\" TEXT," + // 35: defaultDesktopName
                "\"EXTEND\" TEXT," + // 36: extend
                "\"MATERIAL_ICON\" TEXT," + // 37: materialIcon
                "\"SENT_MARK\" INTEGER NOT NULL ," + // 38: sentMark
                "\"TASK_STATUS\" INTEGER NOT NULL ," + // 39: taskStatus
                "\"VIEWED_IDS\" TEXT," + // 40: viewedIds
                "\"UN_SCORED_NUM\" INTEGER NOT NULL ," + // 41: unScoredNum
                "\"FINISH_SIGN\" INTEGER NOT NULL ," + // 42: finishSign
                "\"MODIFY_TYPE\" INTEGER NOT NULL ," + // 43: modifyType
                "\"SUB_DESKTOP_ID\" TEXT," + // 44: subDesktopId
                "\"SCORE\" REAL NOT NULL ," + // 45: score
                "\"ANSWER_CARD_MARK\" REAL NOT NULL ," + // 46: answerCardMark
                "\"ASIDE_STATUS\" INTEGER NOT NULL ," + // 47: asideStatus
                "\"MEDIA_TIME\" INTEGER NOT NULL ," + // 48: mediaTime
                "\"PERCENT\" INTEGER NOT NULL ," + // 49: percent
                "\"WAIT_MAX_TIME\" INTEGER NOT NULL ," + // 50: waitMaxTime
                "\"TASK_MAX_TIME\" INTEGER NOT NULL ," + // 51: taskMaxTime
                "\"HOMEWORK_AUTO_PASS\" INTEGER NOT NULL ," + // 52: homeworkAutoPass
                "\"ADVANCE_SIGN_OUT\" INTEGER NOT NULL ," + // 53: advanceSignOut
                "\"INTERACTION_LENGTH\" INTEGER NOT NULL ," + // 54: interactionLength
                "\"PAUSE_LENGTH\" INTEGER NOT NULL ," + // 55: pauseLength
                "\"TEA_WIDTH\" INTEGER NOT NULL ," + // 56: teaWidth
                "\"TEA_HEIGHT\" INTEGER NOT NULL ," + // 57: teaHeight
                "\"SHOW_STATUS\" INTEGER NOT NULL ," + // 58: showStatus
                "\"HAND_ACTION\" INTEGER NOT NULL ," + // 59: handAction
                "\"ANSWER_SHEET_ID\" TEXT," + // 60: answerSheetId
                "\"BACKUP_TASK_ID\" TEXT," + // 61: backupTaskId
                "\"SUB_TASK_ID_RELATION_MAP_STR\" TEXT," + // 62: subTaskIdRelationMapStr
                "\"PARENT_TASK_ID\" TEXT," + // 63: parentTaskId
                "\"SUB_TASK_ID\" TEXT," + // 64: subTaskId
                "\"END_FOR_CWP_LOCK_CONTENT\" TEXT," + // 65: endForCwpLockContent
                "\"STU_DOING_ANSWER_TAG\" INTEGER NOT NULL ," + // 66: stuDoingAnswerTag
                "\"CLASSROOM_STAGE_CONTENT\" TEXT);"); // 67: classroomStageContent
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true the statement includes IF EXISTS, so dropping a table that is not
        // there does nothing instead of raising an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TaskDetail\"";
        // This removes the table together with all its rows; createTable must run again before any
        // DAO call uses the table.
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TaskDetail entity) {
        // Clearing first resets every parameter to NULL, so a reused statement keeps no value from
        // the previous entity, and each null String skipped below stays NULL in the row.
        stmt.clearBindings();

        // Booleans are written as 1 or 0, which matches the getShort(...) != 0 reads in
        // readEntity.
        stmt.bindLong(1, entity.getCompleted() ? 1L : 0L);
        stmt.bindLong(2, entity.getOnlyTeacherSee() ? 1L : 0L);
        stmt.bindLong(3, entity.getStudyTime());
        stmt.bindLong(4, entity.getFromCourseCenter() ? 1L : 0L);
        stmt.bindLong(5, entity.getExpectedSendDate());

        // A null String is not bound, so its parameter stays NULL from clearBindings, and
        // readEntity's isNull check turns it back into null; null and the empty string therefore
        // stay distinct.
        String docHomeworkTaskVo = entity.getDocHomeworkTaskVo();
        if (docHomeworkTaskVo != null) {
            stmt.bindString(6, docHomeworkTaskVo);
        }

        String assistVo = entity.getAssistVo();
        if (assistVo != null) {
            stmt.bindString(7, assistVo);
        }

        String paperWorkTaskId = entity.getPaperWorkTaskId();
        if (paperWorkTaskId != null) {
            stmt.bindString(8, paperWorkTaskId);
        }

        String progress = entity.getProgress();
        if (progress != null) {
            stmt.bindString(9, progress);
        }

        // Parameter 10 is the primary key. A null taskId leaves it NULL, which the PRIMARY KEY NOT
        // NULL column rejects on insert.
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(10, taskId);
        }

        String classroomId = entity.getClassroomId();
        if (classroomId != null) {
            stmt.bindString(11, classroomId);
        }

        String desktopId = entity.getDesktopId();
        if (desktopId != null) {
            stmt.bindString(12, desktopId);
        }
        stmt.bindLong(13, entity.getTaskType());
        stmt.bindLong(14, entity.getNumber());
        stmt.bindLong(15, entity.getCompletedNum());

        String completedUserIdList = entity.getCompletedUserIdList();
        if (completedUserIdList != null) {
            stmt.bindString(16, completedUserIdList);
        }

        String memo = entity.getMemo();
        if (memo != null) {
            stmt.bindString(17, memo);
        }
        stmt.bindLong(18, entity.getIsMemoVisible());
        stmt.bindLong(19, entity.getIsRelated());

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(20, content);
        }
        stmt.bindLong(21, entity.getTimeLength());

        String defaultDesktopId = entity.getDefaultDesktopId();
        if (defaultDesktopId != null) {
            stmt.bindString(22, defaultDesktopId);
        }
        stmt.bindLong(23, entity.getCreateTime());
        stmt.bindLong(24, entity.getIsFromPPT());
        stmt.bindLong(25, entity.getIsStartUpload());
        stmt.bindLong(26, entity.getViewedNum());
        stmt.bindLong(27, entity.getOriginTotalNumber());
        stmt.bindLong(28, entity.getIsShowResult());
        stmt.bindLong(29, entity.getPositive());
        stmt.bindLong(30, entity.getNegative());
        stmt.bindLong(31, entity.getIsVote());

        String localAudioPath = entity.getLocalAudioPath();
        if (localAudioPath != null) {
            stmt.bindString(32, localAudioPath);
        }
        stmt.bindLong(33, entity.getIndex());

        // sourceId is the value the deep SELECT matches against the resourceinfo table's SOURCE_ID
        // column.
        String sourceId = entity.getSourceId();
        if (sourceId != null) {
            stmt.bindString(34, sourceId);
        }
        stmt.bindLong(35, entity.getPptSource());

        String defaultDesktopName = entity.getDefaultDesktopName();
        if (defaultDesktopName != null) {
            stmt.bindString(36, defaultDesktopName);
        }

        String extend = entity.getExtend();
        if (extend != null) {
            stmt.bindString(37, extend);
        }

        String materialIcon = entity.getMaterialIcon();
        if (materialIcon != null) {
            stmt.bindString(38, materialIcon);
        }
        stmt.bindLong(39, entity.getSentMark());
        stmt.bindLong(40, entity.getTaskStatus());

        String viewedIds = entity.getViewedIds();
        if (viewedIds != null) {
            stmt.bindString(41, viewedIds);
        }
        stmt.bindLong(42, entity.getUnScoredNum());
        stmt.bindLong(43, entity.getFinishSign() ? 1L : 0L);
        stmt.bindLong(44, entity.getModifyType());

        String subDesktopId = entity.getSubDesktopId();
        if (subDesktopId != null) {
            stmt.bindString(45, subDesktopId);
        }
        // Floats are widened to double for the REAL column; that widening is exact, so
        // readEntity's getFloat returns the same float that was stored.
        stmt.bindDouble(46, entity.getScore());
        stmt.bindDouble(47, entity.getAnswerCardMark());
        stmt.bindLong(48, entity.getAsideStatus());
        stmt.bindLong(49, entity.getMediaTime());
        stmt.bindLong(50, entity.getPercent());
        stmt.bindLong(51, entity.getWaitMaxTime());
        stmt.bindLong(52, entity.getTaskMaxTime());
        stmt.bindLong(53, entity.getHomeworkAutoPass() ? 1L : 0L);
        stmt.bindLong(54, entity.getAdvanceSignOut() ? 1L : 0L);
        stmt.bindLong(55, entity.getInteractionLength());
        stmt.bindLong(56, entity.getPauseLength());
        stmt.bindLong(57, entity.getTeaWidth());
        stmt.bindLong(58, entity.getTeaHeight());
        stmt.bindLong(59, entity.getShowStatus());
        stmt.bindLong(60, entity.getHandAction());

        String answerSheetId = entity.getAnswerSheetId();
        if (answerSheetId != null) {
            stmt.bindString(61, answerSheetId);
        }

        String backupTaskId = entity.getBackupTaskId();
        if (backupTaskId != null) {
            stmt.bindString(62, backupTaskId);
        }

        String subTaskIdRelationMapStr = entity.getSubTaskIdRelationMapStr();
        if (subTaskIdRelationMapStr != null) {
            stmt.bindString(63, subTaskIdRelationMapStr);
        }

        String parentTaskId = entity.getParentTaskId();
        if (parentTaskId != null) {
            stmt.bindString(64, parentTaskId);
        }

        String subTaskId = entity.getSubTaskId();
        if (subTaskId != null) {
            stmt.bindString(65, subTaskId);
        }

        String endForCwpLockContent = entity.getEndForCwpLockContent();
        if (endForCwpLockContent != null) {
            stmt.bindString(66, endForCwpLockContent);
        }
        // Int fields are widened to long by bindLong, and readEntity narrows them back with
        // getInt.
        stmt.bindLong(67, entity.getStuDoingAnswerTag());

        String classroomStageContent = entity.getClassroomStageContent();
        if (classroomStageContent != null) {
            // Parameter 68 is the last one, matching the 68 columns with ordinals 0 to 67. A new
            // column takes the next parameter index here and in the SQLiteStatement overload.
            stmt.bindString(68, classroomStageContent);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TaskDetail entity) {
        // This overload takes Android's own SQLiteStatement, and the base class chooses which
        // overload to call. Its parameter layout repeats the DatabaseStatement version index for
        // index, so any change to one must be made to the other.
        stmt.clearBindings();

        stmt.bindLong(1, entity.getCompleted() ? 1L : 0L);
        stmt.bindLong(2, entity.getOnlyTeacherSee() ? 1L : 0L);
        stmt.bindLong(3, entity.getStudyTime());
        stmt.bindLong(4, entity.getFromCourseCenter() ? 1L : 0L);
        stmt.bindLong(5, entity.getExpectedSendDate());

        String docHomeworkTaskVo = entity.getDocHomeworkTaskVo();
        if (docHomeworkTaskVo != null) {
            stmt.bindString(6, docHomeworkTaskVo);
        }

        String assistVo = entity.getAssistVo();
        if (assistVo != null) {
            stmt.bindString(7, assistVo);
        }

        String paperWorkTaskId = entity.getPaperWorkTaskId();
        if (paperWorkTaskId != null) {
            stmt.bindString(8, paperWorkTaskId);
        }

        String progress = entity.getProgress();
        if (progress != null) {
            stmt.bindString(9, progress);
        }

        // As in the other overload, the key goes to parameter 10 and stays NULL when taskId is
        // null.
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(10, taskId);
        }

        String classroomId = entity.getClassroomId();
        if (classroomId != null) {
            stmt.bindString(11, classroomId);
        }

        String desktopId = entity.getDesktopId();
        if (desktopId != null) {
            stmt.bindString(12, desktopId);
        }
        stmt.bindLong(13, entity.getTaskType());
        stmt.bindLong(14, entity.getNumber());
        stmt.bindLong(15, entity.getCompletedNum());

        String completedUserIdList = entity.getCompletedUserIdList();
        if (completedUserIdList != null) {
            stmt.bindString(16, completedUserIdList);
        }

        String memo = entity.getMemo();
        if (memo != null) {
            stmt.bindString(17, memo);
        }
        stmt.bindLong(18, entity.getIsMemoVisible());
        stmt.bindLong(19, entity.getIsRelated());

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(20, content);
        }
        stmt.bindLong(21, entity.getTimeLength());

        String defaultDesktopId = entity.getDefaultDesktopId();
        if (defaultDesktopId != null) {
            stmt.bindString(22, defaultDesktopId);
        }
        stmt.bindLong(23, entity.getCreateTime());
        stmt.bindLong(24, entity.getIsFromPPT());
        stmt.bindLong(25, entity.getIsStartUpload());
        stmt.bindLong(26, entity.getViewedNum());
        stmt.bindLong(27, entity.getOriginTotalNumber());
        stmt.bindLong(28, entity.getIsShowResult());
        stmt.bindLong(29, entity.getPositive());
        stmt.bindLong(30, entity.getNegative());
        stmt.bindLong(31, entity.getIsVote());

        String localAudioPath = entity.getLocalAudioPath();
        if (localAudioPath != null) {
            stmt.bindString(32, localAudioPath);
        }
        stmt.bindLong(33, entity.getIndex());

        String sourceId = entity.getSourceId();
        if (sourceId != null) {
            stmt.bindString(34, sourceId);
        }
        stmt.bindLong(35, entity.getPptSource());

        String defaultDesktopName = entity.getDefaultDesktopName();
        if (defaultDesktopName != null) {
            stmt.bindString(36, defaultDesktopName);
        }

        String extend = entity.getExtend();
        if (extend != null) {
            stmt.bindString(37, extend);
        }

        String materialIcon = entity.getMaterialIcon();
        if (materialIcon != null) {
            stmt.bindString(38, materialIcon);
        }
        stmt.bindLong(39, entity.getSentMark());
        stmt.bindLong(40, entity.getTaskStatus());

        String viewedIds = entity.getViewedIds();
        if (viewedIds != null) {
            stmt.bindString(41, viewedIds);
        }
        stmt.bindLong(42, entity.getUnScoredNum());
        stmt.bindLong(43, entity.getFinishSign() ? 1L : 0L);
        stmt.bindLong(44, entity.getModifyType());

        String subDesktopId = entity.getSubDesktopId();
        if (subDesktopId != null) {
            stmt.bindString(45, subDesktopId);
        }
        stmt.bindDouble(46, entity.getScore());
        stmt.bindDouble(47, entity.getAnswerCardMark());
        stmt.bindLong(48, entity.getAsideStatus());
        stmt.bindLong(49, entity.getMediaTime());
        stmt.bindLong(50, entity.getPercent());
        stmt.bindLong(51, entity.getWaitMaxTime());
        stmt.bindLong(52, entity.getTaskMaxTime());
        stmt.bindLong(53, entity.getHomeworkAutoPass() ? 1L : 0L);
        stmt.bindLong(54, entity.getAdvanceSignOut() ? 1L : 0L);
        stmt.bindLong(55, entity.getInteractionLength());
        stmt.bindLong(56, entity.getPauseLength());
        stmt.bindLong(57, entity.getTeaWidth());
        stmt.bindLong(58, entity.getTeaHeight());
        stmt.bindLong(59, entity.getShowStatus());
        stmt.bindLong(60, entity.getHandAction());

        String answerSheetId = entity.getAnswerSheetId();
        if (answerSheetId != null) {
            stmt.bindString(61, answerSheetId);
        }

        String backupTaskId = entity.getBackupTaskId();
        if (backupTaskId != null) {
            stmt.bindString(62, backupTaskId);
        }

        String subTaskIdRelationMapStr = entity.getSubTaskIdRelationMapStr();
        if (subTaskIdRelationMapStr != null) {
            stmt.bindString(63, subTaskIdRelationMapStr);
        }

        String parentTaskId = entity.getParentTaskId();
        if (parentTaskId != null) {
            stmt.bindString(64, parentTaskId);
        }

        String subTaskId = entity.getSubTaskId();
        if (subTaskId != null) {
            stmt.bindString(65, subTaskId);
        }

        String endForCwpLockContent = entity.getEndForCwpLockContent();
        if (endForCwpLockContent != null) {
            stmt.bindString(66, endForCwpLockContent);
        }
        stmt.bindLong(67, entity.getStuDoingAnswerTag());

        String classroomStageContent = entity.getClassroomStageContent();
        if (classroomStageContent != null) {
            stmt.bindString(68, classroomStageContent);
        }
    }

    @Override
    protected final void attachEntity(TaskDetail entity) {
        // After the base hook runs, the entity receives this DAO's session; that session is null
        // when the one-argument constructor was used.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is read from offset+9, the TASK_ID ordinal, and a NULL there yields null. offset
        // marks where this table's columns begin in the cursor, which is 0 for a query on this
        // table alone.
        return cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
    }

    @Override
    public TaskDetail readEntity(Cursor cursor, int offset) {
        // A new entity is built from the columns starting at offset, through the all-field
        // constructor whose argument order is the ordinal order. Any nonzero value in a boolean
        // column reads as true, and nullable text columns become null when NULL. For example, a
        // row with COMPLETED 1 and MEMO NULL gives completed true and memo null.
        TaskDetail entity = new TaskDetail( //
                cursor.getShort(offset + 0) != 0, // completed
                cursor.getShort(offset + 1) != 0, // onlyTeacherSee
                cursor.getLong(offset + 2), // studyTime
                cursor.getShort(offset + 3) != 0, // fromCourseCenter
                cursor.getLong(offset + 4), // expectedSendDate
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // docHomeworkTaskVo
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // assistVo
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // paperWorkTaskId
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // progress
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // taskId
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // classroomId
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // desktopId
                cursor.getLong(offset + 12), // taskType
                cursor.getInt(offset + 13), // number
                cursor.getInt(offset + 14), // completedNum
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // completedUserIdList
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // memo
                cursor.getInt(offset + 17), // isMemoVisible
                cursor.getInt(offset + 18), // isRelated
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // content
                cursor.getInt(offset + 20), // timeLength
                cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // defaultDesktopId
                cursor.getLong(offset + 22), // createTime
                cursor.getInt(offset + 23), // isFromPPT
                cursor.getInt(offset + 24), // isStartUpload
                cursor.getInt(offset + 25), // viewedNum
                cursor.getInt(offset + 26), // originTotalNumber
                cursor.getInt(offset + 27), // isShowResult
                cursor.getInt(offset + 28), // positive
                cursor.getInt(offset + 29), // negative
                cursor.getInt(offset + 30), // isVote
                cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // localAudioPath
                cursor.getInt(offset + 32), // index
                cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // sourceId
                cursor.getInt(offset + 34), // pptSource
                cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // defaultDesktopName
                cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // extend
                cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // materialIcon
                cursor.getInt(offset + 38), // sentMark
                cursor.getInt(offset + 39), // taskStatus
                cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40), // viewedIds
                cursor.getInt(offset + 41), // unScoredNum
                cursor.getShort(offset + 42) != 0, // finishSign
                cursor.getInt(offset + 43), // modifyType
                cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44), // subDesktopId
                cursor.getFloat(offset + 45), // score
                cursor.getFloat(offset + 46), // answerCardMark
                cursor.getInt(offset + 47), // asideStatus
                cursor.getInt(offset + 48), // mediaTime
                cursor.getInt(offset + 49), // percent
                cursor.getInt(offset + 50), // waitMaxTime
                cursor.getInt(offset + 51), // taskMaxTime
                cursor.getShort(offset + 52) != 0, // homeworkAutoPass
                cursor.getShort(offset + 53) != 0, // advanceSignOut
                cursor.getInt(offset + 54), // interactionLength
                cursor.getInt(offset + 55), // pauseLength
                cursor.getInt(offset + 56), // teaWidth
                cursor.getInt(offset + 57), // teaHeight
                cursor.getInt(offset + 58), // showStatus
                cursor.getInt(offset + 59), // handAction
                cursor.isNull(offset + 60) ? null : cursor.getString(offset + 60), // answerSheetId
                cursor.isNull(offset + 61) ? null : cursor.getString(offset + 61), // backupTaskId
                cursor.isNull(offset + 62) ? null : cursor.getString(offset + 62), // subTaskIdRelationMapStr
                cursor.isNull(offset + 63) ? null : cursor.getString(offset + 63), // parentTaskId
                cursor.isNull(offset + 64) ? null : cursor.getString(offset + 64), // subTaskId
                cursor.isNull(offset + 65) ? null : cursor.getString(offset + 65), // endForCwpLockContent
                cursor.getInt(offset + 66), // stuDoingAnswerTag
                cursor.isNull(offset + 67) ? null : cursor.getString(offset + 67) // classroomStageContent
        );
        // No session is set on this entity; attachEntity is the separate step that does that.
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TaskDetail entity, int offset) {
        // Every column field of an existing entity is overwritten from the row at offset, in the
        // same order and with the same null and boolean rules as the constructor path. The
        // menuDetail and resourceInfo relations are left untouched.
        entity.setCompleted(cursor.getShort(offset + 0) != 0);
        entity.setOnlyTeacherSee(cursor.getShort(offset + 1) != 0);
        entity.setStudyTime(cursor.getLong(offset + 2));
        entity.setFromCourseCenter(cursor.getShort(offset + 3) != 0);
        entity.setExpectedSendDate(cursor.getLong(offset + 4));
        entity.setDocHomeworkTaskVo(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAssistVo(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPaperWorkTaskId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setProgress(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // taskId is overwritten too, so the entity takes on the key of whichever row it was read
        // from.
        entity.setTaskId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setClassroomId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDesktopId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTaskType(cursor.getLong(offset + 12));
        entity.setNumber(cursor.getInt(offset + 13));
        entity.setCompletedNum(cursor.getInt(offset + 14));
        entity.setCompletedUserIdList(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setMemo(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setIsMemoVisible(cursor.getInt(offset + 17));
        entity.setIsRelated(cursor.getInt(offset + 18));
        entity.setContent(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setTimeLength(cursor.getInt(offset + 20));
        entity.setDefaultDesktopId(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setCreateTime(cursor.getLong(offset + 22));
        entity.setIsFromPPT(cursor.getInt(offset + 23));
        entity.setIsStartUpload(cursor.getInt(offset + 24));
        entity.setViewedNum(cursor.getInt(offset + 25));
        entity.setOriginTotalNumber(cursor.getInt(offset + 26));
        entity.setIsShowResult(cursor.getInt(offset + 27));
        entity.setPositive(cursor.getInt(offset + 28));
        entity.setNegative(cursor.getInt(offset + 29));
        entity.setIsVote(cursor.getInt(offset + 30));
        entity.setLocalAudioPath(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setIndex(cursor.getInt(offset + 32));
        entity.setSourceId(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setPptSource(cursor.getInt(offset + 34));
        entity.setDefaultDesktopName(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setExtend(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setMaterialIcon(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setSentMark(cursor.getInt(offset + 38));
        entity.setTaskStatus(cursor.getInt(offset + 39));
        entity.setViewedIds(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        entity.setUnScoredNum(cursor.getInt(offset + 41));
        entity.setFinishSign(cursor.getShort(offset + 42) != 0);
        entity.setModifyType(cursor.getInt(offset + 43));
        entity.setSubDesktopId(cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44));
        entity.setScore(cursor.getFloat(offset + 45));
        entity.setAnswerCardMark(cursor.getFloat(offset + 46));
        entity.setAsideStatus(cursor.getInt(offset + 47));
        entity.setMediaTime(cursor.getInt(offset + 48));
        entity.setPercent(cursor.getInt(offset + 49));
        entity.setWaitMaxTime(cursor.getInt(offset + 50));
        entity.setTaskMaxTime(cursor.getInt(offset + 51));
        entity.setHomeworkAutoPass(cursor.getShort(offset + 52) != 0);
        entity.setAdvanceSignOut(cursor.getShort(offset + 53) != 0);
        entity.setInteractionLength(cursor.getInt(offset + 54));
        entity.setPauseLength(cursor.getInt(offset + 55));
        entity.setTeaWidth(cursor.getInt(offset + 56));
        entity.setTeaHeight(cursor.getInt(offset + 57));
        entity.setShowStatus(cursor.getInt(offset + 58));
        entity.setHandAction(cursor.getInt(offset + 59));
        entity.setAnswerSheetId(cursor.isNull(offset + 60) ? null : cursor.getString(offset + 60));
        entity.setBackupTaskId(cursor.isNull(offset + 61) ? null : cursor.getString(offset + 61));
        entity.setSubTaskIdRelationMapStr(cursor.isNull(offset + 62) ? null : cursor.getString(offset + 62));
        entity.setParentTaskId(cursor.isNull(offset + 63) ? null : cursor.getString(offset + 63));
        entity.setSubTaskId(cursor.isNull(offset + 64) ? null : cursor.getString(offset + 64));
        entity.setEndForCwpLockContent(cursor.isNull(offset + 65) ? null : cursor.getString(offset + 65));
        entity.setStuDoingAnswerTag(cursor.getInt(offset + 66));
        entity.setClassroomStageContent(cursor.isNull(offset + 67) ? null : cursor.getString(offset + 67));
    }

    @Override
    protected final String updateKeyAfterInsert(TaskDetail entity, long rowId) {
        // The key is the entity's own taskId, so the SQLite rowId returned by the insert is
        // ignored; the key is exactly what bindValues wrote to TASK_ID.
        return entity.getTaskId();
    }

    @Override
    public String getKey(TaskDetail entity) {
        // This is null-safe: a null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getTaskId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TaskDetail entity) {
        // Unlike getKey, this dereferences the entity, so it needs a non-null argument; an entity
        // whose taskId is null counts as having no key.
        return entity.getTaskId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true marks TaskDetail as updatable to the base class.
        return true;
    }

    /**
     * The text is built once and then cached in selectDeep. It selects every TaskDetail column
     * under alias T, then the menu columns under T0, then the resourceinfo columns under T1.
     * loadCurrentDeep relies on that order when it slices each row by column counts. Both joins
     * are LEFT joins, so a task row appears even when no menu or resource row matches, with NULLs
     * in those columns.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            // This call needs daoSession; with the one-argument constructor it throws a
            // NullPointerException.
            SqlUtils.appendColumns(builder, "T0", daoSession.getMenuDetailDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getResourceInfoDao().getAllColumns());
            builder.append(" FROM TaskDetail T");
            // This links a task to the menu row whose _id equals the task's TASK_TYPE value.
            builder.append(" LEFT JOIN menu T0 ON T.\"TASK_TYPE\"=T0.\"_id\"");
            // Both tables have a SOURCE_ID column, so any condition passed to queryDeep must
            // qualify it as T or T1 to avoid an ambiguous name.
            builder.append(" LEFT JOIN resourceinfo T1 ON T.\"SOURCE_ID\"=T1.\"SOURCE_ID\"");
            // The trailing space lets loadDeep and queryDeep append their clause directly after
            // the last join.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    protected TaskDetail loadCurrentDeep(Cursor cursor, boolean lock) {
        // The TaskDetail part is read from offset 0 through the base class, and the lock flag
        // decides whether the base class locks the identity scope for this single row.
        TaskDetail entity = loadCurrent(cursor, 0, lock);
        // The next offset is the TaskDetail column count, 68. For example, with m menu columns,
        // the menu entity occupies offsets 68 to 67+m and the resource entity starts at 68+m.
        int offset = getAllColumns().length;

        // The menu columns are read by MenuDetailDao's own column mapping, starting at the offset
        // just computed.
        MenuDetail menuDetail = loadCurrentOther(daoSession.getMenuDetailDao(), cursor, offset);
        // menuDetail is set only when one was read, so an entity that already holds a menuDetail
        // keeps it when the join found none. resourceInfo below is set even when the value read is
        // null.
        if (menuDetail != null) {
            entity.setMenuDetail(menuDetail);
        }
        // The offset moves past the menu columns whatever the result, because the LEFT JOIN puts
        // them in every row.
        offset += daoSession.getMenuDetailDao().getAllColumns().length;

        // resourceInfo is read at offset 68+m through ResourceInfoDao and assigned as is, null
        // included.
        entity.setResourceInfo(loadCurrentOther(daoSession.getResourceInfoDao(), cursor, offset));

        return entity;
    }

    public TaskDetail loadDeep(Long key) {
        // assertSinglePk checks that there is exactly one primary-key column, as the single-value
        // WHERE below needs. A null key returns null without running a query.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // This appends T."TASK_ID"=? for the single key column, comparing against the text primary
        // key.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();

        // The key is passed as its decimal string, so key 42 matches a TASK_ID of "42".
        String[] keyArray = new String[]{key.toString()};
        Cursor cursor = db.rawQuery(sql, keyArray);

        try {
            // No row yields null and more than one row throws with the count, while the finally
            // closes the cursor on every path.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Because there is a single row, the identity scope is locked for this one load only.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }

    /**
     * Reads all available rows from the given cursor and returns a list of new TaskDetail objects.
     */
    public List<TaskDetail> loadAllDeepFromCursor(Cursor cursor) {
        // The list is presized to the cursor's row count, and an empty cursor returns an empty
        // list without touching the identity scope. This method leaves the cursor open;
        // loadDeepAllAndCloseCursor is the variant that closes it.
        int count = cursor.getCount();
        List<TaskDetail> list = new ArrayList<TaskDetail>(count);

        if (cursor.moveToFirst()) {
            // The scope is locked once around the whole loop and sized up front for count entries,
            // so each row loads with lock false. The finally unlocks even when a row fails to
            // load.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    // Rows are read in cursor order, so the list keeps the order the query
                    // produced.
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        // An empty list is returned when the cursor has no rows.
        return list;
    }

    protected List<TaskDetail> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            // The cursor is closed whether loading succeeds or throws.
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }


    /**
     * A raw-style query where you can pass any WHERE clause and arguments.
     */
    public List<TaskDetail> queryDeep(String where, String... selectionArg) {
        // The where text is appended straight after the SELECT's trailing space, so it should
        // begin with its own keyword, such as WHERE or ORDER BY, and refer to columns through T,
        // T0 and T1. selectionArg fills its ? placeholders in order, as in queryDeep("WHERE
        // T.\"CLASSROOM_ID\"=?", id). An empty where returns every task row with its joined data.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        // The cursor is closed inside loadDeepAllAndCloseCursor, so callers get only the list.
        return loadDeepAllAndCloseCursor(cursor);
    }

}
