package com.xh.synchronous.manager;

/**
 * Lets the sync screens start the student-list listeners of the student-list module without
 * depending on it: the module sets the observer (StudentListModuleManager), the sync screens call
 * it when sync starts. Null until set.
 */
public class SyncBridgeManager {
    /**
     * Created on the first getInstance and kept for the life of the process.
     */
    private static SyncBridgeManager instance;

    private SyncBridgeManager() {
    }

    public static SyncBridgeManager getInstance() {
        if (instance == null) {
            instance = new SyncBridgeManager();
        }
        return instance;
    }

    public SyncBridgeObserver getSyncBridgeObserver() {
        return mSyncBridgeObserver;
    }

    /**
     * Null detaches the student-list module. Callers of getSyncBridgeObserver must handle null.
     */
    public void setSyncBridgeObserver(SyncBridgeObserver syncBridgeObserver) {
        mSyncBridgeObserver = syncBridgeObserver;
    }

    public interface SyncBridgeObserver {
        void initStudentListTeaListener();

        void initStudentListStuListener();
    }

    /**
     * Null until StudentListModuleManager sets it.
     */
    private SyncBridgeObserver mSyncBridgeObserver;
}
