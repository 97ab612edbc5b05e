/*
 * Drives a teacher's screen for reviewing every student's answers to one task, acting as the view
 * for TotalCorrectPresenter, which loads the data and calls back into the ITotalCorrectView
 * methods here. initView hands the intent to the presenter, binds the views, wires listeners and
 * both adapters, and only then requests the task details, so every callback finds its views and
 * adapters ready. The main three-column grid always holds a header item at index 0 with the
 * students after it. The two-column drawer list of marked answers has no header and is reloaded
 * each time the drawer opens. The last touch-down point is kept in mPoint so the "more" popup menu
 * opens where the user tapped.
 */
package com.xh.tea.simpletopic.ui.impl;

import android.graphics.Point;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xh.business_module.R;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.business_module.menu.MenuBean;
import com.xh.business_module.menu.XhExtendMenu;
import com.xh.comm.weiget.CommonShapeButton;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.manager.RelationManager;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.common.widget.MessageDialogFragment;
import com.xh.common.widget.StudentListDialogFragment;
import com.xh.tea.adapter.TotalCorrectMarkAnswerListAdapter;
import com.xh.tea.adapter.TotalCorrectMultiAnswersAdapter;
import com.xh.tea.bean.TotalCorrectAnswerHeadBean;
import com.xh.tea.simpletopic.presenter.impl.TotalCorrectPresenter;
import com.xh.tea.simpletopic.ui.ITotalCorrectView;
import com.xh.tea.weiget.ChangeSortDialog;
import com.xh.tea.weiget.HorizontalChartView;
import com.xh.tea.weiget.MySlidingDrawer;
import com.xh.tea.weiget.RelateMaterialTaskButton;
import com.xh.tea.weiget.SelfAssessmentDetailDialog;
import com.xh.tea.weiget.TimeClockView;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered with ARouter under this path, so other modules open the screen by the path string
 * rather than by the class.
 */
@Route(path = "/business/TotalCorrectPapersActivity")
public class TotalCorrectActivity
    extends BaseActivity<ITotalCorrectView, TotalCorrectPresenter>
    implements ITotalCorrectView, View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Both this clock and mTvEmptyViewInfo sit in the empty view inflated in setListAdapter, not
     * in the activity layout, so they stay null until that runs.
     */
    private TimeClockView mTimeClockView;
    private TextView mTvEmptyViewInfo;

    private ImageView mBtnClose;
    private RelateMaterialTaskButton mBtnWatchMaterial;
    private CommonShapeButton mCsbNumRefreshList;
    private LinearLayout mLlSwitchCompatComment;
    private SwitchCompat mSwitchCompatComment;
    private TextView mTvComment;
    private HorizontalChartView mHorizontalChartView;
    private ImageView mBtnMore;
    private CommonShapeButton mBtnSubmitTotal;
    private RecyclerView mRvAnswerList;
    private RecyclerView mRvDrawerContentList;
    private MySlidingDrawer mSlidingDrawer;
    private ImageView mBtnLeftDrawerHandle;
    private ImageView mBtnSearchStudent;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Set once in initView from the classroom config. When true, the search, submit, final-comment
     * and chart controls are hidden.
     */
    private boolean mIsPrepareDesktop;// 是否是备课台

    private TotalCorrectMultiAnswersAdapter mAnswerListAdapter;
    private TotalCorrectMarkAnswerListAdapter mRemarkAnswerListAdapter;
    private ChangeSortDialog mChangeSortDialog;// 作答列表排序菜单
    private SelfAssessmentDetailDialog mSelfAssessmentDetailDialog;// 学生自评情况
    /**
     * Raw screen coordinates of the most recent ACTION_DOWN, recorded in dispatchTouchEvent and
     * used as the anchor for the more-menu popup.
     */
    public Point mPoint = new Point();

    @Override
    public void onClick(View v) {
        // Drops a click that follows the previous one too quickly. The same shared guard also
        // throttles list item clicks and student-list clicks.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_total_correct_pagers_close) {// 关闭
            finish();
        } else if (id == R.id.ll_total_correct_final_comment) {// 综合评语
            presenter.openFinalComment();
        }else if (id == R.id.btn_total_correct_horizontal_chart_view) {// 自评统计图
            // 打开查看自评情况对话框
            if (mSelfAssessmentDetailDialog == null) {
                mSelfAssessmentDetailDialog = new SelfAssessmentDetailDialog();
            }
            // isAdded stops the reused dialog instance from being shown twice, and isResume keeps
            // it from being shown while the activity is not resumed. Arguments are rebuilt on
            // every show, so the dialog always gets the current self-assessment counts.
            if (!mSelfAssessmentDetailDialog.isAdded() && isResume) {
                Bundle bundle = new Bundle();
                int[] selfComments = presenter.querySelfCommentData();
                bundle.putIntArray("mSelfComments", selfComments);
                mSelfAssessmentDetailDialog.setArguments(bundle);
                mSelfAssessmentDetailDialog.show(getSupportFragmentManager(), "SelfAssessmentDetailDialog");
            }
        } else if (id == R.id.btn_total_correct_more) {// 更多
            // The menu content depends on whether the main list has any items. After the first
            // load it always has at least the header, even with no students.
            List<MenuBean> beanList = presenter.getMenuBeans(mAnswerListAdapter.getData().size() > 0);
            showMorePopDialog(beanList);
        } else if (id == R.id.csb_submit_stu_num_correct_pagers) {// 新提交学生提示
            // Passes true here and in initView. Pull-to-refresh passes false.
            presenter.getTaskDetailInfo(true);
            mCsbNumRefreshList.setVisibility(View.GONE);// 点击新有学生提交后，列表有新数据后，隐藏此视图
        } else if (id == R.id.btn_total_correct_search_student) {// 查找学生
            // 打开搜索学生对话框
            presenter.intStudentListDialog(7);
        } else if (id == R.id.btn_total_correct_total_submit) {// 收取作答
            // The cancel button's callback is empty, so it only closes the dialog. Confirming
            // calls openForcedSubmit(false), while the same step from the more menu passes true.
            CommonNewInstanceDialogHelper.getInstance()
                .setMsgContent("是否确定全部收取？")
                .setFirstButtonText(getString(R.string.cancel))
                .setSecButtonText(getString(R.string.confirm))
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {

                    @Override
                    public void firstButtonClick() {
                    }

                    @Override
                    public void secButtonClick() {
                        presenter.openForcedSubmit(false);// 打开并走强制收取流程
                    }
                })
                .show();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return;
        }
        // With no network, item taps are ignored entirely.
        if (getHasNoNetWorkStatus()) {
            return;
        }
        // While a pull-to-refresh or banner-triggered reload is running, the list is about to be
        // replaced, so taps are ignored.
        if (mSwipeRefreshLayout.isRefreshing()) {// 在数据请求中（新学生作答提示点击刷新），此时不做任何处理
            return;
        }

        if (adapter instanceof TotalCorrectMultiAnswersAdapter) {
            // Position 0 in the main list is the header added by initStudentAnswerListData, so a
            // student's index is position - 1. For example, tapping position 3 opens the student
            // at index 2. The marked list has no header, so its position is passed unchanged.
            if (position == 0) {// 这个是头部事件，暂不处理
                return;
            }
            // 跳转到单题批改，当前学生在整个列表中的位置，需要减1
            presenter.startSingleCorrectActivity(false, position - 1);
        } else if (adapter instanceof TotalCorrectMarkAnswerListAdapter) {
            // 跳转到单题批改，此处直接传入position
            presenter.startSingleCorrectActivity(true, position);
        }
    }

    /**
     * Builds a fresh list with the header bean wrapped as item type 1 followed by the students,
     * which keeps the header at adapter position 0. The final-comment flag is set before
     * setNewData so the new rows bind with it. disableLoadMoreIfNotFullPage stops load-more when
     * the first page does not fill the screen.
     */
    @Override
    public void initStudentAnswerListData(List<SimpleStuAnswersBean> data, TotalCorrectAnswerHeadBean headData) {
        // 添加数据
        List<SimpleStuAnswersBean> list = new ArrayList<>();
        // 添加头部
        list.add(new SimpleStuAnswersBean(headData, 1));
        list.addAll(data);
        Log.d("yuanjjjj", "initStudentAnswerListData: " + list.size());
        mAnswerListAdapter.setFinalCommentIsOpen(presenter.finalCommentIsOpen());
        mAnswerListAdapter.setNewData(list);
        mAnswerListAdapter.disableLoadMoreIfNotFullPage();
    }

    @Override
    public void initStudentRemarkAnswerListData(List<SimpleStuAnswersBean> remarkData) {
        // Replaces the drawer list wholesale. No header is added here.
        mRemarkAnswerListAdapter.setNewData(remarkData);
        mRemarkAnswerListAdapter.disableLoadMoreIfNotFullPage();
    }

    /**
     * Edits the existing header bean in place and refreshes only row 0: the submitted count
     * becomes 0, the unsubmitted count becomes count, and the correct state becomes 2. The
     * new-submission banner is hidden even when the list is empty.
     */
    @Override
    public void startModifySuccess(long currentTime, int count) {
        // 更新头部信息
        if (mAnswerListAdapter != null) {
            List<SimpleStuAnswersBean> list = mAnswerListAdapter.getData();
            if (list.size() > 0) {
                TotalCorrectAnswerHeadBean headBean = list.get(0).getTotalCorrectAnswerHeadBean();
                headBean.setCurrentTime(currentTime);
                headBean.setSubmitNum(0);
                headBean.setUnSubmitNum(count);
                headBean.setCorrectState(2);
                mAnswerListAdapter.notifyItemChanged(0);
            }
        }
        mCsbNumRefreshList.setVisibility(View.GONE);
    }

    @Override
    public void initListAdapterHandWriting(boolean isHandWriting) {
        if (mAnswerListAdapter != null) {
            mAnswerListAdapter.setHandWriting(isHandWriting);
        }
        if (mRemarkAnswerListAdapter != null) {
            mRemarkAnswerListAdapter.setHandWriting(isHandWriting);
        }
    }

    @Override
    public void initMaterialButton(String name, int taskState, MaterialInfoEntity materialInfoEntity) {
        // The material button shows only when an entity exists and taskState is neither 2 nor 3.
        // In every other case it is removed with GONE.
        if (materialInfoEntity != null
            && taskState != 2
            && taskState != 3) {
            mBtnWatchMaterial.setVisibility(View.VISIBLE);
            mBtnWatchMaterial.initMaterialTaskData(name, materialInfoEntity);
        } else {
            mBtnWatchMaterial.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateStudentAnswerInfo(int stuId, SimpleStuAnswersBean bean) {
        Log.d("yuanjjjj", "updateStudentAnswerInfo: ");
        // Searches from index 1 to skip the header and replaces only the first row whose student
        // id matches. If no row matches, nothing changes. setData also notifies the adapter for
        // that row.
        List<SimpleStuAnswersBean> list = mAnswerListAdapter.getData();
        for (int i = 1; i < list.size(); i++) {
            SimpleStuAnswersBean info = list.get(i);
            if (info.getStuId() == stuId) {
                mAnswerListAdapter.setData(i, bean);
                break;
            }
        }
    }

    @Override
    public void updateRemarkStudentAnswerInfo(int stuId, SimpleStuAnswersBean bean) {
        Log.d("yuanjjjj", "updateRemarkStudentAnswerInfo: ");
        // Same lookup as updateStudentAnswerInfo, but over the drawer adapter, whose data carries
        // no header.
        List<SimpleStuAnswersBean> list = mRemarkAnswerListAdapter.getData();
        // 标记列表没有头部，从0开始查找
        for (int i = 0; i < list.size(); i++) {
            SimpleStuAnswersBean info = list.get(i);
            if (info.getStuId() == stuId) {
                mRemarkAnswerListAdapter.setData(i, bean);
                break;
            }
        }
    }

    @Override
    public void startModifyDelay() {
        // 收取作答，延时执行
        if (mBtnSubmitTotal != null) {
            // Posted on the button's message queue, so presenter.startModify(false) runs on the
            // main thread about 5000 ms later. Nothing is scheduled if the button was never bound.
            mBtnSubmitTotal.postDelayed(() -> presenter.startModify(false), 5000);
        }
    }

    @Override
    public void endRefreshing() {
        // Ends the spinner that the refresh listener turned on when it started a reload.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void setViewsVisibility(boolean isOpenSlidingDrawer) {

        // In prepare-desktop mode the four task controls are set to GONE, and the drawer and chart
        // are left untouched.
        if (mIsPrepareDesktop){
            mBtnSearchStudent.setVisibility(View.GONE);
            mBtnSubmitTotal.setVisibility(View.GONE);
            mLlSwitchCompatComment.setVisibility(View.GONE);
            mHorizontalChartView.setVisibility(View.GONE);
        }else {
            mBtnSearchStudent.setVisibility(View.VISIBLE);
            mBtnSubmitTotal.setVisibility(View.VISIBLE);
            mLlSwitchCompatComment.setVisibility(View.VISIBLE);
            mHorizontalChartView.setVisibility(View.VISIBLE);

            // INVISIBLE hides the drawer but keeps its layout space. When the drawer is visible,
            // the chart is rebuilt from fresh counts.
            if (isOpenSlidingDrawer) {
                mSlidingDrawer.setVisibility(View.INVISIBLE);
            } else {
                mSlidingDrawer.setVisibility(View.VISIBLE);
                List<HorizontalChartView.ChartViewItem> chartViewItemList = new ArrayList<>();
                // 设置绘制顺序：依次绘制下标2、1、0、3的自评数量
                int[] selfComments = presenter.querySelfCommentData();
                chartViewItemList.add(new HorizontalChartView.ChartViewItem(selfComments[2], R.color.color_53B450));
                chartViewItemList.add(new HorizontalChartView.ChartViewItem(selfComments[1], R.color.color_DFBB81));
                chartViewItemList.add(new HorizontalChartView.ChartViewItem(selfComments[0], R.color.color_DB8282));
                chartViewItemList.add(new HorizontalChartView.ChartViewItem(selfComments[3], R.color.color_D8D8D8));

                mHorizontalChartView.setChartViewItemList(chartViewItemList);
            }
        }
    }

    @Override
    public void setBtnSubmitTotalEnable(boolean enabled) {
        mBtnSubmitTotal.setEnabled(enabled);
    }

    @Override
    public void stopTimeClock(long costTime) {
        // 停止计时器
        if (mTimeClockView != null) {
            // Greys the clock text and stops it, then writes the elapsed cost into the header with
            // correct state 1 and redraws row 0 only.
            mTimeClockView.setTextColor(R.color.color_AAAAAA);
            mTimeClockView.stop();
        }
        // 更改头部信息
        List<SimpleStuAnswersBean> list = mAnswerListAdapter.getData();
        if (list.size() > 0) {
            TotalCorrectAnswerHeadBean headBean = list.get(0).getTotalCorrectAnswerHeadBean();
            headBean.setCostTime(costTime);
            headBean.setCorrectState(1);
            mAnswerListAdapter.notifyItemChanged(0);
        }
    }

    @Override
    public void initEmptyStudentAnswerListData(boolean isSlef, long startTms, long costTms) {
        if (mTimeClockView == null || mTvEmptyViewInfo == null) {
            return;
        }
        // 初始化空列表时的计时器，最多显示30分钟
        if (mIsPrepareDesktop) {
            mTimeClockView.setRegularTime(0);
            mTvEmptyViewInfo.setText("您正在备课中...");
            mTimeClockView.setTextColor(R.color.color_AAAAAA);
        } else {
            mTvEmptyViewInfo.setText("学生正在解题中...");
            if (isSlef) {// 显示固定的消耗时间
                // When isSlef is true, a fixed elapsed time is shown. For example, costTms of
                // 2,400,000 (40 minutes) is clamped to 1,800,000.
                mTimeClockView.setRegularTime(costTms >= 30 * 60 * 1000 ? 30 * 60 * 1000 : costTms);
                mTimeClockView.setTextColor(R.color.color_AAAAAA);
            } else {
                long currentTms = System.currentTimeMillis();
                // When started 30 or more minutes ago, the clock shows a frozen 30:00 in grey.
                // Otherwise it runs live from startTms in dark text. For example, a start 10
                // minutes ago calls setBaseTime and start.
                if (currentTms - startTms >= 30 * 60 * 1000) {
                    mTimeClockView.setRegularTime(30 * 60 * 1000);
                    mTimeClockView.setTextColor(R.color.color_AAAAAA);
                } else {
                    mTimeClockView.setBaseTime(startTms);
                    Log.d("mTimeClockView 进入桌面", "initTimeClockView: localStartTime=" + startTms);
                    mTimeClockView.setTextColor(R.color.color_333333);
                    mTimeClockView.start();
                }
            }
        }
    }

    @Override
    public void setFinalCommentSelect(boolean isSelect) {
        // The switch mirrors the presenter's final-comment state. The label uses the menu accent
        // colour when the switch is on and grey when it is off.
        mSwitchCompatComment.setChecked(isSelect);

        mTvComment.setTextColor(isSelect ? getResources().getColor(R.color.comm_btn_menu_text_color) : getResources().getColor(R.color.color_999999));
    }

    @Override
    public void showRemindClearDataDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Removes any earlier copy found by tag so at most one reminder dialog is attached at a
        // time.
        Fragment remindClearDataDialog = fragmentManager.findFragmentByTag("RemindClearDataDialog");
        if (remindClearDataDialog != null) {
            fragmentManager.beginTransaction().remove(remindClearDataDialog).commit();
        }
        MessageDialogFragment messageDialogFragment = MessageDialogFragment.newInstance(R.dimen.dp_340, R.dimen.dp_190);
        messageDialogFragment
                .setIsSingleButton(false)
                .setContentInfo(R.string.close_final_comment_will_clear_student_final_comment_data, R.color.color_333333,R.dimen.dp_24)
                .setOnDoubleBtnTextInfo(R.string.confirm, R.color.comm_btn_menu_text_color,R.dimen.dp_24, R.string.cancel, R.color.color_666666, R.dimen.dp_24)
                .setOnConfirmClickListener(() -> {
                    presenter.closeFinalComment();
                    messageDialogFragment.dismiss();
                });
        // commitAllowingStateLoss lets the dialog be attached even after the activity has saved
        // its state, where a plain commit would throw.
        fragmentManager.beginTransaction()
                .add(messageDialogFragment, "RemindClearDataDialog")
                .commitAllowingStateLoss();
    }

    @Override
    public void showPlayAudioDialog(String name, int type) {
        mBtnWatchMaterial.showPlayAudioDialog(name, type);
    }

    @Override
    public void setSendEnable(boolean isSend) {

    }

    @Override
    public void newStudentSubmitAnswer(int count) {
        // 提示有新学生提交作答
        mCsbNumRefreshList.setVisibility(View.VISIBLE);
        // Shows the banner with count formatted into the string resource. Tapping it or pulling to
        // refresh reloads the list and hides the banner again.
        mCsbNumRefreshList.setText(getString(R.string.new_hand_stu_num, count));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_activity_total_correct;
    }

    @Override
    protected void netWorkChange(boolean isConnect, int type) {

    }

    @Override
    public void initView() {
        // 初始化Intent
        presenter.initIntent(getIntent());
        // 判断是否是备课台
        mIsPrepareDesktop = ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() == 0;

        // findViews must run first because setImageViewDrawable and setListener dereference the
        // fields it assigns.
        findViews();// 初始化View
        setImageViewDrawable();
        setListener();
        // 获取当前关系
        RelationManager.getInstance().getCurrentRelation();
        // 请求数据
        presenter.getTaskDetailInfo(true);

        if (mIsPrepareDesktop){
            // INVISIBLE keeps the button's space. setViewsVisibility later sets it to GONE in this
            // mode.
            mBtnSearchStudent.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Binds the views from the activity layout. The empty-state clock and text are bound in
     * setListAdapter instead, because they live in an inflated view.
     */
    private void findViews() {
        mBtnClose = findViewById(R.id.btn_total_correct_pagers_close);
        mBtnWatchMaterial = findViewById(R.id.btn_total_correct_watch_material);
        mCsbNumRefreshList = findViewById(R.id.csb_submit_stu_num_correct_pagers);
        mLlSwitchCompatComment = findViewById(R.id.ll_total_correct_final_comment);
        mSwitchCompatComment = findViewById(R.id.switch_total_correct_final_comment);
        mTvComment = findViewById(R.id.tv_total_correct_final_comment);
        mHorizontalChartView = findViewById(R.id.btn_total_correct_horizontal_chart_view);

        mBtnMore = findViewById(R.id.btn_total_correct_more);
        mBtnSubmitTotal = findViewById(R.id.btn_total_correct_total_submit);
        mSwipeRefreshLayout = findViewById(R.id.srl_total_correct_pagers_list);
        mRvAnswerList = findViewById(R.id.rv_total_correct_pagers_list);

        mSlidingDrawer = findViewById(R.id.drawer_total_left_drawer);
        mBtnLeftDrawerHandle = findViewById(R.id.iv_total_left_drawer_handle);
        mBtnSearchStudent = findViewById(R.id.btn_total_correct_search_student);
        mRvDrawerContentList = findViewById(R.id.rv_total_correct_drawer_content_list);
    }

    /**
     * Each drawable is produced by OneDrawableUnits from the given resource.
     */
    private void setImageViewDrawable() {
        mBtnClose.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.comm_blackback_icon));
        mBtnMore.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.common_more_icon));
        mBtnSearchStudent.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.search_student_name));
    }

    private void setListener() {
        mBtnClose.setOnClickListener(this);
        mCsbNumRefreshList.setOnClickListener(this);
        mBtnMore.setOnClickListener(this);
        mBtnSearchStudent.setOnClickListener(this);
        mBtnSubmitTotal.setOnClickListener(this);
        mHorizontalChartView.setOnClickListener(this);
        mLlSwitchCompatComment.setOnClickListener(this);
        // 刷新事件监听
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            // With no network, the spinner is cancelled at once and nothing is reloaded.
            if (getHasNoNetWorkStatus()) {
                mSwipeRefreshLayout.setRefreshing(false);
                return;
            }
            // Reloads with false, unlike the banner tap, and hides the banner because the reload
            // will include the new submissions.
            mSwipeRefreshLayout.setRefreshing(true);
            // 重新加载数据
            presenter.getTaskDetailInfo(false);
            mCsbNumRefreshList.setVisibility(View.GONE);// 点击新有学生提交后，列表有新数据后，隐藏此视图
        });
        // Must follow findViews, since it uses the RecyclerViews, and creates the adapters that
        // later callbacks assume exist.
        setListAdapter();
        // 监听事件
        mBtnSearchStudent.setOnClickListener(this);
        // Closing the drawer only swaps the handle icon back.
        mSlidingDrawer.setOnDrawerCloseListener(() ->
            mBtnLeftDrawerHandle.setImageDrawable(
                OneDrawableUnits.getInstance().createDrawable(R.drawable.simple_total_correct_open_drawer)));
        mSlidingDrawer.setOnDrawerOpenListener(() -> {
            // 重新请求第一页数据
            List<SimpleStuAnswersBean> list = presenter.queryFirstPageRemarkStudentAnswerList();
            // A null result leaves the drawer's previous contents in place. A non-null list
            // replaces them and is bound with the current final-comment flag.
            if (list != null) {
                mRemarkAnswerListAdapter.setFinalCommentIsOpen(presenter.finalCommentIsOpen());
                mRemarkAnswerListAdapter.setNewData(list);
                mRemarkAnswerListAdapter.disableLoadMoreIfNotFullPage();
            }

            mBtnLeftDrawerHandle.setImageDrawable(
                OneDrawableUnits.getInstance().createDrawable(R.drawable.simple_total_correct_close_drawer));
        });
    }

    private void setListAdapter() {
        // 获取空布局View
        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_total_correct_empty_uncorrect, null);
        mTvEmptyViewInfo = emptyView.findViewById(R.id.tv_total_correct_info);
        mTimeClockView = emptyView.findViewById(R.id.tcv_total_correct_empty_answer);
        // 设置多类型适配器
        mRvAnswerList.setLayoutManager(new GridLayoutManager(this, 3));
        // Starts with no data. The header arrives with the first initStudentAnswerListData.
        mAnswerListAdapter = new TotalCorrectMultiAnswersAdapter(this, null);
        // 设置数据为空时显示的布局
        mAnswerListAdapter.setEmptyView(emptyView);
        // The header at index 0 spans all three columns; every student cell spans one column.
        mAnswerListAdapter.setSpanSizeLookup((gridLayoutManager, lposition) -> lposition == 0 ? gridLayoutManager.getSpanCount() : 1);
        // 设置适配器
        mRvAnswerList.setAdapter(mAnswerListAdapter);
        mAnswerListAdapter.setOnItemClickListener(this);
        // Each load-more appends students only, with no header, after what is already shown. A
        // null or empty page ends paging with loadMoreEnd. Otherwise the page is appended and the
        // spinner is cleared with loadMoreComplete.
        mAnswerListAdapter.setOnLoadMoreListener(() -> {
            // 加载下一页数据
            List<SimpleStuAnswersBean> list = presenter.queryNextPageStudentAnswerList();
            if (list == null || list.size() == 0) {
                Log.d("yuanjjjj", "loadMoreEnd: ");
                mAnswerListAdapter.loadMoreEnd();
            }else{
                Log.d("yuanjjjj", "loadMoreComplete: ");
                mAnswerListAdapter.addData(list);
                mAnswerListAdapter.loadMoreComplete();
            }
        }, mRvAnswerList);

        // 获取空布局View
        View remarkEmptyView = LayoutInflater.from(this).inflate(R.layout.layout_total_correct_remark_empty_uncorrect, null);
        // 设置标记列表适配器
        mRvDrawerContentList.setLayoutManager(new GridLayoutManager(this, 2));
        // Uses a single item layout with an initially empty list, shown in a two-column grid.
        mRemarkAnswerListAdapter = new TotalCorrectMarkAnswerListAdapter(R.layout.layout_total_correct_item,
            new ArrayList<>());
        // 设置数据为空时显示的布局
        mRemarkAnswerListAdapter.setEmptyView(remarkEmptyView);
        // 设置适配器
        mRvDrawerContentList.setAdapter(mRemarkAnswerListAdapter);
        mRemarkAnswerListAdapter.setOnItemClickListener(this);
        // Pages through the marked list the same way as the main list: a null or empty page ends
        // paging.
        mRemarkAnswerListAdapter.setOnLoadMoreListener(() -> {
            // 加载下一页数据
            List<SimpleStuAnswersBean> list = presenter.queryNextPageRemarkStudentAnswerList();
            if (list == null || list.size() == 0) {
                mRemarkAnswerListAdapter.loadMoreEnd();
            }else{
                mRemarkAnswerListAdapter.addData(list);
                mRemarkAnswerListAdapter.loadMoreComplete();
            }
        }, mRvDrawerContentList);
    }

    @Override
    public TotalCorrectPresenter initPresenter() {
        // Supplies the presenter that BaseActivity attaches to this view.
        return new TotalCorrectPresenter();
    }

    @Override
    public void showStudentListDialog(int type, ArrayList<StudentAnswerInfo> unSubmitStudentList, ArrayList<StudentAnswerInfo> submitStudentList) {
        try {
            // Uses the fragment manager of whichever activity AppManager reports as current, not
            // necessarily this one. The isResume check further down still refers to this activity.
            FragmentManager fragmentManager = AppManager.getAppManager().currentActivity().getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag("StudentListDialogFragment");
            // Removes a previous instance by tag so dialogs do not stack.
            if (fragment != null) {
                // 避免重新创建多层实例
                fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
            StudentListDialogFragment studentListDialog = StudentListDialogFragment.newInstance(type,4);
            // 学生点击回调事件，直接去已提交列表中查看该学生的作答
            studentListDialog.setOnItemClickListener((studentAnswerInfo, position, selectSubmitState) -> {
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    return;
                }
                if (getHasNoNetWorkStatus()) {
                    return;
                }

                // Opens single-question correction over the submitted list at the tapped student's
                // own index, not the dialog row position.
                presenter.startSingleCorrectActivity(submitStudentList, studentAnswerInfo.getIndex());
            });
            if (!studentListDialog.isAdded() && this.isResume) {
                // 显示数据
                studentListDialog
                    .setType(type)
                    .setUnSubmitList(unSubmitStudentList)
                    .setSubmitList(submitStudentList);
                fragmentManager.beginTransaction()
                    .add(studentListDialog, "StudentListDialogFragment")
                    .commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showMorePopDialog(List<MenuBean> bean) {
        // The popup is built against mBtnMore but shown at mPoint, the last touch-down location.
        XhExtendMenu xhExtendMenu = new XhExtendMenu(Utils.getContext(), mBtnMore);
        xhExtendMenu.items(bean);
        xhExtendMenu.setOnItemClickListener((v, position) -> {
            // Actions are chosen purely by position 0 to 3, so they match only if getMenuBeans
            // returns items in this order. Positions past 3 do nothing.
            if (position == 0) {// 批量回复
                presenter.sendAllReply(null);
            } else if (position == 1) {// 提前收取作答
                CommonNewInstanceDialogHelper.getInstance()
                    .setMsgContent("开启后将会默认全部收取学生作业！")
                    .setFirstButtonText(getString(R.string.cancel))
                    .setSecButtonText(getString(R.string.confirm))
                    .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                        @Override
                        public void firstButtonClick() {
                        }

                        @Override
                        public void secButtonClick() {
                            // Passes true here, whereas the submit button's dialog passes false.
                            presenter.openForcedSubmit(true);// 打开并走强制收取流程
                        }
                    })
                    .show();
            } else if (position == 2) {// 编辑教师答案
                presenter.startEditTeaAnswerActivity(true);
            } else if (position == 3) {// 排序答题
                showChangeSortDialog();
            }
        });
        xhExtendMenu.show(mPoint);
    }

    /**
     * 排序答题菜单
     */
    private void showChangeSortDialog() {
        // Created once. The sort observer is registered only at creation, so later shows do not
        // register it again, and each choice is forwarded to presenter.setSortMethod.
        if (mChangeSortDialog == null) {
            mChangeSortDialog = new ChangeSortDialog();
            mChangeSortDialog.registerSortItemClickObserver(isSortByLikeNum -> presenter.setSortMethod(isSortByLikeNum));
        }
        if (!mChangeSortDialog.isAdded() && this.isResume) {
            // 显示数据
            Bundle bundle = new Bundle();
            // The dialog receives the presenter's current sort choice on every show.
            boolean isSortByLikeNum = presenter.isSortByLikeNum();
            bundle.putBoolean("isSortByLikeNum", isSortByLikeNum);
            mChangeSortDialog.setArguments(bundle);

            mChangeSortDialog.show(getSupportFragmentManager(), "ChangeSortDialog");
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is recorded, and it is recorded before dispatch, so a click or menu
        // opened from this gesture already sees the new coordinates.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mPoint.x = (int) event.getRawX();
            mPoint.y = (int) event.getRawY();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onMsgEvent(String msgName, Object msgData) {
        // The base class handles the message first, then the presenter gets the same name and
        // data.
        super.onMsgEvent(msgName, msgData);
        presenter.onMsgEvent(msgName, msgData);
    }
}
