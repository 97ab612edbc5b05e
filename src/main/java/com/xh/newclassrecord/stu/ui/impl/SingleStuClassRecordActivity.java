/*
 * Shows one practice record per page of a ViewPager, lets the student revise their own
 * handwriting, and lets them step through classmates' answers. The presenter drives the screen.
 * initView hands it the launch intent, and it answers through the ISingleStuClassRecordView
 * methods such as initViewPager, initHandwritingView and the visibility setters. The presenter is
 * also registered to receive page changes and stroke changes. Close and view-others first pass
 * through checkStrokesChange, which runs the pending action at once when nothing changed, or asks
 * through a dialog when strokes are unsaved. Every view method acts on the fragment the adapter
 * returns for the pager's current index.
 */
package com.xh.newclassrecord.stu.ui.impl;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.db.RecordDetailDataBean;
import com.xh.classrecord_module.R;
import com.xh.comm.weiget.CommonShapeButton;
import com.xh.comm.weiget.ViewPagerSlide;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.newclassrecord.stu.adapter.ClassRecordFragmentPagerAdapter;
import com.xh.newclassrecord.stu.bean.StuTotalRecordListResBean;
import com.xh.newclassrecord.stu.presenter.impl.SingleStuClassRecordPresenter;
import com.xh.newclassrecord.stu.ui.ISingleStuClassRecordView;
import com.pelnotor.xh_handwriting.HandWritingView;

import frame.view.alpha.AlphaImageView;

import java.util.ArrayList;
import java.util.List;

public class SingleStuClassRecordActivity extends BaseActivity<ISingleStuClassRecordView, SingleStuClassRecordPresenter> implements ISingleStuClassRecordView, View.OnClickListener {
	// ========================================页面抽象组件========================================
	// 关闭页面按钮
	private AlphaImageView mBtnClose;
	// 修订按钮
	private CommonShapeButton mBtnModify;
	// 笔迹工具组件
	private HandWritingToolView mHandWritingToolView;
	// 页码
	private TextView mTvPageIndex;
	// 标题图标
	private ImageView mIvPublic;
	// 标题文字
	private TextView mTvPublic;
	// 查看他人解答按钮
	private TextView mBtnWatchPublic;
	// 上一位同学按钮
	private AlphaImageView mBtnLastPage;
	// 下一位同学按钮
	private AlphaImageView mBtnNextPage;
	// 关闭他人解答按钮
	private CommonShapeButton mBtnClosePublic;
	// 得分
	private ImageView mIvScore;
	// 自定义ViewPager分页控件
	private ViewPagerSlide mViewPagerSlide;
	// 同学练习记录Fragment的分页适配器
	private ClassRecordFragmentPagerAdapter mClassRecordPagerAdapter;


	// ===========================================抽象方法==========================================
	/**
	 * 获取页面布局资源ID
	 *
	 * @return 页面布局资源ID
	 */
	@Override
	public int getLayoutResId() {
		return R.layout.layout_single_stu_class_record_activity;
	}

	/**
	 * 初始化页面UI视图
	 */
	@Override
	public void initView() {
		mBtnClose = findViewById(R.id.aiv_close_single_stu_class_record);
		mIvPublic = findViewById(R.id.iv_public_single_stu_class_record);
		mTvPublic = findViewById(R.id.tv_public_single_stu_class_record);
		mBtnModify = findViewById(R.id.csb_modify_single_stu_class_record);
		mHandWritingToolView = findViewById(R.id.hand_tool_view_single_stu_class_record);
		mTvPageIndex = findViewById(R.id.tv_page_index_single_stu_class_record);
		mBtnWatchPublic = findViewById(R.id.btn_watch_public_single_stu_class_record);
		mBtnLastPage = findViewById(R.id.aiv_last_student_answer_single_stu_class_record);
		mBtnNextPage = findViewById(R.id.aiv_next_student_answer_single_stu_class_record);
		mBtnClosePublic = findViewById(R.id.csb_close_public_single_stu_class_record);
		mIvScore = findViewById(R.id.iv_score_single_stu_class_record);
		mViewPagerSlide = findViewById(R.id.view_pager_single_stu_class_record);
		// 设置点击事件
		mBtnClose.setOnClickListener(this);
		mBtnModify.setOnClickListener(this);
		mBtnWatchPublic.setOnClickListener(this);
		mBtnLastPage.setOnClickListener(this);
		mBtnNextPage.setOnClickListener(this);
		mBtnClosePublic.setOnClickListener(this);
		// “修订”按钮初始化状态为不可点击
		setBtnModifyIsEnabled(false);
		// The intent goes to the presenter only after every view field is bound and every listener
		// is set, so any view method it calls back from here finds the fields filled in.
		presenter.initIntent(getIntent());
	}

	/**
	 * 初始化模块控制相关的Presenter组件
	 *
	 * @return Presenter组件
	 */
	@Override
	public SingleStuClassRecordPresenter initPresenter() {
		return new SingleStuClassRecordPresenter();
	}


	// ===========================================点击事件==========================================
	@Override
	public void onClick(View v) {
		// Repeated fast clicks are dropped, but they are still reported to analytics before the
		// early return, so every click is tracked.
		if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
			return;
		}
		int id = v.getId();
		// 关闭按钮点击事件
		if (id == R.id.aiv_close_single_stu_class_record) {
			// continueSave is false here, so unsaved strokes raise the save prompt instead of
			// being submitted silently. finish() only runs when nothing changed or the user picks
			// "no save".
			checkStrokesChange(false, new ICheckStrokesChangeObserver() {
				@Override
				public void continueNextAction() {
					finish();
				}
			});
		}
		// 修订按钮点击事件
		else if (id == R.id.csb_modify_single_stu_class_record) {
			correctMyAnswer();
		}
		// 查看其他同学作品按钮点击事件
		else if (id == R.id.btn_watch_public_single_stu_class_record) {
			checkStrokesChange(false, new ICheckStrokesChangeObserver() {
				@Override
				public void continueNextAction() {
					presenter.queryFirstOtherSingleClassRecord();
				}
			});
		}
		// 上一个同学的答案按钮点击事件
		else if (id == R.id.aiv_last_student_answer_single_stu_class_record) {
			// The presenter gets a relative step of -1 or +1. Unlike close and view-others, these
			// buttons do not go through the stroke check.
			presenter.queryOtherSingleClassRecord(-1);
		}
		// 下一个同学的答案按钮点击事件
		else if (id == R.id.aiv_next_student_answer_single_stu_class_record) {
			presenter.queryOtherSingleClassRecord(1);
		}
		// 关闭其他同学的作品按钮点击事件
		else if (id == R.id.csb_close_public_single_stu_class_record) {
			presenter.resetMyClassRecordAnswer();
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * 提交自己修订的笔迹
	 */
	private void correctMyAnswer() {
		// Nothing is submitted when no page is current. The strokes file path is taken from the
		// fragment of the visible page.
		if (getCurrentFragment() != null) {
			presenter.correctMyAnswer(getCurrentFragment().getMineStrokesFileLocalPath());
		}
	}


	// ================================================视图接口=================================================
	/**
	 * 初始化主界面ViewPager组件
	 *
	 * @param classRecordList           同学练习记录列表
	 * @param selectStuClassRecordIndex 当前选中同学的位置
	 */
	@Override
	public void initViewPager(List<StuTotalRecordListResBean.ClassRecordDataBean> classRecordList, int selectStuClassRecordIndex) {
		// A null list leaves the pager without an adapter.
		if (classRecordList != null) {
			List<SingleStuClassRecordFragment> detailFragmentList = new ArrayList<>();
			for (int i = 0; i < classRecordList.size(); i++) {
				StuTotalRecordListResBean.ClassRecordDataBean singleStuClassRecordBean = classRecordList.get(i);
				SingleStuClassRecordFragment detailFragment = new SingleStuClassRecordFragment();
				Bundle bundle = new Bundle();
				// Each fragment receives its record bean and its list index as arguments. For
				// example, the third record gets class_record_position 2.
				bundle.putParcelable("class_record_data_bean", singleStuClassRecordBean);
				bundle.putInt("class_record_position", i);
				detailFragment.setArguments(bundle);
				detailFragmentList.add(detailFragment);
			}
			mClassRecordPagerAdapter = new ClassRecordFragmentPagerAdapter(getSupportFragmentManager(), detailFragmentList);
			mViewPagerSlide.setAdapter(mClassRecordPagerAdapter);
			mViewPagerSlide.setOffscreenPageLimit(1);
			// The start page is selected before the presenter is registered as a page listener, so
			// the presenter is not told about this first selection.
			mViewPagerSlide.setCurrentItem(selectStuClassRecordIndex);
			mViewPagerSlide.addOnPageChangeListener(presenter);
			// The callback asks the fragment of the page showing when the scroll happens; a page
			// without a handwriting view counts as not editable.
			mViewPagerSlide.addScrollListener(() -> {
				SingleStuClassRecordFragment currentFragment = getCurrentFragment();
				HandWritingView handWritingView = currentFragment == null ? null : currentFragment.getHandWritingViewStu();
				return handWritingView != null && handWritingView.isEditable();
			});
		}
	}

	/**
	 * 初始化笔迹手写组件
	 *
	 * @param currentPosition 当前的ViewPager位置
	 */
	@Override
	public void initHandwritingView(int currentPosition) {
		// The fragment is fetched by position from the adapter. If its handwriting view does not
		// exist yet, the tool stays bound to whatever view it had and no stroke observer is set.
		SingleStuClassRecordFragment classRecordFragment = (SingleStuClassRecordFragment) mClassRecordPagerAdapter.getItem(currentPosition);
		HandWritingView handWritingViewStu = classRecordFragment.getHandWritingViewStu();
		if (handWritingViewStu == null) {
			return;
		}
		// 将当前页的手写控件绑定到笔迹工具
		mHandWritingToolView.setHandWritingView(handWritingViewStu);
		// 设置笔迹变化的监听观察者
		classRecordFragment.setStokesObserver(presenter);
	}

	/**
	 * 设置ViewPager是否可以滑动
	 *
	 * @param noScroll true:不可以滑动；false：可以滑动
	 */
	@Override
	public void setViewPagerNoScroll(boolean noScroll) {
		// true locks paging, for example while the student is editing strokes, and false allows
		// swiping again.
		mViewPagerSlide.setNoScroll(noScroll);
	}

	/**
	 * 设置同学的练习记录所有填充数据信息
	 *
	 * @param isClassRecord 是否查看本班同学的作品，true：查看同班同学的作品；false：查看自己的作品
	 * @param dataBean      要展示的练习记录Bean信息
	 */
	@Override
	public void setSingleStudentData(boolean isClassRecord, RecordDetailDataBean dataBean) {
		if (getCurrentFragment() != null) {
			// Only the visible page is filled. Other pages keep the arguments they were created
			// with.
			getCurrentFragment().setSingleStudentData(isClassRecord, dataBean);
		}
	}

	/**
	 * 更新原始的批注笔记
	 *
	 * @param handWritingResourceKey 老师批注答案资源Key
	 * @param scoreDetail            题目得分明细
	 */
	@Override
	public void updateOriginalStuStrokes(String handWritingResourceKey, int scoreDetail) {
		if (getCurrentFragment() != null) {
			getCurrentFragment().updateOriginalStuStrokes(handWritingResourceKey, scoreDetail);
		}
	}

	/**
	 * 设置关闭页面按钮是否显示
	 *
	 * @param visibility 显示类型
	 */
	@Override
	public void setCloseActivityButtonVisibility(int visibility) {
		mBtnClose.setVisibility(visibility);
	}

	/**
	 * 设置标题控件（图标、文字）显示和显示的文字信息
	 *
	 * @param showPublicIcon 图标的显示类型
	 * @param showPublicText 文字的显示类型
	 * @param titleText      文字信息
	 */
	@Override
	public void setTitleVisibilityAndContent(int showPublicIcon, int showPublicText, String titleText) {
		mIvPublic.setVisibility(showPublicIcon);
		mTvPublic.setVisibility(showPublicText);
		mTvPublic.setText(titleText);
	}

	/**
	 * 设置笔迹工具和修订按钮是否显示
	 *
	 * @param visibility 显示类型
	 */
	@Override
	public void setHandWritingToolAndCorrectVisibility(int visibility) {
		mHandWritingToolView.setVisibility(visibility);
		mBtnModify.setVisibility(visibility);
	}

	/**
	 * 设置得分图片的显示和设置要显示的得分图片
	 *
	 * @param isVisibility 显示类型
	 * @param scoreRes     得分图片
	 */
	@Override
	public void setScoreImageVisibility(int isVisibility, int scoreRes) {
		// Visibility and image are always set together, so hiding the score still replaces the
		// drawable with scoreRes.
		mIvScore.setVisibility(isVisibility);
		mIvScore.setImageResource(scoreRes);
	}

	/**
	 * 设置查看其他同学作品按钮是否显示和是否可以使用
	 *
	 * @param visibility 显示类型
	 * @param canUse     是否可以使用
	 */
	@Override
	public void setWatchPublicButtonVisibility(int visibility, boolean canUse) {
		mBtnWatchPublic.setVisibility(visibility);
		// Clickable and enabled are set from the same flag so the button both looks and acts
		// disabled.
		mBtnWatchPublic.setClickable(canUse);
		mBtnWatchPublic.setEnabled(canUse);
	}

	/**
	 * 设置页码的显示和显示的页码内容
	 *
	 * @param visibility 页码显示
	 * @param pageText   页码内容
	 */
	@Override
	public void setPageIndexVisibility(int visibility, String pageText) {
		mTvPageIndex.setVisibility(visibility);
		mTvPageIndex.setText(pageText);
	}

	/**
	 * 设置“上一位同学按钮”与“下一位同学按钮”是否显示和是否可以使用
	 *
	 * @param visibility 显示类型
	 * @param canLast    上一位同学是否可以点击
	 * @param canNext    下一位同学是否可以点击
	 */
	@Override
	public void setLastAndNextButtonVisibility(int visibility, boolean canLast, boolean canNext) {
		mBtnLastPage.setVisibility(visibility);
		mBtnNextPage.setVisibility(visibility);
		// Both arrows share one visibility, but each has its own enabled flag. On the first
		// classmate, for example, canLast is false and canNext is true.
		mBtnLastPage.setEnabled(canLast);
		mBtnNextPage.setEnabled(canNext);
	}

	/**
	 * 设置关闭查看其他同学作品按钮是否显示
	 *
	 * @param visibility 显示类型
	 */
	@Override
	public void setCloseWatchPublicButtonVisibility(int visibility) {
		mBtnClosePublic.setVisibility(visibility);
	}

	/**
	 * 设置修订按钮是否可用，不可用时显示为选中状态
	 */
	@Override
	public void setBtnModifyIsEnabled(boolean isEnabled) {
		mBtnModify.setEnabled(isEnabled);
		mBtnModify.setSelected(!isEnabled);
	}

	/**
	 * 获取当前选中的界面
	 *
	 * @return 当前选中的Fragment界面
	 */
	private SingleStuClassRecordFragment getCurrentFragment() {
		if (mViewPagerSlide == null) {
			return null;
		}
		// The pager's current index picks the fragment from the adapter, so all delegating methods
		// act on the student currently shown.
		return (SingleStuClassRecordFragment) mClassRecordPagerAdapter.getItem(mViewPagerSlide.getCurrentItem());
	}

	/**
	 * 修改笔记检测监听
	 */
	public interface ICheckStrokesChangeObserver {
		void continueNextAction();
	}

	/**
	 * 检测笔迹是否发生变化，无变化时继续下一步操作
	 *
	 * @param continueSave 有变化时是否直接提交修订
	 */
	@Override
	public void checkStrokesChange(boolean continueSave, ICheckStrokesChangeObserver observer) {
		try {
			// A missing page counts as unchanged, so the pending action goes ahead.
			if (getCurrentFragment() == null || getCurrentFragment().handwritingStrokesIsNoChange()) {
				observer.continueNextAction();
				return;
			}
			// When continueSave is true the revision is submitted and the observer is not called
			// in this branch.
			if (continueSave) {
				correctMyAnswer();
			} else {
				// 展示未保存修订的提示弹窗
				showRemindSaveCorrectStrokesDialog(observer);
			}
		} catch (Exception e) {
			// Any exception during the check is only printed. The pending action then does not
			// run.
			e.printStackTrace();
		}
	}

	/**
	 * 展示未保存修订的提示弹窗
	 */
	private void showRemindSaveCorrectStrokesDialog(ICheckStrokesChangeObserver observer) {
		CommonNewInstanceDialogHelper.getInstance()
				.setTitle(getString(R.string.the_current_page_revision_was_not_saved))
				.setFirstButtonText(getString(R.string.no_save))
				.setSecButtonText(getString(R.string.save))
				.setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
					@Override
					public void firstButtonClick() {
						// "No save" drops the revision and continues the pending action, such as
						// closing the page.
						observer.continueNextAction();
					}

					@Override
					public void secButtonClick() {
						// "Save" only submits the revision. The pending action is not continued
						// from this callback.
						correctMyAnswer();
					}
				})
				.show(false);
	}

	/**
	 * 当前的网络变化类型
	 *
	 * @param netWorkChange      当前网络是否可以使用，true：网络可用；false：网络不可用
	 * @param netWorkChangeState 当前的网络状态广播类型
	 */
	@Override
	protected void netWorkChange(boolean netWorkChange, int netWorkChangeState) {

	}
}
