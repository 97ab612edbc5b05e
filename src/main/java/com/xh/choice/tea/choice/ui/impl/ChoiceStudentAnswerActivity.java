/*
 * Shows one student's answers to a choice task inside a ChoiceAnswerFragment and lets the teacher
 * step through the task's students in ranked order. The order is the list of student ids returned
 * by WorkListHelper.getRankList for the task id and sort value. mCurrentPosition is a 1-based
 * index into that list, and initCurrentPosition resets it after every change. Previous and next
 * clicks and picks from the student list dialog all end in changeStu, which updates the shared
 * StudentAnswer and the title, then asks the fragment to load that student's answers. The public
 * methods setTitleData, showTimeAndPoints, showStudentName and backChoiceAnswerActivity update the
 * header and buttons or close the screen from outside, and a "choice_student_class_name" message
 * supplies the class name that startSyn passes on.
 */
package com.xh.choice.tea.choice.ui.impl;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.db.Student;
import com.xh.business_module.dbhelper.StudentDaoHelper;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.choice.ChooseBridgeManager;
import com.xh.choice.tea.choice.presenter.impl.ChoiceStudentAnswerPresenter;
import com.xh.choice.tea.choice.ui.IChoiceStudentAnswerView;
import com.xh.choose_module.R;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.ScreenConfig;
import com.xh.common.bean.StudentAnswer;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.SdCardFreeSpaceDialog;
import com.xh.common.helper.WorkListHelper;
import com.xh.common.log.LLog;
import com.xh.common.manager.PopupWindowManager;
import com.xh.common.manager.SDCardFreeSpaceManager;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.widget.CommentView;
import com.xh.common.widget.WorkListDialogFragment;
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.view.ToastUtil;
import com.xh.xhcore.common.base.IBaseView;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ChoiceStudentAnswerActivity extends BaseActivity<IChoiceStudentAnswerView, ChoiceStudentAnswerPresenter> implements View.OnClickListener, IBaseView {
    private ChoiceAnswerFragment mChoiceAnswerFragment;
    private CommentView mSameScreenRl;
    private TextView mSetAnswerTv;
    /**
     * 1-based position of the shown student in rankList; it keeps its old value when the student
     * id is not found there.
     */
    private int mCurrentPosition = 1;
    private PopupWindowManager mPopupWindowManager;
    private StudentAnswer mCurrentStuAnswerInfo;
    /**
     * Student ids in display order for mTaskId and sort. It may be null if WorkListHelper returns
     * null, which initCurrentPosition and changeStu both check.
     */
    private List<Integer> rankList = new ArrayList<>();
    /**
     * Number of entries in rankList, or 0 when it is null, recomputed by initCurrentPosition; it
     * is the upper bound used by the next button.
     */
    private int topicNum = 0;
    private TextView mTitleTv;

    private ImageView mStudentIv;

    private TextView mClassName;

    /**
     * Set from the fromPrepareDeskTop extra; when true, the comment view and student list button
     * stay hidden, even when setTitleData shows the other controls.
     */
    private boolean mFromPrepareDeskTop;

    @Override
    public int getLayoutResId() {
        // The screen layout adds a switch_layout container and uses different icons, which
        // findView picks to match.
        if (ScreenConfig.isShowWxQrCode()) {
            return R.layout.activity_choice_student_answer_screen;
        }
        return R.layout.activity_choice_student_answer;
    }

    /**
     * Ordering key for WorkListHelper.getRankList. It starts from the "sort" extra, defaulting to
     * 1, is replaced by the dialog's sort when a student is picked from the list, and is forwarded
     * in startSyn.
     */
    private int sort;

    private ImageView mBackBeforeIv;
    private ImageView mBackLastIv;
    private ImageView mGoHomeIv;
    private ImageView mBackIv;
    /**
     * Only looked up when isShowWxQrCode is true, so otherwise it stays null; setTitleData checks
     * for that.
     */
    private LinearLayout switchLayout;

    private TextView mShowTimeAndScoreTv;

    private String mTaskId;

    @Override
    public void initView() {
        Intent intent = getIntent();
        mTaskId = intent.getStringExtra("taskId");
        mFromPrepareDeskTop = intent.getBooleanExtra("fromPrepareDeskTop", false);
        // The StudentAnswer extra is required: findView, addFragment and initCurrentPosition all
        // read it without a null check.
        mCurrentStuAnswerInfo = intent.getParcelableExtra("student_choice_basic_info");
        sort = intent.getIntExtra("sort", 1);
        rankList = WorkListHelper.getRankList(mTaskId, sort);

        // Extras are read first because findView puts the student name in the title and
        // addFragment passes the name and id to the fragment.
        findView();
        addFragment();
        // Runs after findView so it overrides the visibility findView set for the comment view.
        if (mFromPrepareDeskTop) {
            mSameScreenRl.setVisibility(View.GONE);
            mStudentIv.setVisibility(View.GONE);
        }
        // Only places mCurrentPosition on the opening student; nothing is reloaded because the
        // fragment already received the id in its arguments.
        initCurrentPosition(mCurrentStuAnswerInfo.getStuId());
    }

    private void addFragment() {
        // The fragment is given the student, task and fixed mode flags through its arguments and
        // is added to choice_single_content_fl; it is kept so later clicks can call into it.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        mChoiceAnswerFragment = new ChoiceAnswerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("student_name", mCurrentStuAnswerInfo.getStuName());
        bundle.putInt("student_id", mCurrentStuAnswerInfo.getStuId());
        bundle.putString("taskId", mTaskId);
        bundle.putInt("type_tea_all_or_single_answer", 2);
        bundle.putBoolean("is_synchronouing", false);
        bundle.putBoolean("user_role", true);
        mChoiceAnswerFragment.setArguments(bundle);
        fragmentTransaction.add(R.id.choice_single_content_fl, mChoiceAnswerFragment);
        fragmentTransaction.commit();

    }

    @Override
    protected void netWorkChange(boolean netWorkState, int connectionType) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onMsgEvent(String action, Object args) {
        super.onMsgEvent(action, args);

        // The class name only arrives through this message, and an empty value leaves the view
        // unchanged. startSyn reads the text back from this view.
        if ("choice_student_class_name".equals(action)) {
            String className = (String) args;
            if (!TextUtils.isEmpty(className)) {
                mClassName.setVisibility(View.VISIBLE);
                mClassName.setText(className);
            }
        }
    }

    private void initCurrentPosition(int stuId) {
        // Also refreshes topicNum, so callers that replace rankList get a matching bound.
        topicNum = rankList == null ? 0 : rankList.size();
        for (int i = 0; i < topicNum; i++) {
            // The Integer element unboxes to int, so ids compare by value. Example: rankList [12,
            // 7, 30] and stuId 7 give topicNum 3 and mCurrentPosition 2.
            if (rankList.get(i) == stuId) {
                mCurrentPosition = i + 1;
                break;
            }
        }
    }

    private void initIndexView(int currentPosition) {
        if (rankList == null) {
            rankList = new ArrayList<>();
        }
        if (currentPosition == 0) {
            mBackBeforeIv.setClickable(false);
            mBackBeforeIv.setAlpha(0.7f);
            if (rankList.size() == 1) {
                mBackBeforeIv.setAlpha(0.7f);
                mBackLastIv.setClickable(false);
            } else {
                mBackLastIv.setAlpha(1.0f);
                mBackLastIv.setClickable(true);
            }
        } else if (currentPosition == rankList.size() - 1) {
            mBackBeforeIv.setAlpha(1.0f);
            mBackBeforeIv.setClickable(true);
            mBackLastIv.setClickable(false);
            mBackLastIv.setAlpha(0.7f);
        } else {
            mBackBeforeIv.setAlpha(1.0f);
            mBackLastIv.setAlpha(1.0f);
            mBackBeforeIv.setClickable(true);
            mBackLastIv.setClickable(true);
        }
    }

    private void findView() {
        mShowTimeAndScoreTv = (TextView) generateFindViewById(R.id.show_time_and_score_tv);
        mBackIv = (ImageView) generateFindViewById(R.id.choice_check_back_tv);
        mGoHomeIv = (ImageView) generateFindViewById(R.id.choice_go_home_tv);
        mTitleTv = (TextView) generateFindViewById(R.id.choice_check_title_tv);
        mClassName = (TextView) generateFindViewById(R.id.choice_check_classname);
        mSetAnswerTv = (TextView) generateFindViewById(R.id.choice_check_set_answer_tv);
        mSameScreenRl = (CommentView) generateFindViewById(R.id.comment_view);
        mSameScreenRl.setOnClickListener(this);
        //未上课时隐藏投屏
        if (!UpClassStateHelper.isUpClass()) {
            mSameScreenRl.setVisibility(View.GONE);
        }

        mStudentIv = (ImageView) generateFindViewById(R.id.completion_check_student_list_tv);
        Drawable studentNameDrawable = OneDrawableUnits.getInstance().createDrawable(R.drawable.search_student_name);
        mStudentIv.setImageDrawable(studentNameDrawable);
        mGoHomeIv.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.choice_go_desktop));
        mBackBeforeIv = (ImageView) generateFindViewById(R.id.back_before_iv);
        mBackLastIv = (ImageView) generateFindViewById(R.id.back_last_iv);
        // Only the screen layout shows the switch layout and uses the "_screen" arrow icons; the
        // other layout uses the grey arrows and black back icon.
        if (ScreenConfig.isShowWxQrCode()) {
            switchLayout = (LinearLayout) generateFindViewById(R.id.switch_layout);
            switchLayout.setVisibility(View.VISIBLE);
            mBackIv.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.ic_tool_back));
            mBackBeforeIv.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.last_question_grey_screen));
            mBackLastIv.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.next_question_grey_screen));
        } else {
            mBackIv.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.comm_blackback_icon));
            mBackBeforeIv.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.last_question_grey));
            mBackLastIv.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.next_question_grey));
        }
        mBackBeforeIv.setOnClickListener(this);
        mBackLastIv.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
        mGoHomeIv.setOnClickListener(this);
        mSetAnswerTv.setOnClickListener(this);
        mStudentIv.setOnClickListener(this);
        // For the assistant role, marking and the comment view are hidden regardless of class
        // state.
        if (RoleJudgmentHelper.getInstance().isAssistant()) {
            mSetAnswerTv.setVisibility(View.GONE);
            mSameScreenRl.setVisibility(View.GONE);
        }
        // Title starts as the name from the intent; an empty name leaves the layout's text.
        String stuName = mCurrentStuAnswerInfo.getStuName();
        if (!TextUtils.isEmpty(stuName)) {
            mTitleTv.setText(stuName);
        }
    }


    /**
     * 显示学生名字
     *
     * @param studentName
     */
    public void showStudentName(String studentName) {
        // An empty or null name clears the title instead of keeping the previous student's name.
        mTitleTv.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(studentName)) {
            mTitleTv.setText(studentName);
        } else {
            mTitleTv.setText("");
        }
    }

    @Override
    public void onClick(View view) {
        // Fast repeated clicks are dropped. Every early return still reports the click to
        // SensorsDataAutoTrackHelper, as the last line does for the normal path.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        if (view == mBackBeforeIv) {
            // Without a network, navigation, marking and same-screen clicks do nothing.
            if (getHasNoNetWorkStatus()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // Bounds are 1 and topicNum. With three students, previous at position 1 and next at
            // position 3 only show a toast.
            if (mCurrentPosition > 1) {
                mCurrentPosition--;
                setSelectedIndex();
            } else {
                ToastUtil.showShort(this, "当前学生已经是第一个了");
            }

            //  下一个学生
        } else if (view == mBackLastIv) {
            if (getHasNoNetWorkStatus()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            if (mCurrentPosition < topicNum) {
                mCurrentPosition++;
                setSelectedIndex();
            } else {
                ToastUtil.showShort(this, "当前学生已经是最后一个了");
            }
            //返回作答列表
        } else if (view == mBackIv) {
            finish();
            //回到桌面
        } else if (view == mGoHomeIv) {
            // The message is sent before finishing so the receiver can move to the home page.
            ContextMessage.sendMsg("go_home_page_from_choice_chart", "");
            finish();
        } else if (view == mSetAnswerTv) { //简易判卷
            if (getHasNoNetWorkStatus()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // The fragment toggles its marking state.
            mChoiceAnswerFragment.setChangeAnswerState();

        } else if (view == mSameScreenRl) {
            if (getHasNoNetWorkStatus()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // If the free-space check returns true, sync starts at once. Otherwise it only starts
            // through onSecondClick, which first sets the screen record type to 0; onFirstClick
            // does nothing.
            if (SDCardFreeSpaceManager.getInstance().upClassOrCommentBeforeCheck(1, new SdCardFreeSpaceDialog.OnFreeSpaceListener() {
                @Override
                public void onFirstClick(int openType) {

                }

                @Override
                public void onSecondClick(int openType) {
                    ScreenRecordManager.getInstance().setRecordType(0);
                    startSyn();
                }
            })) {
                startSyn();
            }

        } else if (view == mStudentIv) {
            showStudentListDialog();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 通知中台开始同屏
     */
    private void startSyn() {
        // Passes the current student, task and sort, plus the class name shown in the header, to
        // the bridge observer, which starts the sync activity. The class name is an empty string
        // when no message has set it. synchronousType, is_comment and RAW_TYPE are fixed values
        // for this screen.
        String studentName = mCurrentStuAnswerInfo.getStuName();
        int stuId = mCurrentStuAnswerInfo.getStuId();
        String studentClassName = mClassName.getText().toString();
        String className = TextUtils.isEmpty(studentClassName) ? "" : studentClassName;
        Intent intent = new Intent();
        intent.putExtra("synchronousType", 4);
        intent.putExtra("taskId", mTaskId);
        intent.putExtra("sort", sort);
        intent.putExtra("student_class_name", className);
        intent.putExtra("student_id", stuId);
        intent.putExtra("student_name", studentName);
        intent.putExtra("is_comment", true);
        intent.putExtra("RAW_TYPE", 5);
        ChooseBridgeManager.getInstance().getChooseBridgeObserver().startSyncActivity(intent);
    }

    //切换学生
    public void setSelectedIndex() {
        // Loads the student at mCurrentPosition; callers change the position first.
        changeStu(mCurrentPosition);
    }

    private void changeStu(int position) {
        LogUtils.e("cb", "currentpos:" + position);
        // position is 1-based, hence position - 1. Example: position 3 with rankList [12, 7, 30]
        // loads id 30. If no Student row is found, the id still changes but the title and the
        // stored name keep the previous student's name.
        if (rankList != null && rankList.size() > position - 1) {
            int stuId = rankList.get(position - 1);
            mCurrentStuAnswerInfo.setStuId(stuId);
            Student student = StudentDaoHelper.getInstance().queryStudentByStudentId(stuId);
            if(null != student) {
                showStudentName(student.getUserName());
                mCurrentStuAnswerInfo.setStuName(student.getUserName());
            }
            mChoiceAnswerFragment.getSingleStuAnswer(mCurrentStuAnswerInfo.getStuId());
        }
        // Recomputes topicNum and the position from the id now held, so both match a rankList that
        // the dialog may have replaced.
        initCurrentPosition(mCurrentStuAnswerInfo.getStuId());
    }

    /**
     * 显示学生列表
     */
    private void showStudentListDialog() {
        try {
            // Uses the fragment manager of the activity AppManager reports as current, not
            // necessarily this one.
            FragmentManager fm = AppManager.getAppManager().currentActivity().getSupportFragmentManager();
            Fragment fragment = fm.findFragmentByTag("StudentListDialogFragment");
            if (fragment != null) {
                // Removes any earlier dialog under the same tag so only one list is shown.
                // commitAllowingStateLoss lets this run even after state has been saved.
                fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
            }

            WorkListDialogFragment studentListDialog = WorkListDialogFragment.newInstance(2, 1, mTaskId);
            studentListDialog.setSingle(true);
            // On a pick, the dialog's sort replaces this screen's sort and rankList, then the
            // chosen id is located and loaded. initCurrentPosition must run before
            // setSelectedIndex, or the old position would be loaded from the new list.
            studentListDialog.setOnItemClickListener((mStuInfo, id, clickType) -> {
                sort = studentListDialog.getSort();
                rankList = WorkListHelper.getRankList(mTaskId, studentListDialog.getSort());
                LLog.d("xhhyj", "rankListSize:" + rankList.size());
                studentListDialog.dismissAllowingStateLoss();
                initCurrentPosition(mStuInfo.getStuId());
                setSelectedIndex();
            });
            if (!studentListDialog.isAdded()) {
                studentListDialog.setType(2);
                fm.beginTransaction().add(studentListDialog, "StudentListDialogFragment").commitAllowingStateLoss();
            }
        } catch (Exception e) {
            // Any exception while building or showing the dialog is only printed, and the screen
            // stays as it was.
            e.printStackTrace();
        }
    }

    @Override
    public ChoiceStudentAnswerPresenter initPresenter() {
        return new ChoiceStudentAnswerPresenter();
    }

    public void setTitleData(String buttonText, String singleStudentTopicId, boolean isCompleteChoiceWork) {
        // The title gets the topic text here, replacing the student name set by findView or
        // changeStu.
        mTitleTv.setText(singleStudentTopicId);
        mSetAnswerTv.setText(buttonText);
        // For a completed choice task, navigation, the comment view, the student list button and
        // the switch layout are hidden, and the marking button is shown as selected.
        if (isCompleteChoiceWork) {
            //隐藏左右切换按钮
            mBackBeforeIv.setVisibility(View.GONE);
            mBackLastIv.setVisibility(View.GONE);
            mBackBeforeIv.setClickable(false);
            mBackLastIv.setClickable(false);
            mSameScreenRl.setVisibility(View.GONE);

            mSetAnswerTv.setSelected(true);
            mStudentIv.setVisibility(View.GONE);
        } else {
            mBackBeforeIv.setVisibility(View.VISIBLE);
            mBackLastIv.setVisibility(View.VISIBLE);
            mBackBeforeIv.setClickable(true);
            mBackLastIv.setClickable(true);
            // Reshowing the comment view and student list button is skipped when opened from the
            // prepare desktop, so they stay hidden as initView left them.
            if (!mFromPrepareDeskTop) {
                mSameScreenRl.setVisibility(View.VISIBLE);
                mStudentIv.setVisibility(View.VISIBLE);
            }
            mSetAnswerTv.setSelected(false);
        }
        if (switchLayout != null) {
            switchLayout.setVisibility(isCompleteChoiceWork ? View.GONE : View.VISIBLE);
        }
    }

    public void backChoiceAnswerActivity() {
        // Result code 101 tells the activity that started this one why it was closed.
        setResult(101);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Finishes directly without calling super.onBackPressed, so back behaves like the back
        // icon.
        finish();
    }

    public void showTimeAndPoints(int minute, int points) {
        // Both zero hide the label. Example: points 2 and minute 10 give the two lines "每题2分" and
        // "限时10分钟"; minute 10 with points 0 gives text that starts with the newline.
        if (minute == 0 && points == 0) {
            mShowTimeAndScoreTv.setVisibility(View.GONE);
        } else {
            String text = "";
            if (points != 0) {
                text = String.format(Locale.getDefault(), "每题%d分", points);
            }
            if (minute != 0) {
                text += String.format(Locale.getDefault(), "\n限时%d分钟", minute);
            }
            mShowTimeAndScoreTv.setVisibility(View.VISIBLE);
            mShowTimeAndScoreTv.setText(text);
        }
    }
}
