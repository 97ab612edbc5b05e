/*
 * Saves collected answers as parent CollectAnswerBean rows, each with child CollectStuAnswer image
 * rows linked through collectAnswerBeanId. Parents are matched by favoId and children by parent id
 * plus index, so a repeated save updates rows instead of duplicating them. New parents are tagged
 * with the current classroom id from ClassRoomConfig, which queryClassRoomCollectAnswerBean later
 * filters on. Deletion removes the children before their parent.
 */
package com.xh.business_module.dbhelper;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.CollectAnswerBean;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.greendao.CollectAnswerBeanDao;
import com.xh.greendao.CollectStuAnswerDao;
import com.xh.stu.bean.request.CollectStuAnswer;

import java.util.List;

public class CollectAnswerDaoHelper {
    private static CollectAnswerDaoHelper instance;

    private final CollectAnswerBeanDao mPageBeanDao;
    private final CollectStuAnswerDao mImagesBeanDao;


    private CollectAnswerDaoHelper() {
        mPageBeanDao = DaoManager.getInstance().getDaoSession().getCollectAnswerBeanDao();
        mImagesBeanDao = DaoManager.getInstance().getDaoSession().getCollectStuAnswerDao();

    }

    /**
     * Creates the helper on the first call and reuses it afterwards.
     */
    public static CollectAnswerDaoHelper getInstance() {
        if (instance == null) {
            instance = new CollectAnswerDaoHelper();
        }
        return instance;
    }

    /**
     * 批量插入
     *
     * @param collectAnswerBeans
     */
    public void insertCollectAnswerBeans(List<CollectAnswerBean> collectAnswerBeans){
        // Holds the id of the parent row that the child images are attached to.
        Long id;
        String classroomId = ClassRoomConfig.getInstance().getClassRoomId();
        for (CollectAnswerBean collectAnswerBean: collectAnswerBeans){
            CollectAnswerBean collectAnswerBeanDB = mPageBeanDao
                    .queryBuilder().where(CollectAnswerBeanDao.Properties.FavoId.eq(collectAnswerBean.getFavoId()))
                    .unique();
            if(collectAnswerBeanDB == null) {
                // Only new parents get the classroom id; an existing parent keeps the id it was
                // saved with.
                collectAnswerBean.setClassroomId(classroomId);
                mPageBeanDao.insert(collectAnswerBean);
                // greenDAO's insert writes the generated key back into the bean, so its id is set
                // by this point.
                id = collectAnswerBean.getId();
            }else{
                id = collectAnswerBeanDB.getId();
            }
            //插入CollectStuAnswer
            insertCollectStuAnswers(id, collectAnswerBean.getImages());
        }
    }

    /**
     * Upserts each image by parent id and index; the image list must not be null.
     */
    private void insertCollectStuAnswers(Long collectAnswerBeanId,List<CollectStuAnswer> collectStuAnswers){
        for (CollectStuAnswer collectStuAnswer : collectStuAnswers){
            CollectStuAnswer answerDB = mImagesBeanDao
                    .queryBuilder()
                    .where(CollectStuAnswerDao.Properties.CollectAnswerBeanId.eq(collectAnswerBeanId),
                            CollectStuAnswerDao.Properties.Index.eq(collectStuAnswer.getIndex())
                    )
                    .unique();
            if(answerDB == null) {
                // Links the new child to its parent before inserting it.
                collectStuAnswer.setCollectAnswerBeanId(collectAnswerBeanId);
                mImagesBeanDao.insert(collectStuAnswer);
            }else{
                // Only the image url, both handwriting fields and the material id are copied onto
                // the stored row; other columns keep their old values.
                answerDB.setImageUrl(collectStuAnswer.getImageUrl());
                answerDB.setImgHandwriting(collectStuAnswer.getImgHandwriting());
                answerDB.setDraftHandwriting(collectStuAnswer.getDraftHandwriting());
                answerDB.setMaterialId(collectStuAnswer.getMaterialId());
                mImagesBeanDao.update(answerDB);
            }
        }
    }

    public void deleteCollectAnswerBeans(String favoId){
        CollectAnswerBean collectAnswerBeanDB = mPageBeanDao
                .queryBuilder().where(CollectAnswerBeanDao.Properties.FavoId.eq(favoId))
                .unique();
        if(collectAnswerBeanDB != null) {
            Long id = collectAnswerBeanDB.getId();
            // Children are deleted first so no image row is left pointing at a removed parent.
            // Each delete runs as a separate statement outside a transaction.
            List<CollectStuAnswer> images = mImagesBeanDao.queryBuilder()
                    .where(CollectStuAnswerDao.Properties.CollectAnswerBeanId.eq(id))
                    .list();
            for (CollectStuAnswer image : images){
                mImagesBeanDao.delete(image);
            }
            mPageBeanDao.delete(collectAnswerBeanDB);
        }

    }

    public List<CollectAnswerBean> queryClassRoomCollectAnswerBean(String classRoomId){
        // Returns only parents saved while this classroom id was current; their images must be
        // read separately by parent id.
        return mPageBeanDao.queryBuilder().where(CollectAnswerBeanDao.Properties.ClassroomId.eq(classRoomId)).list();
    }
}
