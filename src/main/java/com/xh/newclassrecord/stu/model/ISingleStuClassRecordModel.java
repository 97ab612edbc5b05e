package com.xh.newclassrecord.stu.model;

import com.xh.newclassrecord.stu.bean.StuCorrectMyAnswerReqBean;
import com.xh.newclassrecord.stu.bean.StuSingleRecordDetailReqBean;
import com.xh.newclassrecord.stu.bean.StuTotalRecordListResBean;

/**
 * 学生端-单条互动记录详情数据
 */
public interface ISingleStuClassRecordModel {

    /**
     * 查询某个学生在该互动记录中的答案，并存入本地
     */
    void querySingleClassRecord(StuSingleRecordDetailReqBean reqBean, StuTotalRecordListResBean.ClassRecordDataBean classRecordDataBean);

    /**
     * 上传订正笔迹文件后提交订正
     */
    void uploadMineStrokesFile(String mineStrokesFileLocalPath, StuCorrectMyAnswerReqBean stuCorrectMyAnswerReqBean);
}
