/*
 * Hosts the student's question tabs in a ViewPager whose fragments come from
 * StuQuestionAnswerFragmentPagerAdapter, linked to a TabLayout, for the task id in the launching
 * intent. Selecting a page broadcasts its index, which the matching tab's presenter uses to reload
 * page one. When a first page loads, the presenter broadcasts both tab counts, and onMsgEvent
 * pushes them into the pager adapter. Tab widths and margins are adjusted after layout through
 * reflection. On destroy, the total-query observers kept by StudentQuestionReqManager are cleared.
 */
package com.xh.wenda.record.stu.ui.impl;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.new_wenda_module.R;
import com.xh.wenda.record.common.bean.TabNumChannelBean;
import com.xh.wenda.record.stu.StuQuestionAnswerFragmentPagerAdapter;
import com.xh.wenda.record.stu.StudentQuestionReqManager;
import com.xh.wenda.record.stu.presenter.impl.StuTotalQuestionAnswerPresenter;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.lang.reflect.Field;

public class StuTotalQuestionAnswerActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private static final String TAG = "StuTotalQuestionAnswerActivity";
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    // 问答列表适配器
    private StuQuestionAnswerFragmentPagerAdapter mTotalQuestionAnswerAdapter;


    @Override
    public int getLayoutResId() {
        return R.layout.activity_total_question_answer_student;
    }

    @Override
    public void initView() {
        mTabLayout = findViewById(R.id.tab_layout_total_question_answer_student);
        ImageView backBtn = findViewById(R.id.btn_back_total_question_answer_student);
        mViewPager = findViewById(R.id.view_pager_total_question_answer_student);
        backBtn.setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        String taskId = getIntent().getStringExtra("taskId");
        // The tab counts start as two zeros until the first page of either tab reports real
        // counts.
        mTotalQuestionAnswerAdapter = new StuQuestionAnswerFragmentPagerAdapter(getSupportFragmentManager(), taskId, new long[2]);
        mViewPager.setAdapter(mTotalQuestionAnswerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // Must follow setupWithViewPager, because the tab views it adjusts exist only after the
        // tabs are created.
        reflexTabLayout();
        // A limit of 3 keeps both tab fragments alive, so switching tabs does not recreate them.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setCurrentItem(0);
    }

    @Override
    public XhBasePresenter initPresenter() {
        return new StuTotalQuestionAnswerPresenter();
    }

    /**
     * 通过反射调整每个tab的宽度和左右间距
     */
    public void reflexTabLayout() {
        // Posting defers the adjustment until the TabLayout has been laid out, so the tab views
        // have their children and sizes.
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Assumes the first child of the TabLayout is the strip that holds one view
                    // per tab.
                    LinearLayout mTabStrip = (LinearLayout) mTabLayout.getChildAt(0);
                    int tabLayoutWidth = Utils.getDimension(R.dimen.dp_32);

                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);

                        //拿到tabView的mTextView字段
                        Field textViewFiled = tabView.getClass().getDeclaredField("mTextView");
                        // The field is private in the tab view class, so it has to be made
                        // accessible before it can be read.
                        textViewFiled.setAccessible(true);
                        TextView textView = (TextView) (textViewFiled.get(tabView));
                        tabView.setPadding(0, 0, 0, 0);
                        //拿到字段内容必须等条目的view创建完毕
                        int width = textView.getWidth();
                        // A text view that has not been laid out reports a width of 0, so it is
                        // measured unconstrained to get its natural width instead.
                        if (width == 0) {
                            textView.measure(0, 0);
                            width = textView.getMeasuredWidth();
                        }
                        //设置tab左右间距为tabLayoutWidth
                        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        // Each tab becomes exactly as wide as its text, with a margin of dp_32 on
                        // both sides in place of the cleared padding.
                        params1.width = width;
                        params1.leftMargin = tabLayoutWidth;
                        params1.rightMargin = tabLayoutWidth;
                        tabView.setLayoutParams(params1);

                        tabView.invalidate();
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
        // Drops the observers held by the singleton manager so that no callbacks reach presenters
        // after this screen is gone.
        StudentQuestionReqManager.getInstance().clearTotalQueryObserver();
    }

    @Override
    protected void netWorkChange(boolean isAvailable, int type) {

    }

    @Override
    public void onMsgEvent(String msg, Object o) {
        super.onMsgEvent(msg, o);
        // The payload holds the "my questions" count first and the "other questions" count second,
        // matching the order of the tab number array.
        if (TextUtils.equals("action_change_tab_num", msg)) {
            TabNumChannelBean channelBean = (TabNumChannelBean) o;
            mTotalQuestionAnswerAdapter.setTabNum(new long[]{channelBean.getMyAskAnswerCount(), channelBean.getSchoolmateCount()});
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
        // Every tab fragment receives this index, and only the presenter whose tab index matches
        // reloads its first page.
        ContextMessage.sendMsg("action_view_pager_on_page_selected", i);
        HLog.d(TAG, "onPageSelected: i=" + i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }
}
