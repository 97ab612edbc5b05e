/*
 * View contract of the student's record detail page. It covers a ViewPager over the task's record
 * events, a handwriting area showing the current answer, and setters that show or hide each
 * control. checkStrokesChange takes an observer defined in SingleStuClassRecordActivity, so this
 * contract depends on that activity class.
 */
package com.xh.newclassrecord.stu.ui;

import com.xh.business_module.db.RecordDetailDataBean;
import com.xh.newclassrecord.stu.bean.StuTotalRecordListResBean;
import com.xh.newclassrecord.stu.ui.impl.SingleStuClassRecordActivity;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

/**
 * 学生端-单条互动记录详情界面
 */
public interface ISingleStuClassRecordView extends IBaseView {

    /**
     * Receives the same ClassRecordDataBean list type that the list presenter puts into the detail
     * intent, together with an index into that list.
     */
    void initViewPager(List<StuTotalRecordListResBean.ClassRecordDataBean> classRecordList, int selectStuClassRecordIndex);

    void initHandwritingView(int currentPosition);

    void setViewPagerNoScroll(boolean noScroll);

    void setSingleStudentData(boolean isClassRecord, RecordDetailDataBean dataBean);

    void updateOriginalStuStrokes(String handWritingResourceKey, int scoreDetail);

    void setCloseActivityButtonVisibility(int visibility);

    void setTitleVisibilityAndContent(int showPublicIcon, int showPublicText, String titleText);

    void setHandWritingToolAndCorrectVisibility(int visibility);

    void setScoreImageVisibility(int isVisibility, int scoreRes);

    void setWatchPublicButtonVisibility(int visibility, boolean canUse);

    void setPageIndexVisibility(int visibility, String pageText);

    void setLastAndNextButtonVisibility(int visibility, boolean canLast, boolean canNext);

    void setCloseWatchPublicButtonVisibility(int visibility);

    void setBtnModifyIsEnabled(boolean isEnabled);

    /**
     * 检测笔迹是否发生变化，无变化时继续下一步操作
     */
    void checkStrokesChange(boolean continueSave, SingleStuClassRecordActivity.ICheckStrokesChangeObserver observer);
}
