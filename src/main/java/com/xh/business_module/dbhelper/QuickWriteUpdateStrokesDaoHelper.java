/*
 * Keeps records of quick-write stroke messages, looked up by their quick-write message id through
 * one shared DAO. insert accepts a bean only when its classroom, desktop, quick-write and message
 * ids, its two local file paths, its student id and its index are all set. updateStrokesUrl and
 * updateThumbnailUrl load a record by message id and write one URL field back to it. deleteByMsgId
 * removes every record with that message id.
 */
package com.xh.business_module.dbhelper;

import android.text.TextUtils;

import com.xh.business_module.db.QuickWriteUpdateStrokesBean;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.greendao.QuickWriteUpdateStrokesBeanDao;

import java.util.List;

public class QuickWriteUpdateStrokesDaoHelper {
    private QuickWriteUpdateStrokesBeanDao dao;
    private static QuickWriteUpdateStrokesDaoHelper quickWriteUpdateStrokesDaoHelper;

    public QuickWriteUpdateStrokesDaoHelper() {
        dao = DaoManager.getInstance().getDaoSession().getQuickWriteUpdateStrokesBeanDao();
    }

    public static synchronized QuickWriteUpdateStrokesDaoHelper getInstance() {
        if (quickWriteUpdateStrokesDaoHelper == null) {
            synchronized (QuickWriteUpdateStrokesDaoHelper.class) {
                if (quickWriteUpdateStrokesDaoHelper == null) {
                    quickWriteUpdateStrokesDaoHelper = new QuickWriteUpdateStrokesDaoHelper();
                }
            }
        }
        return quickWriteUpdateStrokesDaoHelper;
    }

    /**
     * Returns 0 and writes nothing when the bean is null, any of the six strings is empty, or
     * stuId or index is 0, so a record with index 0 is never stored. Otherwise returns what
     * insertOrReplace gives back, the row id, replacing a row that has the same key.
     */
    public long insert(QuickWriteUpdateStrokesBean bean) {
        if (bean == null
                || TextUtils.isEmpty(bean.getClassroomId())
                || TextUtils.isEmpty(bean.getDesktopId())
                || TextUtils.isEmpty(bean.getQuickWriteId())
                || TextUtils.isEmpty(bean.getQuickWriterMsgId())
                || TextUtils.isEmpty(bean.getMsgLocalPath())
                || TextUtils.isEmpty(bean.getThumbnailLocalPath())
                || bean.getStuId() == 0
                || bean.getIndex() == 0

        ) {
            return 0;
        }
        return dao.insertOrReplace(bean);
    }
    public List<QuickWriteUpdateStrokesBean> queryAll(){
        // Returns every stored record, in no set order.
        return dao.queryBuilder().list();
    }

    public QuickWriteUpdateStrokesBean queryByMsgId(String msgId) {
        if (TextUtils.isEmpty(msgId)) {
            return null;
        }
        // Loads all rows with this message id and returns only the first, so duplicates are not
        // reported.
        List<QuickWriteUpdateStrokesBean> list = dao.queryBuilder().where(QuickWriteUpdateStrokesBeanDao.Properties.QuickWriterMsgId.eq(msgId)).list();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public void deleteByMsgId(String msgId) {
        // Unlike queryByMsgId there is no empty check, so the delete runs for any value passed.
        dao.queryBuilder()
                .where(QuickWriteUpdateStrokesBeanDao.Properties.QuickWriterMsgId.eq(msgId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }


    public void updateStrokesUrl(String msgId, String url) {
        QuickWriteUpdateStrokesBean bean = queryByMsgId(msgId);
        // An unknown message id or a null or empty url leaves the stored record unchanged.
        if (bean != null && !TextUtils.isEmpty(url)) {
            bean.setMsgUrl(url);
            dao.update(bean);
        }
    }

    public void updateThumbnailUrl(String msgId, String url) {
        QuickWriteUpdateStrokesBean bean = queryByMsgId(msgId);
        if (bean != null && !TextUtils.isEmpty(url)) {
            bean.setThumbnailUrl(url);
            dao.update(bean);
        }
    }

    public void updateBean(QuickWriteUpdateStrokesBean bean) {
        // Writes the entity by its primary key, so it must come from an earlier insert or query.
        dao.update(bean);
    }

}
