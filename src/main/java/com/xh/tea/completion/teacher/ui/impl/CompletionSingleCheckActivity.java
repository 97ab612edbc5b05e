/*
 * Hosts one fill-in-the-blank grading fragment for a single student and lets the teacher step
 * through the students who submitted, using previous and next arrows or a student list dialog.
 * initView reads the task id, sort type, starting student and flags from the intent, adds the
 * fragment, and posts ContextMessage requests whose replies arrive in onMsgEvent. The finished
 * list is sorted by time or by score, and each entry is stamped with its index. mCurrentPosition
 * indexes that list, and every move updates the arrows and asks the fragment to load that
 * student's answers.
 */
package com.xh.tea.completion.teacher.ui.impl;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.business_module.R;
import com.xh.business_module.dbhelper.CompletionAnswerSheetEntityDaoHelper;
import com.xh.business_module.log.CustomLogHelper;
import com.xh.business_module.synchronous.manager.SynchronousManager;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.common.manager.PopupWindowManager;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.widget.StudentListDialogFragment;
import com.xh.tea.completion.teacher.presenter.impl.CompletionSingleCheckPresenter;
import com.xh.tea.completion.teacher.ui.ICompletionSingleCheckView;

import frame.view.alpha.AlphaRelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * 填空单科批阅界面
 *
 */
public class CompletionSingleCheckActivity extends BaseActivity<ICompletionSingleCheckView, CompletionSingleCheckPresenter> implements ICompletionSingleCheckView, View.OnClickListener {

    /**
     * 记录点击坐标
     */
    public static Point point = new Point();
    private final String TAG = CompletionSingleCheckActivity.class.getSimpleName();

    private TextView mSetAnswerTv;
    private TextView mTitleTv;
    private TextView mShowTimeAndScoreTv;

    /**
     * 当前批阅/填写答案
     */
    private CompletionSingleStuCheckFragment mCompletionSingleFragment;

    /**
     * When true, initView hides the same-screen and student-list buttons, and setTitleData keeps
     * them hidden when it leaves answer-setting mode.
     */
    private boolean mFromPrepareDeskTop;

    private String mTaskId;

    private ImageView mBackIv;
    private ImageView mGoHomeIv;
    private ImageView mBackBeforeIv;
    private ImageView mBackLastIv;
    private ImageView mStudentIv;

    /**
     * Null until the finish-info reply arrives. sortByType sorts it in place, and that order is
     * the order mCurrentPosition and the arrows walk.
     */
    private ArrayList<StudentAnswerInfo> mFinishStuList;
    /**
     * Only passed through to the student list dialog as its unsubmitted list.
     */
    private ArrayList<StudentAnswerInfo> mUnFinishList;

    private AlphaRelativeLayout mSameScreenRl;
    private TextView mClassName;
    private PopupWindowManager mPopupWindowManager;
    /**
     * 当前批改的学生信息
     */
    private StudentAnswerInfo mCurrentStuAnswerInfo;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The field is static, so it keeps the last press position in raw screen coordinates for
        // any instance. super is still called so normal touch handling goes on.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            point.x = (int) ev.getRawX();
            point.y = (int) ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_completion_single_check;
    }


    @Override
    public void initView() {
        // The intent must carry "student_choice_basic_info", because findView and addFragment read
        // the student from it right away.
        Intent intent = getIntent();
        mTaskId = intent.getStringExtra("taskId");
        sortType = intent.getIntExtra("sort_type", 0);
        mCurrentStuAnswerInfo = intent.getParcelableExtra("student_choice_basic_info");
        mFromPrepareDeskTop = intent.getBooleanExtra("fromPrepareDeskTop", false);


        boolean isStartRevising = intent.getBooleanExtra("is_start_revising", false);
        // findView runs first because the visibility changes below, and the onMsgEvent branches,
        // use the views it assigns.
        findView();
        addFragment();
        // The replies are handled in onMsgEvent. Until the finish list arrives, mFinishStuList
        // stays null and mCurrentPosition stays 0.
        ContextMessage.sendMsg("completion_student_get_student_finish_info", "");
        ContextMessage.sendMsg("completion_student_get_student_un_finish_info", "");


        if (mFromPrepareDeskTop) {
            mSameScreenRl.setVisibility(View.GONE);
            mStudentIv.setVisibility(View.GONE);
        }

        //说明开始修改了
        if (CompletionAnswerSheetEntityDaoHelper.newInstance().query(mTaskId).getIsStartModify() == 1 || isStartRevising) {
            mSetAnswerTv.setVisibility(View.GONE);
        }

    }

    private void addFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        mCompletionSingleFragment = new CompletionSingleStuCheckFragment();

        Bundle bundle = new Bundle();
        bundle.putString("student_name", mCurrentStuAnswerInfo.getStuName());
        // The long user id is narrowed to int here, and in every other place this file passes an
        // id on.
        bundle.putInt("student_id", (int) mCurrentStuAnswerInfo.getStuUserId());
        bundle.putString("taskId", mTaskId);
        bundle.putBoolean("is_synchronouing", false);
        bundle.putBoolean("user_role", true);
        mCompletionSingleFragment.setArguments(bundle);

        // commit is asynchronous, so the fragment is attached after initView returns.
        transaction.add(R.id.completion_single_content_fl, mCompletionSingleFragment);
        transaction.commit();
    }

    @Override
    public void onMsgEvent(String what, Object param) {
        super.onMsgEvent(what, param);
        // The order matters: sorting stamps the indices, initCurrentPosition searches the sorted
        // list, and initIndexView then sets the arrows for that position.
        if ("completion_student_send_student_finish_info".equals(what)) {
            mFinishStuList = (ArrayList<StudentAnswerInfo>) param;
            //初始化按钮
            sortByType();
            initCurrentPosition();
            initIndexView(mCurrentPosition);
        } else if ("completion_student_send_student_un_finish_info".equals(what)) {
            mUnFinishList = (ArrayList<StudentAnswerInfo>) param;
        } else if ("completion_student_class_name".equals(what)) {
            String className = (String) param;
            // An empty class name leaves the view's visibility as the layout set it.
            if (!TextUtils.isEmpty(className)) {
                mClassName.setVisibility(View.VISIBLE);
                mClassName.setText(className);
            }
        }
    }

    /**
     * A linear search by stuUserId: for ids [7,3,9] and a current id of 9, the position becomes 2.
     * If no id matches, mCurrentPosition keeps its previous value.
     */
    private void initCurrentPosition() {
        for (int i = 0; i < mFinishStuList.size(); i++) {
            if (mFinishStuList.get(i).getStuUserId() == mCurrentStuAnswerInfo.getStuUserId()) {
                mCurrentPosition = i;
                break;
            }
        }
    }

    private void findView() {
        mShowTimeAndScoreTv = (TextView) generateFindViewById(R.id.show_time_and_score_tv);
        mBackIv = (ImageView) generateFindViewById(R.id.choice_check_back_tv);
        mGoHomeIv = (ImageView) generateFindViewById(R.id.choice_go_home_tv);

        mTitleTv = (TextView) generateFindViewById(R.id.choice_check_title_tv);

        mClassName = (TextView) generateFindViewById(R.id.choice_check_classname);

        mSetAnswerTv = (TextView) generateFindViewById(R.id.choice_check_set_answer_tv);
        mSameScreenRl = (AlphaRelativeLayout) generateFindViewById(R.id.same_screen_dialog_top_rl);
        mSameScreenRl.setOnClickListener(this);

        mStudentIv = (ImageView) generateFindViewById(R.id.completion_check_student_list_tv);

        Drawable studentDrawable = OneDrawableUnits.getInstance().createDrawable(R.drawable.search_student_name);
        mStudentIv.setImageDrawable(studentDrawable);

        mBackBeforeIv = (ImageView) generateFindViewById(R.id.back_before_iv);
        mBackLastIv = (ImageView) generateFindViewById(R.id.back_last_iv);

        mBackBeforeIv.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.common_left_button_icon));
        mBackLastIv.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.common_right_button_icon));

        mBackIv.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.comm_blackback_icon));
        mGoHomeIv.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.choice_go_desktop));


        mBackIv.setOnClickListener(this);
        mGoHomeIv.setOnClickListener(this);
        mSetAnswerTv.setOnClickListener(this);
        mStudentIv.setOnClickListener(this);
        mBackBeforeIv.setOnClickListener(this);
        mBackLastIv.setOnClickListener(this);

        // A blank name leaves the title text from the layout.
        String stuName = mCurrentStuAnswerInfo.getStuName();
        if (!TextUtils.isEmpty(stuName)) {
            mTitleTv.setText(stuName);
        }
    }

    /**
     * A null or empty name clears the title instead of keeping the previous student's name.
     */
    public void showStudentName(String stuName) {
        mTitleTv.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(stuName)) {
            mTitleTv.setText(stuName);
        } else {
            mTitleTv.setText("");
        }
    }

    /**
     * Hides and disables any arrow that would step out of the list. With 3 students: at 0 only
     * next is shown, at 2 only previous is shown, at 1 both are shown. With a single student at 0,
     * both are hidden. A null list is first replaced by an empty one so the size checks can run.
     */
    private void initIndexView(int currentPosition) {
        if (mFinishStuList == null) {
            mFinishStuList = new ArrayList<>();
        }

        if (currentPosition == 0) {
            mBackBeforeIv.setClickable(false);
            mBackBeforeIv.setVisibility(View.INVISIBLE);
            if (mFinishStuList.size() == 1) {
                mBackLastIv.setVisibility(View.INVISIBLE);
                mBackLastIv.setClickable(false);
            } else {
                mBackLastIv.setVisibility(View.VISIBLE);
                mBackLastIv.setClickable(true);
            }
        } else if (currentPosition == mFinishStuList.size() - 1) {
            mBackBeforeIv.setVisibility(View.VISIBLE);
            mBackBeforeIv.setClickable(true);
            mBackLastIv.setClickable(false);
            mBackLastIv.setVisibility(View.INVISIBLE);
        } else {
            mBackBeforeIv.setVisibility(View.VISIBLE);
            mBackLastIv.setVisibility(View.VISIBLE);
            mBackBeforeIv.setClickable(true);
            mBackLastIv.setClickable(true);
        }
    }

    @Override
    protected void onDestroy() {
        // The keyboard is hidden before super.onDestroy runs.
        hideSoftKeyboard();
        super.onDestroy();
    }

    /**
     * Connectivity changes are ignored here. Each action in onClick checks getHasNoNetWorkStatus
     * on its own.
     */
    @Override
    protected void netWorkChange(boolean isConnected, int type) {

    }


    /**
     * Index into mFinishStuList. It is set by the arrows, by initCurrentPosition and by the
     * dialog.
     */
    private int mCurrentPosition = 0;

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are dropped before any branch runs.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return;
        }

        if (v == mBackBeforeIv) {
            if (getHasNoNetWorkStatus()) return;
            // Stepping by one stays in range only because initIndexView has made the end arrows
            // unclickable.
            mCurrentPosition--;

            setSelectedIndex();

        } else if (v == mBackLastIv) {
            if (getHasNoNetWorkStatus()) return;
            mCurrentPosition++;

            setSelectedIndex();
        } else if (v == mBackIv) {
            hideSoftKeyboard();
            finish();
        } else if (v == mGoHomeIv) {
            // The home request is broadcast before this screen closes.
            ContextMessage.sendMsg("go_home_page_from_choice_chart", "");
            finish();
        } else if (v == mSetAnswerTv) {
            if (getHasNoNetWorkStatus()) return;
            mCompletionSingleFragment.setChangeAnswerState();
        } else if (v == mSameScreenRl) {
            if (getHasNoNetWorkStatus()) return;
            // Sends the current student, its int id and the class name shown on screen to
            // SynchronousManager.
            String stuName = mCurrentStuAnswerInfo.getStuName();
            int stuUserId = (int) mCurrentStuAnswerInfo.getStuUserId();
            String className = mClassName.getText().toString();

            SynchronousManager.getInstance().completionSingle2Syn(this, mTaskId, stuName, className, stuUserId);
        } else if (v == mStudentIv) {
            if (getHasNoNetWorkStatus()) return;
            // ArrayList.clone is shallow. The dialog gets its own list object, but the
            // StudentAnswerInfo elements are shared with mFinishStuList.
            ArrayList<StudentAnswerInfo> clone = (ArrayList<StudentAnswerInfo>) mFinishStuList.clone();
            showStudentListDialog(mUnFinishList, clone);
        }
    }

    /**
     * The arrows are refreshed first, then the student at mCurrentPosition is loaded.
     */
    public void setSelectedIndex() {
        initIndexView(mCurrentPosition);
        //更换阅卷界面
        changeStu(mCurrentPosition);
    }

    /**
     * Replaces the current student, updates the title, and has the fragment load that student's
     * local answers by int id.
     */
    private void changeStu(int currentPosition) {
        mCurrentStuAnswerInfo = mFinishStuList.get(currentPosition);
        showStudentName(mCurrentStuAnswerInfo.getStuName());
        mCompletionSingleFragment.getLocalSingleStuAnswer((int) mCurrentStuAnswerInfo.getStuUserId());
    }


    /**
     * The title is formatted from a string resource with the student's name, but only when a
     * current student exists. The button text is always set.
     */
    public void setTitleData(String tv, boolean isSetAnswer) {
        if (mCurrentStuAnswerInfo != null) {
            int res;
            if (isSetAnswer) {
                res = R.string.choice_set_student_answer;
            } else {
                res = R.string.choice_student_answer;
            }
            String setAnswerForPattern = getString(res, mCurrentStuAnswerInfo.getStuName());
            mTitleTv.setText(setAnswerForPattern);
        }
        mSetAnswerTv.setText(tv);

        // In answer-setting mode, navigation, same-screen and the student list are all hidden.
        // Leaving it restores the arrows through initIndexView.
        if (isSetAnswer) {
            mBackBeforeIv.setVisibility(View.INVISIBLE);
            mBackLastIv.setVisibility(View.INVISIBLE);
            mBackBeforeIv.setClickable(false);
            mBackLastIv.setClickable(false);

            mSameScreenRl.setVisibility(View.GONE);
            mSetAnswerTv.setSelected(true);
            mStudentIv.setVisibility(View.GONE);
        } else {
            initIndexView(mCurrentPosition);
            if (!mFromPrepareDeskTop) {
                mSameScreenRl.setVisibility(View.VISIBLE);
                mStudentIv.setVisibility(View.VISIBLE);
            }
            mSetAnswerTv.setSelected(false);
        }
    }

    @Override
    public CompletionSingleCheckPresenter initPresenter() {
        return new CompletionSingleCheckPresenter();
    }

    /**
     * Uses the fragment manager of AppManager's current activity. Any dialog already under the tag
     * is removed first, so a new one replaces it.
     */
    private void showStudentListDialog(final ArrayList<StudentAnswerInfo> list, final ArrayList<StudentAnswerInfo> info) {
        try {
            FragmentManager supportFragmentManager = AppManager.getAppManager().currentActivity().getSupportFragmentManager();
            Fragment fragmentByTag = supportFragmentManager.findFragmentByTag("StudentListDialogFragment");
            if (fragmentByTag != null) {
                supportFragmentManager.beginTransaction().remove(fragmentByTag).commitAllowingStateLoss();
            }
            final StudentListDialogFragment studentListDialogFragment = StudentListDialogFragment.newInstance(2, 2);

            // The dialog's sort type is adopted and the list is resorted. Because the elements are
            // shared with the clone, sortByType rewrites the clicked item's index, so
            // item.getIndex() is its position in the resorted list.
            studentListDialogFragment.setOnItemClickListener((item, oriePosition, currentPosition) -> {
                sortType = studentListDialogFragment.getSortType();
                sortByType();

                studentListDialogFragment.dismissAllowingStateLoss();
                mCurrentPosition = item.getIndex();
                setSelectedIndex();
            });

            // The dialog is configured with the unsubmitted list and the cloned submitted list
            // just before it is added.
            if (!studentListDialogFragment.isAdded()) {
                FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
                studentListDialogFragment.setType(2).setUnSubmitList(list).setSubmitList(info);
                beginTransaction.add(studentListDialogFragment, "StudentListDialogFragment").commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets result code 101 and writes a local log entry before finishing.
     */
    public void backCompletionAnswerActivity() {
        setResult(101);
        CustomLogHelper.save2Local("退出填空单批界面!");
        finish();
    }

    /**
     * 0 sorts by time. Any other value sorts by score, descending. It starts from the intent's
     * "sort_type" and is later replaced by the dialog's choice.
     */
    private int sortType = 0;

    /**
     * Both zero hides the view. With points 2 and limit 10, the text is "每题2分\n限时10分钟". A limit
     * alone produces text that starts with a newline.
     */
    public void showTimeAndPoints(int timeLimit, int points) {
        String content = "";
        if (timeLimit == 0 && points == 0) {
            mShowTimeAndScoreTv.setVisibility(View.GONE);
        } else {
            if (points != 0) {
                content = String.format(Locale.getDefault(), "每题%d分", points);
            }
            if (timeLimit != 0) {
                content = content + String.format(Locale.getDefault(), "\n限时%d分钟", timeLimit);
            }
            mShowTimeAndScoreTv.setVisibility(View.VISIBLE);
            mShowTimeAndScoreTv.setText(content);
        }
    }

    private void sortByType() {
        if (sortType == 0) {
            // Entries with time 0 sort before all others, and nonzero times sort ascending:
            // [30,0,10] becomes [0,10,30]. A null element compares equal to anything.
            Collections.sort(mFinishStuList, (o1, o2) -> {
                if (o1 == null || o2 == null) {
                    return 0;
                }
                if (o2.getTime() == 0) {
                    return o1.getTime() == 0 ? 0 : 1;
                }
                if (o1.getTime() == 0) {
                    return -1;
                }
                long time1 = o1.getTime();
                long time2 = o2.getTime();
                return time1 < time2 ? -1 : time1 == time2 ? 0 : 1;
            });
        } else {
            Collections.sort(mFinishStuList, (o1, o2) -> {
                if (o2 == null || o1 == null) {
                    return 0;
                }
                // Arguments are reversed so higher scores come first: [5,9,7] becomes [9,7,5].
                return Integer.compare(o2.getStuScore(), o1.getStuScore());
            });
        }
        // Indices are rewritten as 0..n-1 after every sort, so getIndex always matches the current
        // list position.
        for (int i = 0; i < mFinishStuList.size(); i++) {
            mFinishStuList.get(i).setIndex(i);
        }
    }
}
