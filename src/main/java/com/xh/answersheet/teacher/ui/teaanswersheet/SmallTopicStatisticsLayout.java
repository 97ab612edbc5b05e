/*
 * Shows the detail panel for one topic picked from an ordered topic list. It inflates its own view
 * from the current activity and fills a ViewPager with one fragment per tab, choosing the fragment
 * class from the topic type. Moving to the previous or next topic, closing, and tapping a tab
 * first save the current page's correction cache when that page is a SimpleAnswerFragment. They
 * then report to the OnSmallTopicStatisticsCallBack, either at once or after an upload that drives
 * the progress bar. orderList and currentTopicPosition are shared by every method, so
 * setStartTopicBean must run before the data and title methods that index into orderList. Upload
 * messages are received only while the panel is attached to a window.
 */
package com.xh.answersheet.teacher.ui.teaanswersheet;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.answersheet.R;
import com.xh.answersheet.common.bean.AnswerStateBean;
import com.xh.answersheet.common.widget.SlideBottomSheetView;
import com.xh.answersheet.common.widget.simple.utils.UploadCorrectFileIntentService;
import com.xh.answersheet.teacher.ui.teaanswersheet.adapter.AnswerDetailVpAdapter;
import com.xh.answersheet.teacher.ui.teaanswersheet.answerdetail.ObjectiveFragment;
import com.xh.answersheet.teacher.ui.teaanswersheet.answerdetail.SimpleAnswerFragment;
import com.xh.answersheet.teacher.ui.teaanswersheet.answerdetail.SubjectiveExerciseFragment;
import com.xh.answersheet.teacher.ui.teaanswersheet.bean.SmallTopicStatisticsResBean;
import com.xh.answersheet.teacher.ui.teaanswersheet.bean.StatisticsResBean;
import com.xh.common.base.AppManager;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class SmallTopicStatisticsLayout implements View.OnClickListener, View.OnAttachStateChangeListener {
    private static final String TAG = SmallTopicStatisticsLayout.class.getSimpleName();
    /**
     * Starts as an empty list so size() is safe before setStartTopicBean replaces it with the
     * caller's list, which is stored by reference.
     */
    private List<StatisticsResBean.StatisticsDataTopicBean> orderList = new ArrayList<>();//所有题目
    private View contentView;
    private OnSmallTopicStatisticsCallBack callBack;
    private TextView tvCurrentTopicNum;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private AnswerDetailVpAdapter adapter;
    private View ivLastTopic, ivNextTopic, tvClose;
    private TextView tvMoreScore;
    private CheckBox cbAll;
    private View rlBottom;
    private TextView tvStartScore;
    private SlideBottomSheetView slideBottomView;
    /**
     * Index into orderList, not a topic id; every navigation target and every refresh is computed
     * from it.
     */
    private int currentTopicPosition;//记录下当前题目的位置
    /**
     * Pager page index, updated on page selection and reset to 0 when a new topic is shown; a tab
     * click compares it with the tapped tab's index.
     */
    private int currentPosition;//记录下当前fragment的位置
    /**
     * Passed unchanged as the third argument of onGetSmallTopicStatistic when moving to the
     * previous or next topic.
     */
    private boolean isShow;//详情页是否要展示
    private ProgressBar mProgressBar;
    /**
     * Set by setStartTopicBean; fragment builders read the answer card id from it, so it must be
     * set before any data is shown.
     */
    private AnswerStateBean answerStateBean;

    public SmallTopicStatisticsLayout() {
        init();
    }

    public void init() {
        // Inflates with a null parent, so the caller must add getContentView() to a container, and
        // the attach listener only fires after that.
        contentView = LayoutInflater.from(AppManager.getAppManager().currentActivity())
                .inflate(R.layout.view_topic_detail, null);
        tvCurrentTopicNum = contentView.findViewById(R.id.tv_current_topic);
        slideBottomView = contentView.findViewById(R.id.slide_bottom_view);

        ivLastTopic = contentView.findViewById(R.id.iv_last_topic);
        ivNextTopic = contentView.findViewById(R.id.iv_next_topic);
        tabLayout = contentView.findViewById(R.id.tab_layout);
        tvClose = contentView.findViewById(R.id.tv_close);
        mProgressBar = contentView.findViewById(R.id.progress_bar_correct_pagers);
        tvMoreScore = contentView.findViewById(R.id.tv_more_score);
        viewPager = contentView.findViewById(R.id.view_pager);
        rlBottom = contentView.findViewById(R.id.rl_bottom);//底部分数
        cbAll = contentView.findViewById(R.id.cb_all);
        tvStartScore = contentView.findViewById(R.id.tv_start_score);
        // The current activity must be a FragmentActivity, because its support fragment manager
        // (not a child manager) owns every page fragment.
        FragmentManager supportFragmentManager = AppManager.getAppManager().currentActivity().getSupportFragmentManager();
        this.adapter = new AnswerDetailVpAdapter(supportFragmentManager);
        viewPager.setAdapter(adapter);
        // Creates one plain tab per adapter page; initTabLayout later swaps in custom views, so it
        // has to run after the adapter has its fragments.
        tabLayout.setupWithViewPager(viewPager);


        //监听viewpager的切换,设置批量打分的文字显示
        ivNextTopic.setOnClickListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Refreshes the batch-score button and bottom view for the newly selected page
                // before currentPosition changes.
                setTvMore(position, false);
                currentPosition = position;
                //只要切换了fragment，都把之前的缓存给全部存储一遍，要想存储成功，前提在之前的题，已经 做完批改更新了数据缓存
                saveSimpleCorrectCache();
                setHandWritingToolView();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        cbAll.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Only user taps are forwarded to the fragment; setChecked calls made by
            // resetCheckView and onAllCheckCallBack also fire this listener, but they leave
            // isPressed false.
            if (buttonView.isPressed()) {
                int currentItem = viewPager.getCurrentItem();
                Fragment fragment = adapter.getItem(currentItem);
                if (fragment instanceof SubjectiveExerciseFragment) {
                    ((SubjectiveExerciseFragment) fragment).onCbCheck(isChecked);
                } else if (fragment instanceof SimpleAnswerFragment) {
                    ((SimpleAnswerFragment) fragment).onCbCheck(isChecked);
                }
                // The start-score button is usable only while select-all is checked after this
                // tap.
                tvStartScore.setAlpha(isChecked ? 1 : 0.2f);
                tvStartScore.setEnabled(isChecked);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });

        // Opens the page's batch score input; ObjectiveFragment pages ignore the click.
        tvStartScore.setOnClickListener(v -> {
            int currentItem = viewPager.getCurrentItem();
            Fragment fragment = adapter.getItem(currentItem);
            if (fragment instanceof SubjectiveExerciseFragment) {
                ((SubjectiveExerciseFragment) fragment).showInputDialog(true, null);
            } else if (fragment instanceof SimpleAnswerFragment) {
                ((SimpleAnswerFragment) fragment).showInputDialog(true, null);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        ivLastTopic.setOnClickListener(this);
        tvClose.setOnClickListener(this);
        tvMoreScore.setOnClickListener(this);

        contentView.addOnAttachStateChangeListener(this);
    }

    /**
     * Shows the batch-score button only when the page reports that it has answers. The label reads
     * "取消" when everything is selected and "批量打分" otherwise. isSkip true leaves the fragment's
     * bottom view alone, which the batch-score click needs right after toggling selection.
     */
    protected void setTvMore(int position, boolean isSkip) {
        boolean dotEnable = false;//底部圆点是否可用
        boolean allSelect = false;//是否全选
        Fragment fragment = adapter.getItem(position);
        if (fragment instanceof SimpleAnswerFragment) {
            dotEnable = ((SimpleAnswerFragment) fragment).isNotUnAnswer();
            allSelect = ((SimpleAnswerFragment) fragment).isAllChoice();
            if (!isSkip) {
                ((SimpleAnswerFragment) fragment).setBottomView();
            }
        } else if (fragment instanceof SubjectiveExerciseFragment) {
            dotEnable = ((SubjectiveExerciseFragment) fragment).isNotUnAnswer();
            allSelect = ((SubjectiveExerciseFragment) fragment).isAllChoice();
            if (!isSkip) {
                ((SubjectiveExerciseFragment) fragment).setBottomView();
            }
        } else {
            // Pages of any other type hide the bottom bar; dotEnable stays false, so the
            // batch-score button is hidden too.
            resetCheckView();
        }
        tvMoreScore.setText(allSelect ? "取消" : "批量打分");
        tvMoreScore.setVisibility(dotEnable ? View.VISIBLE : View.GONE);
    }


    //从上一个页面进入当前页面的数据
    public void setStartTopicBean(StatisticsResBean.StatisticsDataTopicBean topicBean,
                                  List<StatisticsResBean.StatisticsDataTopicBean> orderList,
                                  AnswerStateBean answerStateBean) {
        // Stores the caller's list and answer state for later navigation and fragment creation.
        this.orderList = orderList;
        this.answerStateBean = answerStateBean;
        String scanTopicId = topicBean.getScanTopicId();
        String topicId = topicBean.getTopicId();
        String itemId = topicBean.getItemId();
        String smallItemId = topicBean.getSmallItemId();
        int level = topicBean.getLevel();
        int size = orderList.size();
        for (int i = 0; i < size; i++) {
            StatisticsResBean.StatisticsDataTopicBean dataTopicBean = orderList.get(i);
            // A topic matches only when all five keys are equal; TextUtils.equals treats two nulls
            // as equal. With no match, currentTopicPosition keeps its previous value, which is 0
            // on a new instance.
            if (TextUtils.equals(scanTopicId, dataTopicBean.getScanTopicId())
                    && TextUtils.equals(topicId, dataTopicBean.getTopicId())
                    && TextUtils.equals(dataTopicBean.getItemId(), itemId)
                    && TextUtils.equals(dataTopicBean.getSmallItemId(), smallItemId)
                    && level == dataTopicBean.getLevel()) {
                //当前为所点击题号的位置
                currentTopicPosition = i;
                break;
            }
        }
    }

    /**
     * orderList must be non-empty and currentTopicPosition in range, or the get call throws.
     */
    public void setTitleViewState() {
        // Disables the arrows at the list edges; for example, with 5 topics at position 4 the next
        // arrow is disabled and the previous arrow stays enabled.
        ivLastTopic.setEnabled(currentTopicPosition != 0);
        ivNextTopic.setEnabled(currentTopicPosition != orderList.size() - 1);
        StatisticsResBean.StatisticsDataTopicBean dataTopicBean = orderList.get(currentTopicPosition);
        tvCurrentTopicNum.setText(String.format("%s、%s", dataTopicBean.getScanTopicIndex(), dataTopicBean.getNumber()));
    }

    //设置展示的详情的数据
    public void setSmallTopicStatisticsData(int position, SmallTopicStatisticsResBean.SmallTopicStatisticsDataBean dataBean, boolean refresh) {
        // Set before getFragments, because the fragment builders read
        // orderList.get(currentTopicPosition).
        currentTopicPosition = position;
        //设置标题展示
        setTitleViewState();
        //重置一点底部的部分状态
        resetCheckView();
        //批量打分
        tvMoreScore.setText("批量打分");
        //设置fragment
        adapter.setFragments(getFragments(dataBean), dataBean.getTabList());
        // With refresh true the pager stays on its page and currentPosition is unchanged, so
        // reloading the same topic keeps the tab the user was on.
        if (!refresh) {
            // Type 7 pages are SimpleAnswerFragment pages; only for those does the bottom sheet
            // get its maximum height.
            if (dataBean.getTopicType() == 7) {
                slideBottomView.setMaxHeight();
            }
            viewPager.setCurrentItem(0);
            currentPosition = 0;
        }
        //设置tab样式
        initTabLayout(dataBean);
    }

    /**
     * Hides the bottom score bar and disables start-score; the programmatic uncheck is not
     * forwarded to fragments because of the isPressed check.
     */
    private void resetCheckView() {
        rlBottom.setVisibility(View.GONE);
        tvStartScore.setAlpha(0.2f);
        tvStartScore.setEnabled(false);
        cbAll.setChecked(false);
    }

    //获取不同的题型展示不同的界面
    private List<Fragment> getFragments(SmallTopicStatisticsResBean.SmallTopicStatisticsDataBean dataBean) {
        List<Fragment> fragments = new ArrayList<>();
        int topicType = dataBean.getTopicType();
        // Types 1, 2 and 3, plus 8 and 10 in auto correct mode, get read-only ObjectiveFragment
        // pages and no batch-score button. Types 8 and 10 in manual mode get
        // SubjectiveExerciseFragment pages, and type 7 gets SimpleAnswerFragment pages. Any other
        // case returns an empty list, which leaves the pager empty.
        if (topicType == 1 || topicType == 2 || topicType == 3 || ((topicType == 8 || topicType == 10) && dataBean.isCorrectModeAuto())) {//主观批改
            fragments.addAll(getSubjectiveFragments(dataBean));
            tvMoreScore.setVisibility(View.GONE);
        } else if ((topicType == 8 || topicType == 10) && dataBean.isCorrectModeManual()) {//主观练习
            fragments.addAll(getExerciseSubjectiveFragments(dataBean));
        } else if (topicType == 7) {//阅读填空
            fragments.addAll(getSimpleAnswerFragments(dataBean));
        }
        return fragments;
    }

    //阅读填空
    private ArrayList<Fragment> getSimpleAnswerFragments(SmallTopicStatisticsResBean.SmallTopicStatisticsDataBean dataBean) {
        // Builds one page per tab, each sharing the same total mark, answer card id, image info
        // and check callback.
        List<SmallTopicStatisticsResBean.SmallTopicStatisticsTabBean> tabList = dataBean.getTabList();
        ArrayList<Fragment> fragments = new ArrayList<>();
        int size = tabList.size();
        float totalMark = dataBean.getTotalMark();
        String imgInfo = dataBean.getImgInfo();
        StatisticsResBean.StatisticsDataTopicBean dataTopicBean = orderList.get(currentTopicPosition);
        for (int i = 0; i < size; i++) {
            SmallTopicStatisticsResBean.SmallTopicStatisticsTabBean tabBean = tabList.get(i);
            if (i == 0) {
                // Only the first tab's results decide whether the batch-score button starts
                // visible.
                tvMoreScore.setVisibility(Utils.isListEmpty(tabBean.getTabResults()) ? View.GONE : View.VISIBLE);
            }
            SimpleAnswerFragment simpleAnswerFragment = SimpleAnswerFragment.getBundleFragment(tabBean, dataTopicBean, totalMark, answerStateBean.getAnswerCardId(), imgInfo);
            simpleAnswerFragment.setAllCheckCallBack(onAllCheckCallBack);
            fragments.add(simpleAnswerFragment);
        }
        return fragments;
    }

    /**
     * The one listener shared by SimpleAnswerFragment and SubjectiveExerciseFragment pages.
     * Through it they keep the select-all box, start-score button and bottom bar in step with
     * their own selection. Its setChecked calls are not sent back to fragments, because they are
     * not presses.
     */
    private final OnAllCheckCallBack onAllCheckCallBack = new OnAllCheckCallBack() {

        @Override
        public void onCorrectComplete() {
            // After scoring completes, select-all is cleared and start-score is disabled until the
            // user selects items again.
            if (cbAll.isChecked()) {
                cbAll.setChecked(false);
            }
            tvStartScore.setEnabled(false);
            tvStartScore.setAlpha(0.2f);
        }

        @Override
        public void onItemCheckChange(boolean enable, boolean allCheck) {
            tvStartScore.setAlpha(enable ? 1 : 0.2f);
            tvStartScore.setEnabled(enable);
            cbAll.setChecked(allCheck);
        }

        @Override
        public void onCheckViewSet(boolean show, boolean enable, boolean allCheck) {
            // show decides only whether the bottom bar is visible; enable and allCheck are always
            // applied.
            if (show) {
                rlBottom.setVisibility(View.VISIBLE);
            } else {
                rlBottom.setVisibility(View.GONE);
            }
            tvStartScore.setAlpha(enable ? 1 : 0.2f);
            tvStartScore.setEnabled(enable);
            cbAll.setChecked(allCheck);
        }


    };

    //主观批改
    private ArrayList<Fragment> getSubjectiveFragments(SmallTopicStatisticsResBean.SmallTopicStatisticsDataBean dataBean) {
        // One read-only ObjectiveFragment per tab; no check callback is attached, so these pages
        // never drive the bottom bar.
        List<SmallTopicStatisticsResBean.SmallTopicStatisticsTabBean> tabList = dataBean.getTabList();
        dataBean.getTotalMark();
        ArrayList<Fragment> fragments = new ArrayList<>();
        int size = tabList.size();
        for (int i = 0; i < size; i++) {
            SmallTopicStatisticsResBean.SmallTopicStatisticsTabBean tabBean = tabList.get(i);
            ObjectiveFragment bundleFragment = ObjectiveFragment.getBundleFragment(tabBean);
            fragments.add(bundleFragment);
        }
        return fragments;
    }

    //主观练习
    private ArrayList<Fragment> getExerciseSubjectiveFragments(SmallTopicStatisticsResBean.SmallTopicStatisticsDataBean dataBean) {
        // Like the simple-answer builder, but also passes whether answers were typed on a keyboard
        // and reads the card id field directly.
        List<SmallTopicStatisticsResBean.SmallTopicStatisticsTabBean> tabList = dataBean.getTabList();
        ArrayList<Fragment> fragments = new ArrayList<>();
        int size = tabList.size();
        boolean inputMode = dataBean.isAnswerModeKeyBoard();
        float fullMark = dataBean.getTotalMark();
        StatisticsResBean.StatisticsDataTopicBean dataTopicBean = orderList.get(currentTopicPosition);
        for (int i = 0; i < size; i++) {
            SmallTopicStatisticsResBean.SmallTopicStatisticsTabBean tabBean = tabList.get(i);
            if (i == 0) {
                tvMoreScore.setVisibility(Utils.isListEmpty(tabBean.getTabResults()) ? View.GONE : View.VISIBLE);
            }
            SubjectiveExerciseFragment instance = SubjectiveExerciseFragment.getBundleFragment(tabBean, dataTopicBean, inputMode, fullMark, answerStateBean.answerCardId);
            instance.setAllCheckCallBack(onAllCheckCallBack);
            fragments.add(instance);
        }
        return fragments;
    }

    //设置tab的自定义样式及点击事件
    private void initTabLayout(SmallTopicStatisticsResBean.SmallTopicStatisticsDataBean dataBean) {
        // Styles tab i with tabList entry i, which lines up because both the tabs and the pages
        // come from the same tab list.
        List<SmallTopicStatisticsResBean.SmallTopicStatisticsTabBean> tabList = dataBean.getTabList();
        if (Utils.isListEmpty(tabList)) {
            return;
        }
        int size = tabList.size();
        for (int i = 0; i < size; i++) {
            SmallTopicStatisticsResBean.SmallTopicStatisticsTabBean tabBean = tabList.get(i);
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            // Stops at the first missing tab, so later tabs keep the default view.
            if (tabAt == null) {
                return;
            }
            tabAt.setCustomView(R.layout.item_tab_layout);
            TextView title = tabAt.getCustomView().findViewById(R.id.tab_title);
            TextView num = tabAt.getCustomView().findViewById(R.id.tab_num);
            title.setText(tabBean.getTab());
            num.setText(tabBean.getNum());
            // isRight tabs get the highlight color for both title and count; the rest use two grey
            // shades.
            boolean tabHighlight = tabBean.isRight();
            title.setTextColor(Utils.getColor(tabHighlight ? R.color.comm_btn_menu_text_color : R.color.color_666666));
            num.setTextColor(Utils.getColor(tabHighlight ? R.color.comm_btn_menu_text_color : R.color.color_999999));
            int finalI = i;
            // The click on the custom view replaces the normal tab selection; the tab is only
            // selected once doRefresh's save has finished.
            tabAt.getCustomView().setOnClickListener(v -> {
                // finalI is compared with currentPosition at click time, so isCurrent is true when
                // the user taps the tab that is already showing.
                doRefresh(tabAt, finalI == currentPosition);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    private void doRefresh(TabLayout.Tab tabAt, boolean isCurrent) {
        // Whether the current page was corrected is read before saving and captured for the
        // callbacks; only then does finishing the save reload the same topic with refresh true.
        boolean haveCorrected = false;
        int item = viewPager.getCurrentItem();
        Fragment fragment = adapter.getItem(item);
        if (fragment instanceof SimpleAnswerFragment) {
            //是否批改过
            haveCorrected = ((SimpleAnswerFragment) fragment).haveCorrected();
        } else if (fragment instanceof SubjectiveExerciseFragment) {
            //主观题
            haveCorrected = ((SubjectiveExerciseFragment) fragment).haveCorrected();
        }
        // When no callback is set, nothing runs, including the tab selection.
        if (callBack != null) {
            boolean finalHaveCorrected = haveCorrected;
            // The tab is selected after the save, whether or not an upload was needed, so the user
            // doesn't leave a page with unsaved corrections.
            saveSimpleCorrectCacheBeforeClose(isCurrent, new SimpleAnswerFragment.IUploadCorrectResultObserver() {
                @Override
                public void onExitDirectly() {
                    tabAt.select();
                    if (finalHaveCorrected) {
                        //刷新
                        callBack.onGetSmallTopicStatistic(currentTopicPosition, orderList.get(currentTopicPosition), true);
                    }
                }

                @Override
                public void onWaitForUpload(int max) {
                    initProgressBar(max);
                }

                @Override
                public void onUpdateUploadProgress(int progress) {
                    updateUploadProgress(progress);
                }

                @Override
                public void onUploadSuccess() {
                    tabAt.select();
                    if (finalHaveCorrected) {
                        //刷新
                        callBack.onGetSmallTopicStatistic(currentTopicPosition, orderList.get(currentTopicPosition), true);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // The previous, next and close actions all save through saveSimpleCorrectCacheBeforeClose
        // with isCurrent false, then act from the observer.
        int id = v.getId();
        if (id == R.id.iv_last_topic) {
            // Rapid repeat clicks are dropped but still tracked.
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            saveSimpleCorrectCacheBeforeClose(false, new SimpleAnswerFragment.IUploadCorrectResultObserver() {
                @Override
                public void onExitDirectly() {
                    if (callBack != null) {
                        //下标等于0就不动，不等于0的就减一
                        int position = currentTopicPosition - 1 >= 0 ? currentTopicPosition - 1 : 0;
                        StatisticsResBean.StatisticsDataTopicBean dataTopicBean = orderList.get(position);
                        callBack.onGetSmallTopicStatistic(position, dataTopicBean, isShow);
                    }
                }

                @Override
                public void onWaitForUpload(int max) {
                    initProgressBar(max);
                }

                @Override
                public void onUpdateUploadProgress(int progress) {
                    updateUploadProgress(progress);
                }

                @Override
                public void onUploadSuccess() {
                    if (callBack != null) {
                        // Unlike the direct path, no clamping is done here; only currentPosition
                        // is reset when the result is below 0.
                        int position = currentTopicPosition - 1;
                        if (position < 0) {
                            currentPosition = 0;
                        }
                        StatisticsResBean.StatisticsDataTopicBean dataTopicBean = orderList.get(position);
                        callBack.onGetSmallTopicStatistic(position, dataTopicBean, isShow);
                    }
                }
            });
        } else if (id == R.id.iv_next_topic) {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            saveSimpleCorrectCacheBeforeClose(false, new SimpleAnswerFragment.IUploadCorrectResultObserver() {

                @Override
                public void onExitDirectly() {
                    if (callBack != null) {
                        //下标等于size就不动
                        int position = currentTopicPosition + 1 >= orderList.size() ? orderList.size() - 1 : currentTopicPosition + 1;
                        StatisticsResBean.StatisticsDataTopicBean dataTopicBean = orderList.get(position);
                        callBack.onGetSmallTopicStatistic(position, dataTopicBean, isShow);
                    }
                }

                @Override
                public void onWaitForUpload(int max) {
                    initProgressBar(max);
                }

                @Override
                public void onUpdateUploadProgress(int progress) {
                    updateUploadProgress(progress);
                }

                @Override
                public void onUploadSuccess() {
                    if (callBack != null) {
                        //下标等于size就不动
                        int position = currentTopicPosition + 1 >= orderList.size() ? orderList.size() - 1 : currentTopicPosition + 1;
                        StatisticsResBean.StatisticsDataTopicBean dataTopicBean = orderList.get(position);
                        callBack.onGetSmallTopicStatistic(position, dataTopicBean, isShow);
                    }
                }
            });
        } else if (id == R.id.tv_close) {
            // Closing waits for any pending upload, hiding the progress bar on success before
            // reporting onClose.
            saveSimpleCorrectCacheBeforeClose(false, new SimpleAnswerFragment.IUploadCorrectResultObserver() {
                @Override
                public void onExitDirectly() {
                    if (callBack != null) {
                        callBack.onClose();
                    }
                }

                @Override
                public void onWaitForUpload(int max) {
                    initProgressBar(max);
                }

                @Override
                public void onUpdateUploadProgress(int progress) {
                    updateUploadProgress(progress);
                }

                @Override
                public void onUploadSuccess() {
                    resetProgressBar();
                    if (callBack != null) {
                        callBack.onClose();
                    }
                }
            });
        } else if (id == R.id.tv_more_score) {
            // Batch scoring toggles select-all on the current page. For simple-answer pages the
            // cache is saved first, with no observer, before the selection changes.
            int currentItem = viewPager.getCurrentItem();
            Fragment fragment = adapter.getItem(currentItem);
            if (fragment instanceof SimpleAnswerFragment) {
                ((SimpleAnswerFragment) fragment).saveCorrectCache(false, false, null);
                ((SimpleAnswerFragment) fragment).changeAllChoice();
            } else if (fragment instanceof SubjectiveExerciseFragment) {
                ((SubjectiveExerciseFragment) fragment).changeAllChoice();
            }
            //底部分数条也要切换显示
            setTvMore(currentItem, true);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Shows the bar from 0 with the upload count passed by the observer as its maximum.
     */
    private void initProgressBar(int max) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setMax(max);
            mProgressBar.setProgress(0);
        }
    }

    private void updateUploadProgress(int progress) {
        if (mProgressBar != null) {
            mProgressBar.setProgress(progress);
        }
    }

    private void resetProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * 关闭之前保存数据
     */
    private void saveSimpleCorrectCacheBeforeClose(boolean isCurrent, SimpleAnswerFragment.IUploadCorrectResultObserver observer) {
        // Only SimpleAnswerFragment pages have a save and upload path. Every other page calls
        // onExitDirectly at once, so for them navigation happens synchronously.
        int item = viewPager.getCurrentItem();
        Fragment fragment = adapter.getItem(item);
        if (fragment instanceof SimpleAnswerFragment) {
            //只需要保存当前页批改的结果即可
            ((SimpleAnswerFragment) fragment).saveCorrectCache(!isCurrent, true, observer);
        } else {
            observer.onExitDirectly();
        }
    }

    /**
     * 除当前页的结果不需要保存，其余页的结果需要保存
     */
    private void saveSimpleCorrectCache() {
        int currentItem = viewPager.getCurrentItem();
        int childCount = adapter.getCount();
        // Every simple-answer page except the visible one is saved without an observer, so no
        // progress is shown and no navigation follows.
        for (int i = 0; i < childCount; i++) {
            if (currentItem == i) continue;
            Fragment fragment = adapter.getItem(i);
            if (fragment instanceof SimpleAnswerFragment) {
                ((SimpleAnswerFragment) fragment).saveCorrectCache(true, false, null);
            }
        }
    }

    /**
     * Called after a page change so the newly shown simple-answer page can set up its handwriting
     * tool.
     */
    private void setHandWritingToolView() {
        int currentItem = viewPager.getCurrentItem();
        Fragment fragment = adapter.getItem(currentItem);
        if (fragment instanceof SimpleAnswerFragment) {
            //设置可见
            ((SimpleAnswerFragment) fragment).setHandWritingToolView();
        }
    }

    public void setOnSmallTopicStatisticsCallBack(OnSmallTopicStatisticsCallBack onSmallTopicStatisticsCallBack) {
        this.callBack = onSmallTopicStatisticsCallBack;
    }

    public int getCurrentTopicPosition() {
        return currentTopicPosition;
    }

    public View getContentView() {
        return contentView;
    }

    public interface OnSmallTopicStatisticsCallBack {
        /**
         * currentTopicId receives the orderList index, not a topic id.
         */
        void onGetSmallTopicStatistic(int currentTopicId, StatisticsResBean.StatisticsDataTopicBean dataTopicBean, boolean isShow);

        void onClose();
    }

    public interface OnAllCheckCallBack {

        /**
         * Implemented here only by onAllCheckCallBack; fragments call it to report their selection
         * state.
         */
        void onCheckViewSet(boolean show, boolean enable, boolean allCheck);

        void onItemCheckChange(boolean enable, boolean allCheck);

        void onCorrectComplete();
    }

    //附加上去的时候才注册监听者
    @Override
    public void onViewAttachedToWindow(View v) {
        HLog.d(TAG, "onViewAttachedToWindow: ");
        // Registered on attach and removed on detach, so upload messages reach the panel only
        // while it is on screen and the listener is not left registered after detachment.
        ContextMessage.addMessageListener(mMessageListener);
    }

    //取消附着的时候应该移除注册者
    @Override
    public void onViewDetachedFromWindow(View v) {
        HLog.d(TAG, "onViewDetachedFromWindow: ");
        // Page changes save only the pages left behind, so the page still showing when the view
        // detaches is saved here.
        ContextMessage.removeMessageListener(mMessageListener);
        //在不点击上下按钮，上下页面切换的时候，需要把当前页面的批改结果保存上
        int currentItem = viewPager.getCurrentItem();
        Fragment fragment = adapter.getItem(currentItem);
        if (fragment instanceof SimpleAnswerFragment) {
            //只需要保存当前页批改的结果即可
            ((SimpleAnswerFragment) fragment).saveCorrectCache(true, false, null);
        }
    }

    public void addMessageListener() {
    }


    public void removeMessageListener() {
    }

    //接收消息监听--接收批改文件上传进度和上传成功消息
    private final ContextMessage.IMessageListener mMessageListener = (action, message) -> {
        if (TextUtils.equals(action, "action_upload_correct_progress")) {
            //接收到文件上传进度消息
            int item = viewPager.getCurrentItem();
            Fragment fragment = adapter.getItem(item);
            if (fragment instanceof SimpleAnswerFragment) {
                ((SimpleAnswerFragment) fragment).updateUploadCorrectProgress((Integer) message);
            }
        } else if (TextUtils.equals(action, UploadCorrectFileIntentService.ACTION_UPLOAD_CORRECT_NAME)) {
            //接收到文件上传成功消息
            int item = viewPager.getCurrentItem();
            Fragment fragment = adapter.getItem(item);
            if (fragment instanceof SimpleAnswerFragment) {
                ((SimpleAnswerFragment) fragment).uploadCorrectSuccess();
            }
        }
    };
}
