/*
 * Keeps ClassDetail rows in the local database and answers queries over them through one
 * ClassDetailDao. A full sync through insert(list) replaces the whole table. insertOrDelete
 * instead applies per-row changes keyed by classId and uses hasExit to avoid duplicate inserts or
 * pointless deletes. queryClassListIds filters on class type 0 or 3 and non-assistant rows, and
 * ClassStudentRelationDaoHelper.queryAll reuses that filter.
 */
package com.xh.business_module.dbhelper;

import com.xh.business_module.db.ClassDetail;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.common.log.ZhLog;
import com.xh.greendao.ClassDetailDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class ClassDetailDaoHelper {
    private ClassDetailDao classDetailDao;

    private static ClassDetailDaoHelper classDetailDaoHelper;

    /**
     * Creates the helper on the first call; later calls return the same object.
     */
    public static synchronized ClassDetailDaoHelper getInstance() {
        if (classDetailDaoHelper == null) {
            synchronized (ClassDetailDaoHelper.class) {
                if (classDetailDaoHelper == null) {
                    classDetailDaoHelper = new ClassDetailDaoHelper();
                }
            }
        }
        return classDetailDaoHelper;
    }

    public ClassDetailDaoHelper() {
        classDetailDao = DaoManager.getInstance().getDaoSession().getClassDetailDao();
    }

    /**
     * Full replace: every existing row is deleted before the new list is written in one
     * transaction, so rows absent from the list are gone afterwards. The delete and the insert run
     * as separate steps.
     */
    public void insert(ArrayList<ClassDetail> classDetails) {
        classDetailDao.deleteAll();
        classDetailDao.insertInTx(classDetails);
    }

    public boolean hasExit(long classId){
        List<ClassDetail> ret = classDetailDao.queryBuilder().where(ClassDetailDao.Properties.ClassId.eq(classId)).list();
        // True when at least one row has this classId; the loaded rows themselves are discarded.
        return ret.size()>0;
    }

    public void insertOrDelete(ArrayList<ClassDetail> classDetails){
        try {
            for (ClassDetail item : classDetails){
                // Operate 0, -1 and 2 insert the class only if its classId is not stored yet, so
                // an existing row is left unchanged. Operate 1 deletes every row with that
                // classId, and any other value is ignored. Example: [{id 5, op 0}, {id 5, op 1}]
                // first inserts class 5 and then removes it.
                if (item.getOperate() == 0 || item.getOperate() == -1 || item.getOperate() == 2){
                    if (!hasExit(item.getClassId())){
                        insert(item);
                    }
                }else if (item.getOperate() == 1 && hasExit(item.getClassId())){
                    deleteClassById(item.getClassId());
                }
            }
        }catch (Exception e){
            // An exception ends the loop at the failing item and is only logged; items handled
            // before it stay written.
            ZhLog.log("ClassDetailDaoHelper数据库操作失败" + e.getMessage());
        }

    }

    public long insert(ClassDetail classDetail) {
        // Returns the row id greenDAO assigns to the new row.
        return classDetailDao.insert(classDetail);
    }

    public void update(ClassDetail classDetail) {
        classDetailDao.update(classDetail);
    }

    public ArrayList<ClassDetail> queryClassList(boolean isAssistant) {
        QueryBuilder<ClassDetail> builder = classDetailDao.queryBuilder();
        // With isAssistant true no filter is added and all rows come back; with false, only rows
        // whose IsAssistant is false are returned.
        if (!isAssistant) {
            builder.where(ClassDetailDao.Properties.IsAssistant.eq(false));
        }
        List<ClassDetail> classDetails = builder.list();
        // The cast relies on list() returning an ArrayList.
        return (ArrayList<ClassDetail>) classDetails;
    }

    //查找管理的班级（classType为0或3）
    public ArrayList<ClassDetail> queryManagerClass(){
        List<ClassDetail> classDetails = classDetailDao.queryBuilder().where(ClassDetailDao.Properties.ClassType.in(0,3)).where(ClassDetailDao.Properties.IsAssistant.eq(false)).list();
        return (ArrayList<ClassDetail>) classDetails;
    }

    public ArrayList<Long> queryClassListIds() {
        ArrayList<Long> classListId = new ArrayList<>();
        // Uses the same filter as queryManagerClass; no match gives an empty list, never null.
        List<ClassDetail> classDetails = classDetailDao.queryBuilder().where(ClassDetailDao.Properties.ClassType.in(0,3)).where(ClassDetailDao.Properties.IsAssistant.eq(false)).list();
        if(classDetails != null && classDetails.size() > 0){
            for(ClassDetail classDetail : classDetails){
                classListId.add(classDetail.getClassId());
            }
        }
        return classListId;
    }

    public void deleteClassById(long classId) {
        // Runs one SQL delete for every row with this classId; entities already loaded stay
        // attached to the session's identity scope.
        classDetailDao.queryBuilder().where(ClassDetailDao.Properties.ClassId.eq(classId)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public ClassDetail queryClassDetailById(long classId){
        try {
            List<ClassDetail> classDetails = classDetailDao.queryBuilder().where(ClassDetailDao.Properties.ClassId.eq(classId)).list();
            if (classDetails != null && classDetails.size() > 0) {
                return classDetails.get(0);
            }
        }catch (Exception e){}
        return null;
    }

}
