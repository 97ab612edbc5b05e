/*
 * Presenter for the paged list of student answers to one task. It reads task state from the
 * bundle, shows the first page cached in the local database, and then asks the model for further
 * pages of either correction (remark) answers or plain answers, 12 records per page, passing each
 * result to the view. mPageIndex is shared by all of these paths: a successful load sets or keeps
 * the page, then moves it on by one, so the next query asks for the following page. Message events
 * refresh single rows, toggle the final-score display, or open the current student's own answer.
 */
package com.xh.simple.stu.presenter.impl;

import android.content.Intent;
import android.os.Bundle;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.ShortAnswerSheetBean;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.business_module.dbhelper.StudentAnswerSheetDaoHelper;
import com.xh.comm.bean.DownloadReplyFileSuccessBean;
import com.xh.comm.bean.channel.FinalScoreChannelBean;
import com.xh.comm.bean.reqBean.RemarkAnswerReqBean;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.simple.stu.model.ISimpleStudentAnswerListModel;
import com.xh.simple.stu.model.impl.SimpleStudentAnswerListModel;
import com.xh.simple.stu.presenter.ISimpleStudentAnswerListPresenter;
import com.xh.simple.stu.ui.ISimpleStudentAnswerListView;
import com.xh.simple.stu.ui.impl.SimpleSingleAnswerActivity;
import com.xh.simple.stu.ui.impl.SimpleTotalAnswersFragment;
import com.xh.stu.bean.request.StudentGetTaskDetailReqBean;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHActivityUtil;

import java.util.List;

public class SimpleStudentAnswerListPresenter
		extends XhBasePresenter<ISimpleStudentAnswerListView>
		implements ISimpleStudentAnswerListPresenter {
	private final ISimpleStudentAnswerListModel mModel;
	private int mPageIndex;
	private static final String TAG = "SimpleStudentAnswerList";
    /**
     * Page size sent with both kinds of request.
     */
    private static final int ONE_PAGE_RECORD_NUM = 12;
	private int mTaskType; //任务类型
	private String mTaskId; //任务id
	private boolean mIsSortByLikeNum; //是否按点赞数排序
	private boolean mIsRemark;  //是否是 查询批改列表数据
	/**
	 * Set from the cached answer sheet in initListData and by the teacher's final-score socket
	 * event, and passed to the view with every page.
	 */
	private boolean mFinalScoreStart;   //是否开启了综合评分

	public SimpleStudentAnswerListPresenter() {
		// The model is given this presenter so it can report results through the query success and
		// fail callbacks.
		this.mModel = new SimpleStudentAnswerListModel(this);
	}


	@Override
	public void initBundleData(Bundle bundle) {
		// A null bundle leaves every field unchanged; the sort and mark flags default to false
		// when absent.
		if(bundle != null){
			this.mTaskId = bundle.getString("taskId");
			this.mTaskType = bundle.getInt("taskType");
			this.mIsSortByLikeNum = bundle.getBoolean("isSortByLikeNum" , false);
			this.mIsRemark = bundle.getBoolean("isMark" , false);
		}
	}

	@Override
	public void initListData() {
		// Reset before the background read, so the cached query below asks for page 0.
		mPageIndex = 0;
		new AbstractRxAsyncTask<String>() {
			private List<SimpleStuAnswersBean> mStuAnswersBeanList;
			@Override
			protected String call() {
				//初始化当前页面分屏数据，求出该页面需不需要显示成绩，
				ShortAnswerSheetBean answersBean =  StudentAnswerSheetDaoHelper.getInstance().queryAnswersSheetBean(mTaskId);
				// Runs on the background thread of the async task, before the cached page is read.
				mFinalScoreStart = answersBean.getFinalScoreStart();
				//查询已缓存到数据库的第一页学生作答数据
				mStuAnswersBeanList = StudentAnswerSheetDaoHelper.getInstance().queryNextPageStudentAnswerList(mTaskId , 0 , mPageIndex);

				return "";
			}

			@Override
			protected void onResult(String s) {
				if(null != mView) {
					// true tells the view this is the first page.
					mView.queryOnePageStudentAnswerListSuccess(true , mFinalScoreStart , mStuAnswersBeanList);
				}
				// Advanced after delivery, so the first network query after the cache asks for
				// page 1.
				mPageIndex += 1;
			}
		}.execute();
	}

	@Override
	public void queryFirstPageStudentAnswerList() {
		// Resetting first lets the first-page load reuse the next-page path.
		mPageIndex = 0;
		queryNextPageStudentAnswerList();
	}

	@Override
	public void queryNextPageStudentAnswerList() {
		HLog.d(TAG, "queryNextPageStudentAnswerList: mIsRemark=" + mIsRemark + " mPageIndex=" + mPageIndex);
		// Remark mode sends the classroom, desktop, teacher and student ids from the classroom
		// config; both requests send the sort flag as 1 for likes, else 0.
		if(mIsRemark){
			RemarkAnswerReqBean reqBean = new RemarkAnswerReqBean(
					StudentClassRoomConfig.getInstance().getClassRoomId() ,
					StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId() ,
					mTaskId ,
					StudentClassRoomConfig.getInstance().getTeacherId() ,
					StudentClassRoomConfig.getInstance().getStudentId(),
					mPageIndex,
                    ONE_PAGE_RECORD_NUM,
					mIsSortByLikeNum ? 1 : 0
			);
			mModel.queryOnePageRemarkStudentAnswerList(reqBean);
		}else{
			StudentGetTaskDetailReqBean studentGetTaskDetailReqBean = new StudentGetTaskDetailReqBean(
					mTaskId ,
					mPageIndex,
                    ONE_PAGE_RECORD_NUM,
					mIsSortByLikeNum ? 1 : 0
			);
			mModel.queryOnePageStudentAnswerList(studentGetTaskDetailReqBean);
		}
	}

	@Override
	public void startSingleStudentAnswer(int position, int studentId) {
		try{
			Intent intent = new Intent();
			intent.putExtra("taskType" , mTaskType);
			intent.putExtra("taskId" , mTaskId);
			intent.putExtra("isMark", mIsRemark);
			intent.putExtra("to_be_watch_stu_position" , position);
			intent.putExtra("to_be_watch_stu_id" , studentId);
			// The rank-list mode combines both flags: remark sorted by likes gives 3, remark alone
			// 2, likes alone 1, neither 0.
			intent.putExtra("student_list_id_list" , StudentAnswerSheetDaoHelper.getInstance().queryStudentAnswerRankList(mTaskId ,mIsRemark ? mIsSortByLikeNum ? 3 : 2 : mIsSortByLikeNum ? 1 : 0));
			// The activity starts only when the view is the fragment; otherwise nothing happens,
			// and any exception is printed and swallowed.
			if(mView instanceof SimpleTotalAnswersFragment) {
				XHActivityUtil.startActivity((SimpleTotalAnswersFragment) mView, SimpleSingleAnswerActivity.class, intent);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void changeSortMethod(boolean isSortByLikeNum) {
		// Only stores the flag; the new order applies from the next query.
		this.mIsSortByLikeNum = isSortByLikeNum;
	}

	@Override
	public void setRemarkListState(boolean isRemark) {
		mIsRemark = isRemark;
	}

	@Override
	public void onMsgEvent(String action, Object data) {
		if("action_reply_file_all_download_success".equals(action)){
			HLog.d(TAG , "onMsgEvent: 批改笔迹下载成功，更新页面");
			DownloadReplyFileSuccessBean downloadReplyFileSuccessBean = (DownloadReplyFileSuccessBean) data;
			// Each listed student is read from the database again and pushed to the view; an
			// exception stops the remaining students.
			if(mTaskId != null && mTaskId.equals(downloadReplyFileSuccessBean.getTaskId())){
				List<Integer> stuIds = downloadReplyFileSuccessBean.getStuIds();
				if(stuIds != null){
					try{
						for (Integer stuId : stuIds){
							SimpleStuAnswersBean bean = StudentAnswerSheetDaoHelper.getInstance().querySingleStuAnswer(mTaskId , stuId);
							if(mView != null) {
								mView.updateStudentAnswerInfo(bean);
							}
						}
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			}
		}else if("action_socket_tea_open_or_close_final_score".equals(action)){
			FinalScoreChannelBean finalScoreChannelBean = (FinalScoreChannelBean) data;
			// Only events for this task change the flag.
			if(mTaskId.equals(finalScoreChannelBean.getTaskId())){
				mFinalScoreStart = finalScoreChannelBean.isOpen();
				if(mView != null){
					mView.updateFinalScoreStart(mFinalScoreStart);
				}
			}
		}else if("action_student_jump_my_answer".equals(action)){
			// data is compared with the task id; a match opens the current student's own answer at
			// position 0.
			if(mTaskId.equals(data)) {
				startSingleStudentAnswer(0, StudentClassRoomConfig.getInstance().getStudentId());
			}
		}
	}

	@Override
	public void queryOnePageStudentAnswerListSuccess(int pageIndex, List<SimpleStuAnswersBean> list) {
		// The page index comes from the result; page 0 is reported to the view as the first page,
		// then the index moves to the next page.
		this.mPageIndex = pageIndex;
		//当步骤全部完成，需要更新headView中的我的回答状态
		ContextMessage.sendMsg("action_stu_update_head_data" , "");
		HLog.d(TAG , "onResult: 22222222 mPageIndex=" + mPageIndex);
		if(null != mView) {
			mView.queryOnePageStudentAnswerListSuccess((mPageIndex == 0) , mFinalScoreStart , list);
		}
		mPageIndex += 1;
	}

	@Override
	public void queryOnePageStudentAnswerListFail(int code, String message) {
		if(null != mView) {
			// The index is left unchanged, so a retry asks for the same page.
			mView.queryOnePageStudentAnswerListFail((mPageIndex == 0));
		}
	}
}
