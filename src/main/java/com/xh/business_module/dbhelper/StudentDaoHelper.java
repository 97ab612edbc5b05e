/*
 * Keeps the local Student table in step with student lists through greenDAO, keyed by UserId. One
 * path replaces the whole table. The other, insertOrDelete, applies per-student operate codes,
 * checking existence with hasExit before each insert or delete. Further methods toggle a student's
 * attention state and look students up by one id, by a set of ids, or all at once.
 */
package com.xh.business_module.dbhelper;

import com.xh.business_module.db.Student;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.common.log.ZhLog;
import com.xh.greendao.StudentDao;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class StudentDaoHelper {
    private StudentDao studentDao;
    private static StudentDaoHelper studentDaoHelper;

    public StudentDaoHelper() {
        studentDao = DaoManager.getInstance().getDaoSession().getStudentDao();
    }

    /**
     * Creates the shared helper on the first call and returns the same one afterwards; the
     * constructor pulls the StudentDao from DaoManager, which must already have a session.
     */
    public static synchronized StudentDaoHelper getInstance() {
        if (studentDaoHelper == null) {
            synchronized (StudentDaoHelper.class) {
                if (studentDaoHelper == null) {
                    studentDaoHelper = new StudentDaoHelper();
                }
            }
        }
        return studentDaoHelper;
    }


    /**
     * 全量更新
     *
     * @param student
     */
    public void insert(ArrayList<Student> student) {
        // Full replacement: every stored student is deleted first, so anyone missing from the new
        // list is gone afterwards.
        studentDao.deleteAll();
        studentDao.insertInTx(student);
    }

    /**
     * 更新关注状态
     *
     * @param userId
     * @param isAttentioned
     */
    public void updateStudentAttention(long userId, boolean isAttentioned) {
        // Does nothing when the user is not stored; otherwise the updated row is written back by
        // key.
        Student oldStu = queryStudentByStudentId(userId);
        if (oldStu == null) {
            return;
        }
        oldStu.setAttentioned(isAttentioned);
        // AttentionDays becomes 0 when the student is attentioned and 1 when not.
        oldStu.setAttentionDays(isAttentioned ? 0 : 1);
        studentDao.insertOrReplace(oldStu);
    }

    /**
     * 增量更新
     *
     * @param student
     */
    public void insert(Student student) {
        // Plain insert: unlike insertOrReplace, a row whose key is already stored makes the insert
        // fail.
        studentDao.insert(student);
    }

    public void deleteStudent(long userId) {
        // Deletes by UserId straight in SQL; entity objects already cached by greenDAO stay
        // cached.
        studentDao.queryBuilder().where(StudentDao.Properties.UserId.eq(userId)).buildDelete().executeDeleteWithoutDetachingEntities();
    }


    /**
     * True when at least one stored row has this UserId.
     */
    public boolean hasExit(long userId) {
        return studentDao.queryBuilder().where(StudentDao.Properties.UserId.eq(userId)).list().size() > 0;
    }

    /**
     * 更新/ 插入/ 删除 学生数据
     *
     * @param student
     */
    public void insertOrDelete(ArrayList<Student> student) {
        try {
            if (student == null){
                return;
            }
            ZhLog.log("student.size：" + student.size());
            for (Student stu : student) {
                // Operate 0, -1 or 2 inserts the student only if absent, and 1 deletes it only if
                // present; other codes are ignored. For example, operate 1 for a stored user
                // removes it, while operate 2 for a stored user changes nothing.
                if (stu.getOperate() == 0 || stu.getOperate() == -1 || stu.getOperate() == 2) {
                    if (!hasExit(stu.getUserId())) //没有就插入
                        insert(stu);
                } else if (stu.getOperate() == 1 && hasExit(stu.getUserId())) {
                    deleteStudent(stu.getUserId());
                }
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed, so students handled before the failure keep
            // their changes and later ones are skipped.
            ZhLog.log("StudentDaoHelper数据库操作失败" + e.getMessage());
        }
    }



    /**
     * 查询所有
     */
    public ArrayList<Student> queryAllStudentList() {
        List<Student> list = studentDao.queryBuilder().list();
        return (ArrayList<Student>) list;
    }

    public Student queryStudentByStudentId(long userId) {
        List<Student> list = studentDao.queryBuilder().where(StudentDao.Properties.UserId.eq(userId)).list();
        if (list.size() > 0) {
            return list.get(0);
        }
        return null;
    }


    public List<Student> queryStudentByStuIds(HashSet<Integer> userId) {
        // An empty set returns at once without building an IN query.
        if (userId.size() == 0) {
            return new ArrayList<>();
        }
        return studentDao.queryBuilder().where(StudentDao.Properties.UserId.in(userId)).build().list();
    }
}
