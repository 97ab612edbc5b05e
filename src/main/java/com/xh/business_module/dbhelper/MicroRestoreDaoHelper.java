/*
 * Queries and writes MicroRestoreEntity records. The teacherId and classRoomId fields, set by
 * init, scope findByDeskId, and classRoomId alone scopes findDeskAll. The other queries take the
 * user and classroom as arguments instead. Every list query sorts by CreateTime, newest first, and
 * returns an empty list instead of null. The single instance comes from a holder class.
 */
package com.xh.business_module.dbhelper;

import android.database.SQLException;
import android.database.sqlite.SQLiteDiskIOException;

import com.xh.business_module.db.MicroRestoreEntity;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.greendao.MicroRestoreEntityDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * microrestore record table db helper
 */
public class MicroRestoreDaoHelper {

    private final MicroRestoreEntityDao recordEntityDao;
    /**
     * These are set only by init and read by findByDeskId and findDeskAll, so init must run before
     * those queries. A later init switches which teacher and classroom they match.
     */
    private String teacherId;
    private String classRoomId;

    public void init(String classRoomId, String teacherId) {
        this.classRoomId = classRoomId;
        this.teacherId = teacherId;
    }

    private MicroRestoreDaoHelper() {
        recordEntityDao = DaoManager.getInstance().getDaoSession().getMicroRestoreEntityDao();
    }



    public static MicroRestoreDaoHelper newInstance() {
        return SingletonInstance.ENTITY_DAO;
    }

    private static class SingletonInstance {
        private static final MicroRestoreDaoHelper ENTITY_DAO = new MicroRestoreDaoHelper();
    }



    /**
     * 根据画板id查询所有信息
     */
    public List<MicroRestoreEntity> findByDeskId(String timeStamp) {
        List<MicroRestoreEntity> findList;
        QueryBuilder<MicroRestoreEntity> queryBuilder = recordEntityDao.queryBuilder();
        queryBuilder.where(MicroRestoreEntityDao.Properties.UserId.eq(teacherId));
        queryBuilder.where(MicroRestoreEntityDao.Properties.ClassRoomId.eq(classRoomId));
        queryBuilder.where(MicroRestoreEntityDao.Properties.DeskId.eq(timeStamp));
        // The query keeps rows with a non-empty FilePath and an empty Mp4Path. In SQL a NULL in
        // either column fails its comparison, so such rows are excluded.
        queryBuilder.where(MicroRestoreEntityDao.Properties.FilePath.notEq(""));
        queryBuilder.where(MicroRestoreEntityDao.Properties.Mp4Path.eq(""));
        findList = queryBuilder.orderDesc(MicroRestoreEntityDao.Properties.CreateTime).list();
        if (findList == null) {
            findList = new ArrayList<>();
        }
        return findList;
    }

    /**
     * @param teacherId 此账号的所有下mp4视频
     */
    public List<MicroRestoreEntity> queryUserAllMp4(String teacherId, String classRoomId) {
        List<MicroRestoreEntity> findList;
        QueryBuilder<MicroRestoreEntity> queryBuilder = recordEntityDao.queryBuilder();
        // The teacherId and classRoomId parameters shadow the fields, so this query ignores the
        // values from init.
        queryBuilder.where(MicroRestoreEntityDao.Properties.UserId.eq(teacherId));
        queryBuilder.where(MicroRestoreEntityDao.Properties.ClassRoomId.eq(classRoomId));
        queryBuilder.where(MicroRestoreEntityDao.Properties.Mp4Path.notEq(""));
        findList = queryBuilder.orderDesc(MicroRestoreEntityDao.Properties.CreateTime).list();
        if (findList == null) {
            findList = new ArrayList<>();
        }
        return findList;
    }



    /**
     * 插入
     */
    public void insert(MicroRestoreEntity recordEntity) {
        //推荐使用insertOrReplace，如果数据库有旧的记录就更新，没有就插入。
        recordEntityDao.insertOrReplace(recordEntity);
    }

    public void update(MicroRestoreEntity recordEntity) {
        recordEntityDao.update(recordEntity);
    }

    public void updateList(List<MicroRestoreEntity> recordEntityList) {
        // Each update is a separate statement with no transaction here. If one throws, the earlier
        // updates stay applied.
        for (MicroRestoreEntity recordEntity : recordEntityList) {
            recordEntityDao.update(recordEntity);
        }
    }

    public void delete(MicroRestoreEntity recordEntity) {
        recordEntityDao.delete(recordEntity);
    }



    /**
     * The query matches user, classroom, business id, tag and page position exactly.
     */
    public List<MicroRestoreEntity> queryByTaskAndPosition(String taskId, int vpPosition, int tag, String teacherId, String classRoomId) {
        List<MicroRestoreEntity> findList;
        QueryBuilder<MicroRestoreEntity> queryBuilder = recordEntityDao.queryBuilder();
        queryBuilder.where(MicroRestoreEntityDao.Properties.UserId.eq(teacherId));
        queryBuilder.where(MicroRestoreEntityDao.Properties.ClassRoomId.eq(classRoomId));
        queryBuilder.where(MicroRestoreEntityDao.Properties.BussinessId.eq(taskId));
        queryBuilder.where(MicroRestoreEntityDao.Properties.Tag.eq(tag));
        queryBuilder.where(MicroRestoreEntityDao.Properties.VpPosition.eq(vpPosition));
        findList = queryBuilder.orderDesc(MicroRestoreEntityDao.Properties.CreateTime).list();
        if (findList == null) {
            findList = new ArrayList<>();
        }
        return findList;
    }

    public List<MicroRestoreEntity> queryByTaskId(String taskId) {
        List<MicroRestoreEntity> findList;
        QueryBuilder<MicroRestoreEntity> queryBuilder = recordEntityDao.queryBuilder();
        // Only the business id is matched, so the result spans every user and classroom.
        queryBuilder.where(MicroRestoreEntityDao.Properties.BussinessId.eq(taskId));
        findList = queryBuilder.orderDesc(MicroRestoreEntityDao.Properties.CreateTime).list();
        if (findList == null) {
            findList = new ArrayList<>();
        }
        return findList;
    }

    public List<MicroRestoreEntity> querySingleCorrect(String bussinessId, int stuId, int vpPosition, String teacherId, String classRoomId) {
        List<MicroRestoreEntity> findList;
        QueryBuilder<MicroRestoreEntity> queryBuilder = recordEntityDao.queryBuilder();
        queryBuilder.where(MicroRestoreEntityDao.Properties.UserId.eq(teacherId));
        queryBuilder.where(MicroRestoreEntityDao.Properties.ClassRoomId.eq(classRoomId));
        queryBuilder.where(MicroRestoreEntityDao.Properties.BussinessId.eq(bussinessId));
        queryBuilder.where(MicroRestoreEntityDao.Properties.StuId.eq(stuId));
        // Tag is fixed at 4, and the student id narrows the result further.
        queryBuilder.where(MicroRestoreEntityDao.Properties.Tag.eq(4));
        queryBuilder.where(MicroRestoreEntityDao.Properties.VpPosition.eq(vpPosition));
        findList = queryBuilder.orderDesc(MicroRestoreEntityDao.Properties.CreateTime).list();
        if (findList == null) {
            findList = new ArrayList<>();
        }
        return findList;
    }


    /**
     * 删除列表中的所有记录
     */
    public void deleteAll(List<MicroRestoreEntity> entities) {
        // The size is read once and each row is deleted by its own statement. If a delete throws,
        // the rows already deleted stay deleted.
        int size = entities.size();
        for (int i = 0; i < size; i++) {
            recordEntityDao.delete(entities.get(i));
        }
    }


    public List<MicroRestoreEntity> findDeskAll(){
        //查询当前教室下tag为1的所有记录
        List<MicroRestoreEntity> entities = null;
        QueryBuilder<MicroRestoreEntity> queryBuilder = recordEntityDao.queryBuilder();
        // The query filters only by classroom, not by teacher, and keeps tag 1 rows.
        queryBuilder.where(MicroRestoreEntityDao.Properties.ClassRoomId.eq(classRoomId));
        queryBuilder.where(MicroRestoreEntityDao.Properties.Tag.eq(1));
        try {
            // SQL errors are printed and turned into an empty list, so a caller cannot tell a
            // failed query from an empty result.
            entities = queryBuilder.orderDesc(MicroRestoreEntityDao.Properties.CreateTime).list();
        }catch (SQLiteDiskIOException ex){
            ex.printStackTrace();
        }catch (SQLException ex){
            ex.printStackTrace();
        }
        if(entities==null){
            entities = new ArrayList<>();
        }
        return entities;
    }

    //获取最新一条的录制文件
    public MicroRestoreEntity queryNewestEntity() {
        QueryBuilder<MicroRestoreEntity> queryBuilder = recordEntityDao.queryBuilder();
        // Newest means highest Id, not latest CreateTime, across all users and classrooms. An
        // empty table returns null.
        queryBuilder.orderDesc(MicroRestoreEntityDao.Properties.Id);
        List<MicroRestoreEntity> list = queryBuilder.limit(1).list();
        if (list != null && list.size() > 0) {
            return list.get(0);
        } else
            return null;
    }


}
