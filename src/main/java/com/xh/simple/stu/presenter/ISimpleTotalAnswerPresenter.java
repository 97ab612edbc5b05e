package com.xh.simple.stu.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.common.bean.ChannelForceHandInBean;
import com.xh.stu.bean.request.SubmitAnswersReqBean;
import com.xh.stu.bean.result.CommonResBean;

import java.util.List;

/**
 * Presenter contract for the whole-class answers screen, covering the task detail query,
 * submission, sorting and the mark state.
 */
public interface ISimpleTotalAnswerPresenter {
	/**
	 * 查询任务详情
	 */
	void queryTaskDetail();

	/**
	 * 查询任务详情失败
	 * @param code
	 * @param message
	 */
	void queryTaskDetailFail(int code , String message);

	/**
	 * 查询任务详情成功
	 */
	void queryTaskDetailSuccess();

	/**
	 * 初始化关联的activity和拍照的功能
	 */
	void attachedOnActivity();

	/**
	 * 处理相机返回回来的结果
	 *
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	void onActivityResult(int requestCode, int resultCode, Intent data);

	/**
	 * 获取上个页面传递过来的intent内容
	 *
	 * @param intent
	 */
	void getIntentData(Intent intent);

	/**
	 * 确定点赞需求,开启计时
	 */
	void confirmOrCancelLike(boolean isConfirm);

	/**
	 * 判断是否需要下载材料
	 *
	 * @param teaId
	 * @param bean
	 */
	void decideNeedDownload(String teaId, MaterialInfoEntity bean);

	/** 老师给提交的post回调，返回成功 */
	void postQuestionAnswerSuccessCallBack(CommonResBean commonResBean);

	/** 老师给提交的post回调，返回失败， */
	void postQuestionAnswerFailedCallBack(int reqId, String msg);

	/** 再次作答成功 */
	void submitAgainCallBack(CommonResBean commonResBean);

	/**
	 * 清楚开始上课的时间
	 */
	void clearStartTime();

	/**
	 * 设置是否按点赞数排序
	 * 
	 * @param isSortByLikeNum
	 */
	void setSortByLikeNum(boolean isSortByLikeNum);

	/**
	 * Whether the screen is currently showing a single student's answer.
	 */
	boolean isSingleStuAnswer();

	/**
	 * Switches between single-student marking and the list view.
	 */
	void changeMarkState(boolean isSingleMarkState);

	/**
	 * Bundle handed to the list fragment; its keys must match those read by the list presenter's
	 * initBundleData.
	 */
	Bundle getFragmentBundle();

	/**
	 * Receives broadcast messages by action name; the type of data depends on the action.
	 */
	void onMsgEvent(String action , Object data);

	/**
	 * 设置老师截图提交按钮可见性
	 */
	void setSubmitVisibility();

	/**
	 * 设置邀请按钮可见性
	 */
	void setInviteVisibility();

	/**
	 * 是学生批改成功后，进入的下一个页面；去批改的话，进入的还是学生作答界面
	 *
	 * @param isEdit
	 */
	void startEditTeaAnswerActivity(boolean isEdit);

	/**
	 * 改变老师邀请的回复状态，变绿或者变灰
	 */
	void changeInviteState(boolean isAnwering);

	/**
	 * Hands in the screenshot at takePhotoPath together with answerList; simpleType is the
	 * answering fragment's type (0 handwriting, 1 keyboard, 2 image).
	 */
	void submitAnswerScreenShot(int simpleType, String takePhotoPath,
								List<SubmitAnswersReqBean.AnswerQuestionParam.StudentAnswer> answerList);

	/**
	 * 启动学生作答批改功能
	 */
	void startStudentCorrectActivity();

	/**
	 * 查询递交过作答或多人批改的次数，0->第一次进来，提示需要生成快照； 1->不在提示生成快照
	 * @param isSubmit
	 * @param isDownload
	 */
	void whetherShowShelfDialog(boolean isSubmit , boolean isDownload);

	/**
	 * Opens the material view when isOpen is true and closes it otherwise.
	 */
	void openOrCloseMaterialView(boolean isOpen);

	/**
	 * 是不是当前正在作答界面，
	 *
	 * @return
	 */
	boolean isAnswering();

	/**
	 * 拍照
	 */
	void takePictures();

	/**
	 * 是否弹出拦截提交的窗口
	 * @param sourceData 基础数据
	 * @return
	 */
	boolean isInterceptSubmitDialog(ChannelForceHandInBean sourceData);
}
