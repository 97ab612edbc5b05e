/*
 * Shows one submitted student's answers to a choice task for the teacher and lets them step
 * through the other submitted students. initView reads the intent extras, builds the views, embeds
 * a ChoiceAnswerFragment for the starting student and broadcasts requests for the submitted and
 * unsubmitted lists. The replies arrive in onMsgEvent, which sorts the submitted list, finds the
 * starting student in it and sets up the previous/next arrows. The arrows and the student-list
 * dialog change mCurrentPosition, and setSelectedIndex then refreshes the arrows and has the
 * fragment load that student. mFinishStuList, mCurrentPosition and mCurrentStuAnswerInfo are the
 * shared state behind every switch; setTitleData flips the header between answer view and
 * answer-setting mode.
 */
package com.xh.tea.choice.choice.ui.impl;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.business_module.R;
import com.xh.business_module.synchronous.manager.SynchronousManager;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.common.manager.PopupWindowManager;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.widget.StudentListDialogFragment;
import com.xh.tea.choice.choice.presenter.impl.ChoiceStudentAnswerPresenter;
import com.xh.tea.choice.choice.ui.IChoiceStudentAnswerView;

import frame.view.alpha.AlphaRelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * Description:老师端选择题-单个学生作答版面
 */
public class ChoiceStudentAnswerActivity extends BaseActivity<IChoiceStudentAnswerView, ChoiceStudentAnswerPresenter> implements IChoiceStudentAnswerView, View.OnClickListener {

    /**
     * 布局上的控件
     */
    private ImageView mBackIv, mGoHomeIv; //返回按钮(返回上一页)  回到首页(回到老师端首页)
    private AlphaRelativeLayout mSameScreenRl; //同屏按钮
    private ImageView mStudentIv;
    private TextView mTitleTv, mClassName, mSetAnswerTv; //顶部标题信息(如: 张三作答情况)
    private TextView mShowTimeAndScoreTv; //显示时间和分数
    private ImageView mBackBeforeIv, mBackLastIv;//前一个  后一个
    /**
     * 成员变量
     */
    private String mTaskId;
    /**
     * sortType starts from the "sort_type" extra and is replaced by the dialog's choice. 0 sorts
     * by submit time ascending, with entries whose time is 0 placed first. Any other value sorts
     * by score from high to low.
     */
    private int mCurrentPosition, sortType = 0;//排序方式: 0按提交时间, 其他按得分由高到低
    private PopupWindowManager mPopupWindowManager;
    /**
     * mFinishStuList is null until the finished-list message arrives, and it is replaced whole by
     * that message. It is sorted in place, and mCurrentPosition is an index into it.
     */
    private ArrayList<StudentAnswerInfo> mFinishStuList, mUnFinishStuListInfo;//提交和未提交的数据
    /**
     * Starts as the parcelable extra. findView and addFragment dereference it, so the extra must
     * be present. changeStu later replaces it with an entry from mFinishStuList.
     */
    private StudentAnswerInfo mCurrentStuAnswerInfo;//当前学生信息
    private ChoiceAnswerFragment mChoiceAnswerFragment;
    /**
     * When true, the same-screen and student-list buttons stay hidden, including after
     * setTitleData leaves set mode.
     */
    private boolean mFromPrepareDeskTop;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_choice_student_answer;
    }

    @Override
    public void initView() {
        // The extras must be read before findView and addFragment, because both use
        // mCurrentStuAnswerInfo and addFragment also passes mTaskId.
        Intent intent = getIntent();
        mTaskId = intent.getStringExtra("taskId");
        sortType = intent.getIntExtra("sort_type", 0);
        mFromPrepareDeskTop = intent.getBooleanExtra("fromPrepareDeskTop", false);
        mCurrentStuAnswerInfo = intent.getParcelableExtra("student_choice_basic_info");
        findView();
        addFragment();
        // This runs after findView, because the views must already be bound before they can be
        // hidden.
        if (mFromPrepareDeskTop) {
            mSameScreenRl.setVisibility(View.GONE);
            mStudentIv.setVisibility(View.GONE);
        }
        //请求已提交和未提交作答的学生列表
        ContextMessage.sendMsg("choice_student_get_student_finish_basic_info", "");
        ContextMessage.sendMsg("chocie_student_get_student_un_finish_info", "");
    }

    private void addFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        mChoiceAnswerFragment = new ChoiceAnswerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("student_name", mCurrentStuAnswerInfo.getStuName());
        // The student id is narrowed with an int cast, the same way changeStu and the same-screen
        // jump pass it.
        bundle.putInt("student_id", (int) mCurrentStuAnswerInfo.getStuUserId());  //传学生id
        bundle.putString("taskId", mTaskId);  //传任务id
        bundle.putInt("type_tea_all_or_single_answer", 2);  //传单个学生或者全部学生的作答情况
        bundle.putBoolean("is_synchronouing", false);  //是否是同屏状态,这个是单个学生的,所以为false
        bundle.putBoolean("user_role", true);
        mChoiceAnswerFragment.setArguments(bundle);
        transaction.add(R.id.choice_single_content_fl, mChoiceAnswerFragment);
        transaction.commit();
    }

    @Override
    protected void onResume () {
        super.onResume();
    }

    //获取已经提交和没有提交的学生列表
    @Override
    public void onMsgEvent(String msgKey, Object msgData) {
        super.onMsgEvent(msgKey, msgData);
        // The order matters. The list is sorted before the current student is located, because
        // sorting moves entries, and the arrows can only be set once the position is known.
        if ("choice_student_send_student_finish_basic_info".equals(msgKey)) {//已经提交的学生列表
            mFinishStuList = (ArrayList<StudentAnswerInfo>) msgData;
            sortByType();
            initCurrentPosition();
            initIndexView(mCurrentPosition);
        } else if ("choice_student_send_student_un_finish_info".equals(msgKey)) {//未提交的学生列表
            // This list is only stored and handed to the student-list dialog; it never drives
            // navigation.
            mUnFinishStuListInfo = (ArrayList<StudentAnswerInfo>) msgData;
        } else if ("choice_student_class_name".equals(msgKey)) {//填充班级信息
            String className = (String) msgData;
            if (!TextUtils.isEmpty(className)) {
                mClassName.setVisibility(View.VISIBLE);
                mClassName.setText(className);
            }
        }
    }

    //初始化当前所在位置
    private void initCurrentPosition() {
        // Matches on the student id. If no entry matches, mCurrentPosition keeps its previous
        // value, which is 0 on first load.
        for (int i = 0; i < mFinishStuList.size(); i++) {
            if (mFinishStuList.get(i).getStuUserId() == mCurrentStuAnswerInfo.getStuUserId()) {
                mCurrentPosition = i;
                break;
            }
        }
    }

    //根据当前位置更新前后切换按钮的状态
    private void initIndexView(final int position) {
        // Substitutes an empty list so the size checks below work when the method runs before the
        // finished list has arrived, for example from setTitleData.
        if (mFinishStuList == null) {
            mFinishStuList = new ArrayList<>();
        }
        // Example: with 3 students, position 0 hides previous, position 2 hides next, and position
        // 1 shows both. With a single student at position 0, both arrows are hidden.
        if (position == 0) {//为零时  前置隐藏并禁用
            mBackBeforeIv.setClickable(false);
            mBackBeforeIv.setVisibility(View.INVISIBLE);
            if (mFinishStuList.size() == 1) {
                mBackLastIv.setVisibility(View.INVISIBLE);
                mBackLastIv.setClickable(false);
            } else {
                mBackLastIv.setVisibility(View.VISIBLE);
                mBackLastIv.setClickable(true);
            }
        } else if (position == mFinishStuList.size() - 1) {//为最后一个时  后置隐藏并禁用
            mBackBeforeIv.setVisibility(View.VISIBLE);
            mBackBeforeIv.setClickable(true);
            mBackLastIv.setClickable(false);
            mBackLastIv.setVisibility(View.INVISIBLE);
        } else {//位于中间时  均允许使用
            mBackBeforeIv.setVisibility(View.VISIBLE);
            mBackLastIv.setVisibility(View.VISIBLE);
            mBackBeforeIv.setClickable(true);
            mBackLastIv.setClickable(true);
        }
    }

    //初始化控件
    private void findView() {
        mShowTimeAndScoreTv = generateFindViewById(R.id.show_time_and_score_tv);
        mBackIv = generateFindViewById(R.id.choice_check_back_tv);
        mGoHomeIv = generateFindViewById(R.id.choice_go_home_tv);
        mTitleTv = generateFindViewById(R.id.choice_check_title_tv);
        mClassName = generateFindViewById(R.id.choice_check_classname);
        mSetAnswerTv = generateFindViewById(R.id.choice_check_set_answer_tv);
        mSameScreenRl = generateFindViewById(R.id.same_screen_dialog_top_rl);
        mSameScreenRl.setOnClickListener(this);
        mStudentIv = generateFindViewById(R.id.completion_check_student_list_tv);
        // All icons are built through OneDrawableUnits and then set on the views, rather than
        // coming from the layout.
        Drawable drawable = OneDrawableUnits.getInstance().createDrawable(R.drawable.search_student_name);
        mStudentIv.setImageDrawable(drawable);
        //返回按钮(返回上一页)
        Drawable mBackImageViewBD = OneDrawableUnits.getInstance().createDrawable(R.mipmap.comm_blackback_icon);
        mBackIv.setImageDrawable(mBackImageViewBD);
        Drawable mGoHomeImageViewBD = OneDrawableUnits.getInstance().createDrawable(R.mipmap.choice_go_desktop);
        mGoHomeIv.setImageDrawable(mGoHomeImageViewBD);

        mBackBeforeIv = generateFindViewById(R.id.back_before_iv);
        mBackLastIv = generateFindViewById(R.id.back_last_iv);

        Drawable mBeforeDrawable = OneDrawableUnits.getInstance().createDrawable(R.drawable.common_left_button_icon);
        Drawable mLastDrawable = OneDrawableUnits.getInstance().createDrawable(R.drawable.common_right_button_icon);
        mBackBeforeIv.setImageDrawable(mBeforeDrawable);
        mBackLastIv.setImageDrawable(mLastDrawable);

        mBackBeforeIv.setOnClickListener(this);
        mBackLastIv.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
        mGoHomeIv.setOnClickListener(this);
        mSetAnswerTv.setOnClickListener(this);
        mStudentIv.setOnClickListener(this);
        // Shows the plain name at first; setTitleData later swaps in a formatted title.
        String stuName = mCurrentStuAnswerInfo.getStuName();
        if (!TextUtils.isEmpty(stuName)) {
            mTitleTv.setText(stuName);
        }
    }

    /**
     * A null or empty name clears the title instead of leaving the previous student's name
     * visible.
     */
    public void showStudentName(String stuName) {
        mTitleTv.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(stuName)) {
            mTitleTv.setText(stuName);
        } else {
            mTitleTv.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are dropped for every button, back and home included.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return;
        }
        // The position is not range-checked here. Staying in bounds depends on initIndexView
        // making the edge arrow unclickable.
        if (v == mBackBeforeIv) {//前一个 需要判断网络
            if (getHasNoNetWorkStatus()) {
                return;
            }
            mCurrentPosition -= 1;
            setSelectedIndex();
        } else if (v == mBackLastIv) {//后一个 需要判断网络
            if (getHasNoNetWorkStatus()) {
                return;
            }
            mCurrentPosition += 1;
            setSelectedIndex();
        } else if (v == mBackIv) {//返回
            finish();
        } else if (v == mGoHomeIv) {//回到首页
            // Broadcasts the go-home request before finishing, so whoever listens for that key can
            // react.
            ContextMessage.sendMsg("go_home_page_from_choice_chart", "");
            finish();
        } else if (v == mSetAnswerTv) {//快捷设置答案版面
            if (getHasNoNetWorkStatus()) {
                return;
            }
            mChoiceAnswerFragment.setChangeAnswerState();
        } else if (v == mSameScreenRl) {//同屏
            if (getHasNoNetWorkStatus()) {
                return;
            }
            // Uses the current student and whatever class name text is shown, which is empty if no
            // class-name message has arrived.
            String stuName = mCurrentStuAnswerInfo.getStuName();
            int stuId = (int) mCurrentStuAnswerInfo.getStuUserId();
            String className = mClassName.getText().toString();
            //跳转到单人同屏
            SynchronousManager.getInstance().
                    choiceSingle2Syn(this, mTaskId, stuName, className, stuId);
        } else if (v == mStudentIv) {
            // ArrayList.clone gives the dialog its own list, but the StudentAnswerInfo entries
            // inside it are still shared with mFinishStuList.
            ArrayList<StudentAnswerInfo> finishList = (ArrayList<StudentAnswerInfo>) mFinishStuList.clone();
            showStudentListDialog(mUnFinishStuListInfo, finishList);
        }
    }

    //设置当前选中下标
    public void setSelectedIndex() {
        // The arrows are updated before the student's data is reloaded.
        initIndexView(mCurrentPosition);
        changeStu(mCurrentPosition);
    }

    /**
     * 变更当前数据
     *
     * @param position 当前选中的下标
     */
    private void changeStu(int position) {
        // The position must be valid for mFinishStuList, or get throws.
        mCurrentStuAnswerInfo = mFinishStuList.get(position);
        String stuName = mCurrentStuAnswerInfo.getStuName();
        showStudentName(stuName);
        mChoiceAnswerFragment.getSingleStuAnswer((int) mCurrentStuAnswerInfo.getStuUserId());
    }

    private void showStudentListDialog(final ArrayList<StudentAnswerInfo> unSubmitList, final ArrayList<StudentAnswerInfo> submitList) {
        try {
            // Uses the fragment manager of the activity AppManager reports as current. Any earlier
            // dialog with the same tag is removed first, so two dialogs do not stack.
            FragmentManager fragmentManager = AppManager.getAppManager().currentActivity()
                    .getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag("StudentListDialogFragment");
            if (fragment != null) {
                fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
            final StudentListDialogFragment studentListDialogFragment = StudentListDialogFragment.newInstance(2, 1);
            // On a pick, the list is re-sorted with the sort the dialog chose, which rewrites each
            // entry's index. Because the clone shares entries, a submitted student handed back
            // from it reports its place in the re-sorted list through getIndex.
            studentListDialogFragment.setOnItemClickListener((studentInfo, type, position) -> {
                sortType = studentListDialogFragment.getSortType();
                sortByType();
                studentListDialogFragment.dismiss();
                mCurrentPosition = studentInfo.getIndex();
                setSelectedIndex();
            });
            if (!studentListDialogFragment.isAdded()) {
                studentListDialogFragment.setType(2)
                        .setUnSubmitList(unSubmitList)
                        .setSubmitList(submitList);
                // commitAllowingStateLoss lets the dialog be added even after the activity's state
                // has been saved, where commit would throw.
                fragmentManager.beginTransaction().add(studentListDialogFragment, "StudentListDialogFragment").commitAllowingStateLoss();
            }
        } catch (Exception e) {
            // Any failure is only printed, and no dialog appears.
            e.printStackTrace();
        }
    }

    @Override
    public ChoiceStudentAnswerPresenter initPresenter() {
        return new ChoiceStudentAnswerPresenter();
    }

    @Override
    protected void netWorkChange(boolean hasNetWork, int errorCode) {

    }

    /**
     * 设置标题
     *
     * @param contentPage 设置答案按钮的文字
     * @param isShowSet   true为答案设置 false为作答页面
     */
    public void setTitleData(String contentPage, boolean isShowSet) {
        // The header uses different string resources in set mode and answer mode, each filled with
        // the student's name. It is skipped when there is no current student.
        if (mCurrentStuAnswerInfo != null) {
            String stuName;
            if (isShowSet) {
                stuName = getString(R.string.choice_set_student_answer, mCurrentStuAnswerInfo.getStuName());
            } else {
                stuName = getString(R.string.choice_student_answer, mCurrentStuAnswerInfo.getStuName());
            }
            mTitleTv.setText(stuName);
        }
        mSetAnswerTv.setText(contentPage);
        // Set mode hides navigation, same-screen and the student list, and marks the set-answer
        // button as selected.
        if (isShowSet) {
            mBackBeforeIv.setVisibility(View.INVISIBLE);
            mBackLastIv.setVisibility(View.INVISIBLE);
            mBackBeforeIv.setClickable(false);
            mBackLastIv.setClickable(false);
            mSameScreenRl.setVisibility(View.GONE);
            mSetAnswerTv.setSelected(true);
            mStudentIv.setVisibility(View.INVISIBLE);
        } else {
            mBackBeforeIv.setVisibility(View.VISIBLE);
            mBackLastIv.setVisibility(View.VISIBLE);
            mBackBeforeIv.setClickable(true);
            mBackLastIv.setClickable(true);
            // The arrows are made visible first, and then initIndexView hides whichever edge arrow
            // the current position calls for.
            initIndexView(mCurrentPosition);
            if (!mFromPrepareDeskTop) {//不是来自备课桌面时显示同屏按钮和学生列表按钮
                mSameScreenRl.setVisibility(View.VISIBLE);
                mStudentIv.setVisibility(View.VISIBLE);
            }
            mSetAnswerTv.setSelected(false);
        }
    }

    /**
     * 设置返回结果并关闭页面
     */
    public void backChoiceAnswerActivity() {
        // Result code 101 is returned so the caller can tell this exit apart from a plain back
        // press, which sets no result.
        setResult(101);
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Both zero hides the label. Example: points 5 with time 10 gives "每题5分" plus a newline and
     * "限时10分钟". Time 10 with points 0 gives text that starts with that newline.
     */
    public void showTimeAndPoints(int timeWithLimit, int pointPerProblem) {
        if (timeWithLimit == 0 && pointPerProblem == 0) {
            mShowTimeAndScoreTv.setVisibility(View.GONE);
        } else {
            String text = "";
            if (pointPerProblem != 0) {
                text = String.format(Locale.getDefault(), "每题%d分", pointPerProblem);
            }
            if (timeWithLimit != 0) {
                text = text + String.format(Locale.getDefault(), "\n限时%d分钟", timeWithLimit);
            }
            mShowTimeAndScoreTv.setVisibility(View.VISIBLE);
            mShowTimeAndScoreTv.setText(text);
        }
    }

    private void sortByType() {
        if (sortType == 0) {
            //升序     兼容了没有提交时间的
            Collections.sort(mFinishStuList, (a, b) -> {
                // Null entries compare as equal, so they stay where the sort leaves them.
                if (a == null || b == null) {
                    return 0;
                }
                if (a.getTime() == 0 && b.getTime() == 0) {
                    return 0;
                }
                // Example: a with time 0 and b with time 500 returns -1, so a is placed before b.
                // Both nonzero are compared numerically.
                if (b.getTime() == 0) {
                    return 1;
                } else if (a.getTime() == 0) {
                    return -1;
                } else {
                    long aTime = a.getTime();
                    long bTime = b.getTime();
                    return aTime < bTime ? -1 : (aTime == bTime ? 0 : 1);
                }
            });
        } else {
            //分数由高到低
            Collections.sort(mFinishStuList, (a, b) -> {
                if (a == null || b == null) {
                    return 0;
                }
                // The arguments are swapped to sort descending, so a score of 90 comes before 80.
                return Integer.compare(b.getStuScore(), a.getStuScore());
            });
        }
        //设置下标值
        for (int i = 0; i < mFinishStuList.size(); i++) {
            mFinishStuList.get(i).setIndex(i);
        }
    }
}
