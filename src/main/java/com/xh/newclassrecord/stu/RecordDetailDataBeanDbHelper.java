/*
 * Reads and writes locally cached class-record detail rows through greenDAO. Each row is keyed by
 * event id and student id. One shared instance holds the session and DAO taken from DaoManager.
 * The insert methods look for an existing row first: the summary insert adds only missing rows,
 * and the full-record insert updates an existing row in place. When an update changes a remote URL
 * or note, its matching local file path is cleared.
 */
package com.xh.newclassrecord.stu;

import android.text.TextUtils;

import com.xh.business_module.db.RecordDetailDataBean;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.greendao.DaoSession;
import com.xh.greendao.RecordDetailDataBeanDao;
import com.xh.newclassrecord.stu.bean.StuTotalRecordListResBean;

public class RecordDetailDataBeanDbHelper {
    private final DaoSession mDaoSession;
    private final RecordDetailDataBeanDao mRecordDetailDataBeanDao;
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static  RecordDetailDataBeanDbHelper instance;
    private RecordDetailDataBeanDbHelper(){
        mDaoSession = DaoManager.getInstance().getDaoSession();
        mRecordDetailDataBeanDao = mDaoSession.getRecordDetailDataBeanDao();
    }

    public static  RecordDetailDataBeanDbHelper getInstance(){
        if (instance == null){
            instance = new RecordDetailDataBeanDbHelper();

        }
        return  instance;
    }

    /**
     * Writes only the summary fields from the list response. If a row for this event and student
     * already exists, it is left unchanged.
     */
    public void insertRecordDetailDataBean(String eventId, StuTotalRecordListResBean.ClassRecordDataBean classRecordDataBean,int stuId) {
        RecordDetailDataBean recordDetailDataBean = querySingleRecordDetailDataBean(eventId,stuId);
        if (recordDetailDataBean == null) {
            recordDetailDataBean = new RecordDetailDataBean();
            recordDetailDataBean.setEventId(eventId);
            recordDetailDataBean.setEventType(classRecordDataBean.getEventType());
            recordDetailDataBean.setBackgroundImgUrl(classRecordDataBean.getBackgroudImgUrl());
            recordDetailDataBean.setPublicFlag(classRecordDataBean.isPublicFlag());
            recordDetailDataBean.setStuId(stuId);
            mRecordDetailDataBeanDao.insert(recordDetailDataBean);
        }
    }

    /**
     * If no row exists, the passed object itself is inserted. Otherwise its fields are copied onto
     * the stored entity, which keeps its own key.
     */
    public void insertRecordDetailDataBean(RecordDetailDataBean record) {
        String eventId = record.getEventId();
        int eventType =record.getEventType();
        RecordDetailDataBean recordDetailDataBean = querySingleRecordDetailDataBean(eventId,record.getStuId());
        if (recordDetailDataBean == null) {
            mRecordDetailDataBeanDao.insert(record);
        }else {
            recordDetailDataBean.setEventType(record.getEventType());
            recordDetailDataBean.setChecked(record.getChecked());
            recordDetailDataBean.setComplementary(record.getComplementary());
            recordDetailDataBean.setMyAnswer(record.getMyAnswer());
            recordDetailDataBean.setPublicFlag(record.getPublicFlag());
            recordDetailDataBean.setScore(record.getScore());
            recordDetailDataBean.setStandardAnswerSetStatus(record.getStandardAnswerSetStatus());
            recordDetailDataBean.setTeacherAnswer(record.getTeacherAnswer());
            recordDetailDataBean.setChecked(record.getChecked());
            recordDetailDataBean.setComplementary(record.getComplementary());
            recordDetailDataBean.setIsForce(record.getIsForce());

            // A new URL makes any downloaded local copy stale, so the local path is reset to
            // empty. An unchanged URL keeps the cached file.
            if (!TextUtils.equals(record.getRevisionUrl(),recordDetailDataBean.getRevisionUrl())){
                recordDetailDataBean.setRevisionUrl(record.getRevisionUrl());
                recordDetailDataBean.setLocalRevisionPath("");
            }
            if (!TextUtils.equals(record.getTeaRevisionUrl(),recordDetailDataBean.getTeaRevisionUrl())){
                recordDetailDataBean.setTeaRevisionUrl(record.getTeaRevisionUrl());
                recordDetailDataBean.setLocalTeaRevisionPath("");
            }
            if (!TextUtils.equals(record.getEventNote(),recordDetailDataBean.getEventNote())){
                recordDetailDataBean.setEventNote(record.getEventNote());
                recordDetailDataBean.setLocalEventNotePath("");
            }
            // For event type 1, the local quick-write path is reset only when the content differs.
            // For other types, the content is overwritten and no local path is touched.
            if(eventType == 1){
                if (!TextUtils.equals(record.getContent(),recordDetailDataBean.getContent())){
                    recordDetailDataBean.setContent(record.getContent());
                    recordDetailDataBean.setLocalQuickWritePath("");
                }
            }else{
                recordDetailDataBean.setContent(record.getContent());
            }
            // Writes the merged entity back by its primary key.
            mRecordDetailDataBeanDao.update(recordDetailDataBean);
        }
    }

    public RecordDetailDataBean querySingleRecordDetailDataBean(String eventId ,int stuId) {
        // Clearing the session's identity scope makes the query read the stored row rather than an
        // entity cached earlier in this session.
        mDaoSession.clear();
        // unique() gives null when no row matches, and the insert methods rely on that null to
        // decide between inserting and updating.
        return mRecordDetailDataBeanDao.queryBuilder().where(RecordDetailDataBeanDao.Properties.EventId.eq(eventId),RecordDetailDataBeanDao.Properties.StuId.eq(stuId)).unique();
    }
    /**
     * Persists an entity the caller has already loaded and changed, matched by its primary key.
     */
    public void updateRecordDetailDataBean(RecordDetailDataBean recordDetailDataBean){
        mRecordDetailDataBeanDao.update(recordDetailDataBean);
    }
}
