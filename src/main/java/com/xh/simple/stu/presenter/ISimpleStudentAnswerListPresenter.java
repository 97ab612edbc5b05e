package com.xh.simple.stu.presenter;

import android.os.Bundle;

import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.List;

/**
 * Presenter contract for the paged student-answer list, covering normal answers and the remark
 * list.
 */
public interface ISimpleStudentAnswerListPresenter extends IBasePresenter {
	/**
	 * 初始化单科视图中的bundle数据
	 * @param bundle
	 */
	void initBundleData(Bundle bundle);

	/**
	 * 初始化单科列表数据
	 */
	void initListData();

	/**
	 * 查询学生作答列表首页
	 */
	void queryFirstPageStudentAnswerList();

	/**
	 * 查询学生作答列表翻页数据
	 */
	void queryNextPageStudentAnswerList();

	/**
	 * 查询学生作答列表该页数据成功
	 * @param pageIndex
	 * @param list
	 */
	void queryOnePageStudentAnswerListSuccess(int pageIndex ,List<SimpleStuAnswersBean> list);

	/**
	 * 查询学生作答列表该页数据失败
	 * @param code
	 * @param message
	 */
	void queryOnePageStudentAnswerListFail(int code , String message);

	/**
	 * 启动单个学生作答界面
	 * @param position
	 * @param studentId
	 */
	void startSingleStudentAnswer(int position , int studentId);

	/**
	 * 按点赞数量排序或者按作答顺序排序
	 * @param isSortByLikeNum
	 */
	void changeSortMethod(boolean isSortByLikeNum);

	/**
	 * 设置是否是批改列表状态
	 * @param isRemark
	 */
	void setRemarkListState(boolean isRemark);

	/**
	 * Receives broadcast messages by action name; data must be of the type that action carries.
	 */
	void onMsgEvent(String action , Object data);
}
