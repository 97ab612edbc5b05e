/*
 * Hosts the teacher answer screen for one task: a ViewPager of answer tabs, a TabLayout whose tabs
 * are resized through reflection, and, in small-class mode, a class chooser. It talks to the tab
 * fragments through ContextMessage broadcasts in both directions. Page changes and class choices
 * are sent out, and tab counts reported by the presenters are passed to the pager adapter. The
 * class list is requested when the screen opens and again on each chooser click, and both
 * observers held by the shared manager are cleared on destroy.
 */
package com.xh.wenda.record.tea.ui.impl;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.division_class.DivisionClassManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.new_wenda_module.R;
import com.xh.wenda.record.common.bean.SelectClassChannelBean;
import com.xh.wenda.record.common.bean.TabNumChannelBean;
import com.xh.wenda.record.common.weiget.ChoiceClassViewGroup;
import com.xh.wenda.record.tea.TeaQuestionAnswerFragmentPagerAdapter;
import com.xh.wenda.record.tea.TeacherQuestionReqManager;
import com.xh.wenda.record.tea.bean.TeaGetClassListReqBean;
import com.xh.wenda.record.tea.bean.TeaGetClassListResBean;
import com.xh.wenda.record.tea.presenter.impl.TeaTotalQuestionAnswerPresenter;
import com.xh.xhcore.common.base.XhBasePresenter;

import frame.view.alpha.AlphaImageView;

import java.lang.reflect.Field;
import java.util.List;

/**
 * @description 教师端所有题目答案界面
 */
public class TeaTotalQuestionAnswerActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener
, ChoiceClassViewGroup.IClassSelectObserver {

    private static final String TAG = "TeaTotalQuestionAnswerActivity";
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private TeaQuestionAnswerFragmentPagerAdapter mTotalQuestionAnswerAdapter;
    private String mTaskId;
    private ChoiceClassViewGroup mChoiceClassViewGroup;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_total_question_answer_teacher;
    }

    @Override
    public void initView() {
        mTabLayout = findViewById(R.id.tab_layout_total_question_answer_teacher);
        AlphaImageView mBtnBack = findViewById(R.id.btn_back_total_question_answer_teacher);
        mViewPager = findViewById(R.id.view_pager_total_question_answer_teacher);
        mChoiceClassViewGroup = findViewById(R.id.choice_class_view_group);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TeaTotalQuestionAnswerActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mTaskId = getIntent().getStringExtra("taskId");
        // Tab counts start as a three-slot array of zeros until a presenter reports real numbers.
        mTotalQuestionAnswerAdapter = new TeaQuestionAnswerFragmentPagerAdapter(getSupportFragmentManager(), mTaskId, new int[]{0, 0, 0});
        mViewPager.setAdapter(mTotalQuestionAnswerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);

        // The resize pass is posted, so it walks the tab views created by setupWithViewPager after
        // they exist.
        reflexTabLayout();

        // Keeps up to three pages on each side of the current one alive when they are off screen.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setCurrentItem(0);

        // Outside small-class mode the chooser is never registered and no class list is requested.
        if (DivisionClassManager.getInstance().isSmallClass()) {
            mChoiceClassViewGroup.registerClassSelectObserver(this);
            // 初始化查询分班列表
            queryClassList(true);
        }
    }

    /**
     * 查询分班列表
     *
     * @param isFirstQuery true首次查询,false为点击查询
     */
    private void queryClassList(boolean isFirstQuery) {
        // Hidden again in both the success and the failure callback.
        showProgress();
        TeaGetClassListReqBean reqBean = new TeaGetClassListReqBean(
                ClassRoomConfig.getInstance().getClassRoomId(),
                ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(),
                mTaskId,
                ClassRoomConfig.getInstance().getUserId(),
                ""
        );
        TeacherQuestionReqManager.getInstance().queryQuestionAnswerClassList(reqBean, new TeacherQuestionReqManager.IQueryClassListObserver() {
            @Override
            public void onQuerySuccess(List<TeaGetClassListResBean.ClassDataBean> classDataBeanList) {
                // The first query fills and shows the chooser only when there are at least two
                // classes; with one class it stays hidden. Later queries hand the new list to the
                // chooser's existing list.
                if (isFirstQuery) {
                    if (classDataBeanList != null && classDataBeanList.size() > 1) {
                        mChoiceClassViewGroup.initClassList(classDataBeanList);
                        mChoiceClassViewGroup.setVisibility(View.VISIBLE);
                    }
                } else {
                    mChoiceClassViewGroup.changeClassListNum(classDataBeanList);
                }
                hideProgress();
            }

            @Override
            public void onQueryFail(int code, String msg) {
                hideProgress();
                ToastUtils.showShort("获取分班列表失败 code=" + code + " msg=" + msg);
            }
        });
    }

    @Override
    public XhBasePresenter initPresenter() {
        return new TeaTotalQuestionAnswerPresenter();
    }


    public void reflexTabLayout() {
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The first child of the TabLayout is cast to the LinearLayout that holds one
                    // view per tab.
                    LinearLayout linearLayout = (LinearLayout) mTabLayout.getChildAt(0);
                    //距左右间距
                    int dp32 = Utils.getDimension(R.dimen.dp_32);
                    for (int i = 0; i < linearLayout.getChildCount(); i++) {
                        View child = linearLayout.getChildAt(i);
                        // getDeclaredField looks only at the tab view's own class. If that class
                        // declares no mTextView, NoSuchFieldException is caught outside the loop,
                        // so no remaining tab is resized.
                        Field mTextViewField = child.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);
                        TextView mTextView = (TextView) mTextViewField.get(child);
                        child.setPadding(0, 0, 0, 0);
                        //计算文字宽度
                        int width = mTextView.getWidth();
                        // A width of 0 means the text is not laid out yet; measure(0, 0) passes
                        // UNSPECIFIED specs, giving the text's natural width.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }
                        //设置间距
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
                        // Each tab becomes exactly as wide as its text with dp_32 margins on both
                        // sides; its padding was cleared above so nothing adds to that width.
                        params.width = width;
                        params.leftMargin = dp32;
                        params.rightMargin = dp32;
                        child.setLayoutParams(params);
                        child.invalidate();
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onMyDestroy() {
        super.onMyDestroy();
        // Observers for the total query and the class list held by the shared manager are cleared
        // when this screen is destroyed.
        TeacherQuestionReqManager.getInstance().clearTotalQueryObserver();
        TeacherQuestionReqManager.getInstance().clearClassListObserver();
    }

    @Override
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Sends the position; each tab's presenter compares it with its own tab index to decide
        // whether to reload its first page.
        ContextMessage.sendMsg("action_view_pager_on_page_selected", i);
        HLog.d(TAG, "onPageSelected: i=" + i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onChoiceClassViewGroupClick() {
        // Each chooser click queries again, in the non-first mode.
        queryClassList(false);
    }

    @Override
    public void onClassSelected(int classModel, String desktopId) {
        // Every tab presenter takes the new class model and desktop id and resets its paging.
        ContextMessage.sendMsg("action_select_class", new SelectClassChannelBean(classModel, desktopId));
    }

    @Override
    public void onMsgEvent(String s, Object o) {
        super.onMsgEvent(s, o);
        if (TextUtils.equals("action_change_tab_num", s)) {
           TabNumChannelBean tabBean = (TabNumChannelBean) o;
           // Counts are placed in the order judge, audited, other, the same order in which the
           // presenter packed them.
           mTotalQuestionAnswerAdapter.setTabNum(new int[]{tabBean.getJudgeNum(), tabBean.getAuditedNum(), tabBean.getOtherNum()});
        }
    }

    @Override
    protected void netWorkChange(boolean netWorkStatus, int status) {
    }
}
