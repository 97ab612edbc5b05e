package com.xh.newclassrecord.stu.model;

import com.xh.newclassrecord.stu.bean.StuTotalRecordListReqBean;

/**
 * 学生端-任务互动记录列表数据
 */
public interface ITotalStuClassRecordModel {

    /**
     * 查询一页互动记录，结果回调给 presenter
     */
    void queryOnePageClassRecordList(StuTotalRecordListReqBean reqBean);
}
