/*
 * Builds the whole business database schema on top of greenDAO's AbstractDaoMaster. It registers
 * each DAO class so the base class holds one DaoConfig per table, and it hands those configs to
 * every new DaoSession. Two static routines run createTable or dropTable for the same DAO list, in
 * the same order as the registrations. OpenHelper is the entry point on a device: the platform
 * calls onCreate for a fresh database file and onUpgrade when the stored version is below
 * SCHEMA_VERSION, and both go through createAllTables. A new entity DAO has to be added to all
 * three lists.
 */
package com.xh.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the business database: creates and drops the tables of every DAO that DaoSession
 * registers, and opens sessions on it.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to the master and to OpenHelper. The open helper compares it with the version
     * stored in the database file, so raising it is what makes onUpgrade run on existing installs.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates the underlying database tables. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each call issues one CREATE TABLE. With ifNotExists false, the first table that already
        // exists makes execSQL throw and stops the sequence, so tables listed after it are not
        // created.
        ChoiceAnswerSheetEntityDao.createTable(db, ifNotExists);
        ClassDetailDao.createTable(db, ifNotExists);
        ClassStudentRelationDao.createTable(db, ifNotExists);
        CloudBeanDetailEntityDao.createTable(db, ifNotExists);
        CollectAnswerBeanDao.createTable(db, ifNotExists);
        CompletionAnswerEntityDao.createTable(db, ifNotExists);
        CompletionAnswerSheetEntityDao.createTable(db, ifNotExists);
        CompletionContentEntityDao.createTable(db, ifNotExists);
        CompletionStuAnswerEntityDao.createTable(db, ifNotExists);
        CoverListEntityDao.createTable(db, ifNotExists);
        CustomSelectionEntityDao.createTable(db, ifNotExists);
        CwpPlayTimeDbBeanDao.createTable(db, ifNotExists);
        FileMD5Dao.createTable(db, ifNotExists);
        FileUrlEntityDao.createTable(db, ifNotExists);
        MaterialInfoDetailEntityDao.createTable(db, ifNotExists);
        MaterialInfoEntityDao.createTable(db, ifNotExists);
        MenuDetailDao.createTable(db, ifNotExists);
        MicroRecordCourseEntityDao.createTable(db, ifNotExists);
        MicroRestoreEntityDao.createTable(db, ifNotExists);
        NoteCacheDao.createTable(db, ifNotExists);
        PhraseInfoDao.createTable(db, ifNotExists);
        QuickWriteUpdateStrokesBeanDao.createTable(db, ifNotExists);
        RecordDetailDataBeanDao.createTable(db, ifNotExists);
        ResourceInfoDao.createTable(db, ifNotExists);
        ScreenshotBeanDao.createTable(db, ifNotExists);
        SelectionEntityDao.createTable(db, ifNotExists);
        ShortAnswerSheetBeanDao.createTable(db, ifNotExists);
        SimpleAnswerInfoBeanDao.createTable(db, ifNotExists);
        SimpleAnswerUrlBeanDao.createTable(db, ifNotExists);
        SimpleStuAnswersBeanDao.createTable(db, ifNotExists);
        SimpleTeaAnswerBeanDao.createTable(db, ifNotExists);
        SimpleTempAnswerBeanDao.createTable(db, ifNotExists);
        SingleQuestionAnswerDetailBeanDao.createTable(db, ifNotExists);
        SingleQuestionAnswerReplyBeanDao.createTable(db, ifNotExists);
        SingleStuChoiceAnswerEntityDao.createTable(db, ifNotExists);
        SingleStuCompletionAnswerEntityDao.createTable(db, ifNotExists);
        StrokesCacheEntityDao.createTable(db, ifNotExists);
        StudentDao.createTable(db, ifNotExists);
        TableVersionDao.createTable(db, ifNotExists);
        TaskDetailDao.createTable(db, ifNotExists);
        WordRecordEntityDao.createTable(db, ifNotExists);
        CollectStuAnswerDao.createTable(db, ifNotExists);
    }

    /** Drops the underlying database tables. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // Uses the same DAO list as createAllTables. With ifExists true, each DROP is a no-op for
        // a missing table; with false, the sequence throws at the first missing one.
        ChoiceAnswerSheetEntityDao.dropTable(db, ifExists);
        ClassDetailDao.dropTable(db, ifExists);
        ClassStudentRelationDao.dropTable(db, ifExists);
        CloudBeanDetailEntityDao.dropTable(db, ifExists);
        CollectAnswerBeanDao.dropTable(db, ifExists);
        CompletionAnswerEntityDao.dropTable(db, ifExists);
        CompletionAnswerSheetEntityDao.dropTable(db, ifExists);
        CompletionContentEntityDao.dropTable(db, ifExists);
        CompletionStuAnswerEntityDao.dropTable(db, ifExists);
        CoverListEntityDao.dropTable(db, ifExists);
        CustomSelectionEntityDao.dropTable(db, ifExists);
        CwpPlayTimeDbBeanDao.dropTable(db, ifExists);
        FileMD5Dao.dropTable(db, ifExists);
        FileUrlEntityDao.dropTable(db, ifExists);
        MaterialInfoDetailEntityDao.dropTable(db, ifExists);
        MaterialInfoEntityDao.dropTable(db, ifExists);
        MenuDetailDao.dropTable(db, ifExists);
        MicroRecordCourseEntityDao.dropTable(db, ifExists);
        MicroRestoreEntityDao.dropTable(db, ifExists);
        NoteCacheDao.dropTable(db, ifExists);
        PhraseInfoDao.dropTable(db, ifExists);
        QuickWriteUpdateStrokesBeanDao.dropTable(db, ifExists);
        RecordDetailDataBeanDao.dropTable(db, ifExists);
        ResourceInfoDao.dropTable(db, ifExists);
        ScreenshotBeanDao.dropTable(db, ifExists);
        SelectionEntityDao.dropTable(db, ifExists);
        ShortAnswerSheetBeanDao.dropTable(db, ifExists);
        SimpleAnswerInfoBeanDao.dropTable(db, ifExists);
        SimpleAnswerUrlBeanDao.dropTable(db, ifExists);
        SimpleStuAnswersBeanDao.dropTable(db, ifExists);
        SimpleTeaAnswerBeanDao.dropTable(db, ifExists);
        SimpleTempAnswerBeanDao.dropTable(db, ifExists);
        SingleQuestionAnswerDetailBeanDao.dropTable(db, ifExists);
        SingleQuestionAnswerReplyBeanDao.dropTable(db, ifExists);
        SingleStuChoiceAnswerEntityDao.dropTable(db, ifExists);
        SingleStuCompletionAnswerEntityDao.dropTable(db, ifExists);
        StrokesCacheEntityDao.dropTable(db, ifExists);
        StudentDao.dropTable(db, ifExists);
        TableVersionDao.dropTable(db, ifExists);
        TaskDetailDao.dropTable(db, ifExists);
        WordRecordEntityDao.dropTable(db, ifExists);
        CollectStuAnswerDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the Android database in greenDAO's StandardDatabase so the rest of the master
        // works against the Database interface.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // The base constructor stores db and the schema version. The registrations that follow
        // fill daoConfigMap, which newSession reads, so sessions see every table registered here.
        super(db, SCHEMA_VERSION);
        // Registration builds the DaoConfig for a DAO class, including the table name and the
        // properties read from that class.
        registerDaoClass(ChoiceAnswerSheetEntityDao.class);
        registerDaoClass(ClassDetailDao.class);
        registerDaoClass(ClassStudentRelationDao.class);
        registerDaoClass(CloudBeanDetailEntityDao.class);
        registerDaoClass(CollectAnswerBeanDao.class);
        registerDaoClass(CompletionAnswerEntityDao.class);
        registerDaoClass(CompletionAnswerSheetEntityDao.class);
        registerDaoClass(CompletionContentEntityDao.class);
        registerDaoClass(CompletionStuAnswerEntityDao.class);
        registerDaoClass(CoverListEntityDao.class);
        registerDaoClass(CustomSelectionEntityDao.class);
        registerDaoClass(CwpPlayTimeDbBeanDao.class);
        registerDaoClass(FileMD5Dao.class);
        registerDaoClass(FileUrlEntityDao.class);
        registerDaoClass(MaterialInfoDetailEntityDao.class);
        registerDaoClass(MaterialInfoEntityDao.class);
        registerDaoClass(MenuDetailDao.class);
        registerDaoClass(MicroRecordCourseEntityDao.class);
        registerDaoClass(MicroRestoreEntityDao.class);
        registerDaoClass(NoteCacheDao.class);
        registerDaoClass(PhraseInfoDao.class);
        registerDaoClass(QuickWriteUpdateStrokesBeanDao.class);
        registerDaoClass(RecordDetailDataBeanDao.class);
        registerDaoClass(ResourceInfoDao.class);
        registerDaoClass(ScreenshotBeanDao.class);
        registerDaoClass(SelectionEntityDao.class);
        registerDaoClass(ShortAnswerSheetBeanDao.class);
        registerDaoClass(SimpleAnswerInfoBeanDao.class);
        registerDaoClass(SimpleAnswerUrlBeanDao.class);
        registerDaoClass(SimpleStuAnswersBeanDao.class);
        registerDaoClass(SimpleTeaAnswerBeanDao.class);
        registerDaoClass(SimpleTempAnswerBeanDao.class);
        registerDaoClass(SingleQuestionAnswerDetailBeanDao.class);
        registerDaoClass(SingleQuestionAnswerReplyBeanDao.class);
        registerDaoClass(SingleStuChoiceAnswerEntityDao.class);
        registerDaoClass(SingleStuCompletionAnswerEntityDao.class);
        registerDaoClass(StrokesCacheEntityDao.class);
        registerDaoClass(StudentDao.class);
        registerDaoClass(TableVersionDao.class);
        registerDaoClass(TaskDetailDao.class);
        registerDaoClass(WordRecordEntityDao.class);
        registerDaoClass(CollectStuAnswerDao.class);
    }

    public DaoSession newSession() {
        // Session scope makes the session cache loaded entities by key, so loading the same key
        // twice within one session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    /**
     * Lets the caller pick the identity scope, for example IdentityScopeType.None to get a fresh
     * object on each read.
     */
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates every table on first open. On a schema upgrade, tables that are new are added and
     * existing ones (and their rows) are kept.
     */
    public static class OpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // The database version is fixed to SCHEMA_VERSION rather than taken from the caller.
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Runs only on a new database file, where no table exists yet, so plain CREATE TABLE
            // without IF NOT EXISTS is used.
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion);
            // IF NOT EXISTS skips every table that already exists, so only tables added to
            // createAllTables since the stored version are created. The columns of tables that
            // already exist stay as they were.
            createAllTables(db, true);
        }
    }
}
