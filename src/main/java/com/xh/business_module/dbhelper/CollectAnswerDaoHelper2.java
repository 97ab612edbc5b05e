/*
 * Stores collected answers and the student answer images of each one in greenDAO tables, so that
 * saving the same data again updates rows instead of duplicating them. insertCollectAnswerBeans
 * looks up each bean by favoId and inserts it, stamped with the classroomId from shared
 * preferences, only if it is absent. It then upserts the bean's images under that bean's row id.
 * deleteCollectAnswerBeans removes a bean's images before the bean itself, and
 * queryClassRoomCollectAnswerBean lists beans by classroom.
 */
package com.xh.business_module.dbhelper;

import com.xh.business_module.db.CollectAnswerBean;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.greendao.CollectAnswerBeanDao;
import com.xh.greendao.CollectStuAnswerDao;
import com.xh.stu.bean.request.CollectStuAnswer;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.List;

public class CollectAnswerDaoHelper2 {
    private final CollectAnswerBeanDao mPageBeanDao;
    private final CollectStuAnswerDao mImagesBeanDao;
    private static CollectAnswerDaoHelper2 instance;

    private CollectAnswerDaoHelper2() {
        mPageBeanDao = DaoManager.getInstance().getDaoSession().getCollectAnswerBeanDao();
        mImagesBeanDao = DaoManager.getInstance().getDaoSession().getCollectStuAnswerDao();
    }

    public static CollectAnswerDaoHelper2 getInstance() {
        if (instance == null) {
            instance = new CollectAnswerDaoHelper2();
        }
        return instance;
    }


    //--------------------CollectAnswerBean------------------------------------------
    /* 插入或更新实体 */
    public void insertCollectAnswerBeans(List<CollectAnswerBean> collectAnswerBeans) {
        String classroomId = XHSPUtil.getString("classroomId");
        for (CollectAnswerBean collectAnswerBean : collectAnswerBeans) {
            // unique() returns null when no row matches, and greenDAO throws if more than one row
            // has this favoId.
            CollectAnswerBean answerBean = mPageBeanDao.queryBuilder().where(CollectAnswerBeanDao.Properties.FavoId.eq(collectAnswerBean.getFavoId())).unique();
            Long id;
            // An existing bean's own columns, including classroomId, are left as stored; only its
            // images are refreshed.
            if (answerBean == null) {
                collectAnswerBean.setClassroomId(classroomId);
                mPageBeanDao.insert(collectAnswerBean);
                // greenDAO writes the generated row key back into the entity on insert, so this id
                // becomes the images' parent key.
                id = collectAnswerBean.getId();
            } else {
                id = answerBean.getId();
            }
            insertCollectStuAnswers(id, collectAnswerBean.getImages());
        }
    }

    private void insertCollectStuAnswers(Long aLong, List<CollectStuAnswer> images) {
        for (CollectStuAnswer collectStuAnswer : images) {
            // Images are matched on the parent id together with index. For example, index 2 under
            // parent 5 updates that row, while index 3 with no row yet is inserted.
            CollectStuAnswer unique = mImagesBeanDao.queryBuilder().where(CollectStuAnswerDao.Properties.CollectAnswerBeanId.eq(aLong),
                    CollectStuAnswerDao.Properties.Index.eq(collectStuAnswer.getIndex())).unique();
            if (unique == null) {
                collectStuAnswer.setCollectAnswerBeanId(aLong);
                mImagesBeanDao.insert(collectStuAnswer);
            } else {
                // The stored row keeps its own key and parent and takes the four content fields
                // from the incoming image.
                unique.setImageUrl(collectStuAnswer.getImageUrl());
                unique.setImgHandwriting(collectStuAnswer.getImgHandwriting());
                unique.setDraftHandwriting(collectStuAnswer.getDraftHandwriting());
                unique.setMaterialId(collectStuAnswer.getMaterialId());
                mImagesBeanDao.update(unique);
            }
        }
    }

    /* 删除实体 */
    public void deleteCollectAnswerBeans(String favoId) {
        //根据引用删除关联id的集合
        CollectAnswerBean answerBean = mPageBeanDao.queryBuilder().where(CollectAnswerBeanDao.Properties.FavoId.eq(favoId)).unique();
        if (answerBean != null) {
            Long collectAnswerBeanId = answerBean.getId();
            // Child images are deleted first, so no rows are left pointing at a removed bean.
            List<CollectStuAnswer> collectStuAnswerList = mImagesBeanDao.queryBuilder().where(CollectStuAnswerDao.Properties.CollectAnswerBeanId.eq(collectAnswerBeanId)).list();
            for (CollectStuAnswer collectStuAnswer : collectStuAnswerList) {
                mImagesBeanDao.delete(collectStuAnswer);
            }
            mPageBeanDao.delete(answerBean);
        }
    }

    public List<CollectAnswerBean> queryClassRoomCollectAnswerBean(String classroomId) {
        // Beans are returned by the classroomId stamped when they were first inserted.
        return mPageBeanDao.queryBuilder().where(CollectAnswerBeanDao.Properties.ClassroomId.eq(classroomId)).list();
    }
}
