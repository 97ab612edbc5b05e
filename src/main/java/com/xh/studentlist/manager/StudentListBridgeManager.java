/*
 * Lazily created singleton that holds a single StudentListBridgeObserver. Whoever calls
 * setStudentListBridgeObserver supplies the code that getStudentListBridgeObserver hands to
 * callers wanting initStudentListTeaListener run.
 */
package com.xh.studentlist.manager;

/**
 * 名单：老师端和学生端的公共桥梁
 */
public class StudentListBridgeManager {


    private StudentListBridgeManager() {
    }

    private static StudentListBridgeManager instance;
    public static StudentListBridgeManager getInstance(){
        if(instance == null){
            instance = new StudentListBridgeManager();
        }
        return instance;
    }

    /**
     * 初始化名单老师监听者
     */
    public interface StudentListBridgeObserver{
        void initStudentListTeaListener();
    }

    private StudentListBridgeObserver mStudentListBridgeObserver;

    /**
     * Returns null until an observer has been set, so callers must check before calling
     * initStudentListTeaListener.
     */
    public StudentListBridgeObserver getStudentListBridgeObserver() {
        return mStudentListBridgeObserver;
    }

    /**
     * Replaces any earlier observer; passing null clears it.
     */
    public void setStudentListBridgeObserver(StudentListBridgeObserver studentListBridgeObserver) {
        mStudentListBridgeObserver = studentListBridgeObserver;
    }
}
