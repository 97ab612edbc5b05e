package com.xh.business_module.synchronous.model;

import com.xh.comm.bean.reqBean.QuerySingleAnswerReqBean;
import com.xh.tea.bean.req.CollectListReqBean;

/**
 * 同屏片段层
 */
public interface ISynImageModel {

    /**
     * 获取同屏的习题内容
     * @param mTaskId
     * @param isTeacher
     * @param synStuId
     */
    void getMaterial(final String mTaskId, boolean isTeacher, int synStuId);

    /**
     * 获取同屏的某个学生答案
     * @param bean
     */
    void getSingleStudentAnswer(QuerySingleAnswerReqBean bean);

    /**
     * 老师获取收藏夹列表
     * @param bean
     */
    void getCollectListByTea(CollectListReqBean bean);

    /**
     * 此方法在使用的时候必须先调用在调用方法：getSingleStudentAnswer(QuerySingleAnswerReqBean bean); getCollectListByTea(CollectListReqBean bean);
     * @param mTaskId
     * @param mStuId
     * @param mIsTeacher
     */
    void initData(String mTaskId, int mStuId, boolean mIsTeacher);


}
