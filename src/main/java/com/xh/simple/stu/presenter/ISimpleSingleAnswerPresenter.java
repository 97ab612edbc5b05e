package com.xh.simple.stu.presenter;

import android.content.Intent;

import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.common.bean.ChannelForceHandInBean;
import com.xh.stu.bean.request.SaveTempAnswerReqBean;
import com.xh.stu.bean.request.SubmitAnswersReqBean;
import com.xh.stu.bean.result.CommonResBean;

import java.util.List;

/**
 * Presenter contract for the single-answer screen, covering camera capture, answer submission
 * callbacks, invitations and material display.
 */
public interface ISimpleSingleAnswerPresenter {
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
	 * 打开照相机
	 */
	void takePictures();

	/**
	 * 切换到批改状态
	 */
	void startEditState();

	/**
	 * 开启学生进行批改的作答界面
	 */
	void startStudentCorrectActivity();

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

	/**
	 * 完成我的回答逻辑响应
	 */
	void setMyAnswerData();

	/**
	 * 邀请我的学生排名改变了，告诉下个页面是不是有人翻页了！
	 * 
	 * @param isChange
	 */
	void setNextStuAnswerData(boolean isChange);

	/**
	 * 1.提交答案之后应该要主动跳转到 我的答案的第一张 2.监听到收到 邀请 则 邀请那个人的 第一张！
	 * 
	 * @param reqBean
	 */
	void postOnlineTempAnswer(SaveTempAnswerReqBean reqBean);

	/**
	 * 是不是当前正在作答界面，
	 * 
	 * @return
	 */
	boolean isAnswering();

	/** 再次作答成功 */
	void submitAgainCallBack(CommonResBean commonResBean);

	/** 提交答案成功 */
	void submitAnswerSuccessCallBack(CommonResBean commonResBean);

	/** 提交方法失败 */
	void submitAnswerFailedCallBack(int reqId, String msg);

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
	 * 调整答案可见性
	 */
	void setAdjustBtnVisibility();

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
	 * Receives broadcast messages by action name; the type of data depends on the action.
	 */
	void onMsgEvent(String action , Object data);
	//查询单个学生的作答、回复或批改的第一页数据成功
	void querySingleStudentAnswerSuccess(int studentId);
	//查询单个学生的作答、回复或批改的第一页数据失败
	void querySingleStudentAnswerFail(int code , String message);
	//关闭或打开材料
	void openOrCloseMaterialView(boolean isOpen);

	/**
	 * Shows or hides the handwriting tools panel.
	 */
	void setHandWritingToolsViewVisibility(boolean isOpen);

	/**
	 * Returns true when the forced hand-in described by bean should open an intercepting dialog.
	 */
	boolean isInterceptSubmitDialog(ChannelForceHandInBean bean);
}
