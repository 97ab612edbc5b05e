/*
 * View contract of the student's task record list. Both the page-added and the page-failed methods
 * take isRefresh, which tells a first page from a later one.
 */
package com.xh.newclassrecord.stu.ui;

import com.xh.newclassrecord.stu.bean.StuTotalRecordListResBean;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

/**
 * 学生端-任务互动记录列表界面
 */
public interface ITotalStuClassRecordView extends IBaseView {

    /**
     * 填充一页的列表数据
     *
     * @param isRefresh 是否为第一页数据
     */
    void addOnePageClassRecordList(boolean isRefresh, int totalItemCount, List<StuTotalRecordListResBean.ClassRecordDataBean> stuClassRecordBeans);

    void queryOnePageClassRecordListFail(boolean isRefresh);
}
