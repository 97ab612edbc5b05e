/*
 * Keeps the class-to-student membership table in the local database. A row is identified by its
 * pair of classId and stuId: hasExit, insertItem and deleteItem all match on that pair, and
 * insertOrDelete combines them to apply a list of per-row changes. insert(list) replaces the whole
 * table instead. queryAll narrows its result to the classes returned by
 * ClassDetailDaoHelper.queryClassListIds, so class rows must be stored before it can return any
 * relations.
 */
package com.xh.business_module.dbhelper;

import android.util.Log;

import com.xh.business_module.db.ClassStudentRelation;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.common.log.ZhLog;
import com.xh.greendao.ClassStudentRelationDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class ClassStudentRelationDaoHelper {
    private ClassStudentRelationDao classStudentRelationDao;

    private static ClassStudentRelationDaoHelper classStudentRelationDaoHelper;

    public static synchronized ClassStudentRelationDaoHelper getInstance() {
        if (classStudentRelationDaoHelper == null) {
            synchronized (ClassStudentRelationDaoHelper.class) {
                if (classStudentRelationDaoHelper == null) {
                    classStudentRelationDaoHelper = new ClassStudentRelationDaoHelper();
                }
            }
        }
        return classStudentRelationDaoHelper;
    }

    public ClassStudentRelationDaoHelper() {
        classStudentRelationDao = DaoManager.getInstance().getDaoSession().getClassStudentRelationDao();

    }

    public void insert(ArrayList<ClassStudentRelation> classStudentRelations) {
        // Full replace: deleteAll runs first, then the new list is inserted in one transaction, so
        // an empty list leaves the table empty.
        classStudentRelationDao.deleteAll();
        classStudentRelationDao.insertInTx(classStudentRelations);
    }

    public void insertOrDelete(ArrayList<ClassStudentRelation> classStudentRelations){
        try {
            for (ClassStudentRelation item :classStudentRelations){
                // Operate 0, -1 or 2 inserts the pair only if it is not stored yet. Operate 1
                // deletes the pair's rows only when it exists, and other values are skipped.
                // Example: {class 3, stu 8, op 2} does nothing when that pair is already present.
                if (item.getOperate() == 0 ||item.getOperate() == -1 ||item.getOperate() == 2){
                    if (!hasExit(item)){
                        insertItem(item);
                    }
                }else if (item.getOperate() == 1){
                    if (hasExit(item)){
                        deleteItem(item);
                    }
                }
            }
        }catch (Exception e){
            // The first failure ends the loop; earlier items stay written and the error is only
            // logged.
            ZhLog.log("ClassStudentRelationDaoHelper数据库操作失败"+e.getMessage());
        }

    }

    public boolean hasExit(ClassStudentRelation classStudentRelation){
        List<ClassStudentRelation> classStudentRelations = classStudentRelationDao.queryBuilder().where(ClassStudentRelationDao.Properties.ClassId.eq(classStudentRelation.getClassId()))
                .where(ClassStudentRelationDao.Properties.StuId.eq(classStudentRelation.getStuId())).list();
        // The two where calls are ANDed, so a match needs both the same class and the same
        // student.
        return  classStudentRelations.size()>0;
    }

    public void insertItem(ClassStudentRelation item){
        // The returned row id is used only for the log line.
        long ret = classStudentRelationDao.insert(item);
        Log.e("RELATION_DB","exec:"+ret);
    }
    public void deleteItem(ClassStudentRelation item){
        // Removes every row with this class and student pair in one SQL delete, without detaching
        // cached entities.
        classStudentRelationDao.queryBuilder().where(ClassStudentRelationDao.Properties.ClassId.eq(item.getClassId()))
                .where(ClassStudentRelationDao.Properties.StuId.eq(item.getStuId())).buildDelete().executeDeleteWithoutDetachingEntities();

    }
    public void deleteClassRelationByClassId(long classId){
        // Drops every student link of the given class in a single delete statement.
        classStudentRelationDao.queryBuilder().where(ClassStudentRelationDao.Properties.ClassId.eq(classId)).buildDelete().executeDeleteWithoutDetachingEntities();

    }
    public ArrayList<ClassStudentRelation> queryList(long classId) {
        List<ClassStudentRelation> classStudentRelations = classStudentRelationDao.queryBuilder().where(ClassStudentRelationDao.Properties.ClassId.eq(classId)).list();
        return (ArrayList<ClassStudentRelation>) classStudentRelations;
    }

    public ArrayList<ClassStudentRelation> queryAll() {
        QueryBuilder<ClassStudentRelation> builder = classStudentRelationDao.queryBuilder();
        // Only classes of type 0 or 3 that are not assistant classes are included, so relations of
        // any other class are left out.
        ArrayList<Long> classIdList = ClassDetailDaoHelper.getInstance().queryClassListIds();
        builder.where(ClassStudentRelationDao.Properties.ClassId.in(classIdList));
        List<ClassStudentRelation> relations = builder.list();
        // The cast relies on list() returning an ArrayList.
        return (ArrayList<ClassStudentRelation>) relations;
    }
}
