/*
 * Keeps one process-wide holder for a single IStudentListTeaExplainManagerInterface
 * implementation, so student-list code can reach the hang-up, listener, call-start and clear
 * operations through getInstance() without holding the implementation. The holder is built lazily
 * on the first getInstance() call. Its slot stays empty until a setter call fills it.
 */
package com.xh.studentlist.manager;

import com.xh.business_module.arouter.OnTutorTeaExplainListener;

/**
 * Holds the explain bridge the teacher's student list calls through (set by ExplainModuleManager).
 * Until it is set, the getter returns null, so callers check.
 */
public class StudentListTeaExplainManager {

    private static StudentListTeaExplainManager instance;

    private IStudentListTeaExplainManagerInterface iStudentListTeaExplainManagerInterface;

    private StudentListTeaExplainManager() {
    }

    public static StudentListTeaExplainManager getInstance() {
        // The outer null test skips the lock once the instance exists. The inner test, made under
        // the class lock, stops two first callers from each building an instance.
        if (instance == null) {
            synchronized (StudentListTeaExplainManager.class) {
                if (instance == null) {
                    instance = new StudentListTeaExplainManager();
                }
            }
        }
        return instance;
    }

    public IStudentListTeaExplainManagerInterface getiStudentListTeaExplainManagerInterface() {
        return iStudentListTeaExplainManagerInterface;
    }

    /**
     * Replaces any earlier implementation, and passing null empties the slot again.
     */
    public void setiStudentListTeaExplainManagerInterface(IStudentListTeaExplainManagerInterface iStudentListTeaExplainManagerInterface) {
        this.iStudentListTeaExplainManagerInterface = iStudentListTeaExplainManagerInterface;
    }

    /**
     * 学生列表讲解管理器
     */
    public interface IStudentListTeaExplainManagerInterface {

        /**
         * 挂断讲解
         */
        void teaHangUpExplain();

        /**
         * 添加老师讲解监听
         */
        void addTeaExplainListener(OnTutorTeaExplainListener onTutorTeaExplainListener);

        /**
         * 与学生开始通话
         */
        void teaStartConversation(int stuId, String stuName);

        /**
         * 教师端清除讲解数据
         */
        void teaClear();
    }
}
