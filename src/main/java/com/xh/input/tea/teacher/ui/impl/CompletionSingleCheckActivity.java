/*
 * Shows one student's answer for a task in a hosted CompletionSingleStuCheckFragment and lets the
 * user step to the previous or next student, jump through a student list dialog, toggle
 * answer-setting mode, or start a same-screen comment. The starting student, task id and sort come
 * from intent extras. WorkListHelper supplies rankList, the student ids in that sort order, and
 * mCurrentPosition is a 1-based index into it. Navigation writes the new id, and the name when
 * found, into the single mCurrentStuAnswerInfo object and asks the same fragment to load that
 * student, so later actions such as startSyn use the student now shown.
 */
package com.xh.input.tea.teacher.ui.impl;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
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
import com.xh.business_module.log.CustomLogHelper;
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
import com.xh.input.manager.CompletionBridgeManager;
import com.xh.input.tea.teacher.presenter.impl.CompletionSingleCheckPresenter;
import com.xh.input.tea.teacher.ui.ICompletionSingleCheckView;
import com.xh.input_module.R;
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CompletionSingleCheckActivity extends BaseActivity<ICompletionSingleCheckView, CompletionSingleCheckPresenter>
        implements ICompletionSingleCheckView, View.OnClickListener {
    private final String TAG = CompletionSingleCheckActivity.class.getSimpleName();

    private TextView mTitleTv;

    private TextView mClassName;
    /**
     * Answer object taken from the intent; changeStu overwrites its id and name in place rather
     * than replacing it, and findView, addFragment and startSyn dereference it, so it must be
     * non-null when initView runs.
     */
    private StudentAnswer mCurrentStuAnswerInfo;

    private CompletionSingleStuCheckFragment mCompletionSingleFragment;

    private TextView mSetAnswerTv;

    /**
     * Same-screen comment button; hidden out of class, for an assistant, when opened from the
     * prepare desktop and while answers are being set.
     */
    private CommentView mSameScreenRl;

    private PopupWindowManager mPopupWindowManager;

    /**
     * Raw screen coordinates of the latest ACTION_DOWN seen by this activity; being static, the
     * value outlives the activity and is shared by all its instances.
     */
    public static Point point = new Point();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Recorded before super dispatches the event, so views handling this same touch already
        // see the new point.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            point.x = (int) ev.getRawX();
            point.y = (int) ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }
    private ImageView mStudentIv;
    private ImageView mBackIv;
    private ImageView mGoHomeIv;//返回首页按钮
    /**
     * When true, same-screen and the student list stay hidden both in initView and after leaving
     * answer-setting mode.
     */
    private boolean mFromPrepareDeskTop;
    private ImageView mBackBeforeIv;
    private ImageView mBackLastIv;

    /**
     * Order key passed to WorkListHelper.getRankList and forwarded to the sync intent; replaced by
     * the dialog's sort when a student is picked there.
     */
    private int sort = 1;

    private LinearLayout switchLayout;

    /**
     * Student ids in the current sort order; mCurrentPosition is 1-based into this list.
     */
    private List<Integer> rankList = new ArrayList<>();
    private String mTaskId;

    @Override
    public int getLayoutResId() {
        // findView branches on the same flag, and only this layout's branch looks up
        // switch_layout.
        if (ScreenConfig.isShowWxQrCode()){
            return R.layout.activity_completion_single_check_screen;
        }else {
            return R.layout.activity_completion_single_check;
        }
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        mTaskId = intent.getStringExtra("taskId");
        mCurrentStuAnswerInfo = (StudentAnswer) intent.getParcelableExtra("student_choice_basic_info");
        sort = intent.getIntExtra("sort", 1);
        //外面排序好的班级学生id
        rankList = WorkListHelper.getRankList(mTaskId, sort);
        mFromPrepareDeskTop = intent.getBooleanExtra("fromPrepareDeskTop", false);
        boolean isStartCorrecting = intent.getBooleanExtra("is_start_revising", false);
        // findView and addFragment both read mCurrentStuAnswerInfo, so the extras must be read
        // before them.
        findView();
        addFragment();

        ContextMessage.sendMsg("completion_student_get_student_finish_info", "");
        ContextMessage.sendMsg("completion_student_get_student_un_finish_info", "");

        if (mFromPrepareDeskTop) {
            mSameScreenRl.setVisibility(View.GONE);
            mStudentIv.setVisibility(View.GONE);
        }
        // The set-answer button is hidden when opened with is_start_revising or for an assistant.
        if (isStartCorrecting || RoleJudgmentHelper.getInstance().isAssistant()) {
            mSetAnswerTv.setVisibility(View.GONE);
        }

        // Runs after rankList is loaded, so the starting student's position can be found in it.
        initCurrentPosition(mCurrentStuAnswerInfo.getStuId());

    }

    /**
     * The fragment is added once and reused; changeStu asks this same instance to load each new
     * student instead of replacing it.
     */
    private void addFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        mCompletionSingleFragment = new CompletionSingleStuCheckFragment();
        Bundle bundle = new Bundle();
        bundle.putString("student_name", mCurrentStuAnswerInfo.getStuName());
        bundle.putInt("student_id", mCurrentStuAnswerInfo.getStuId());
        bundle.putString("taskId", mTaskId);
        bundle.putBoolean("is_synchronouing", false);
        bundle.putBoolean("user_role", true);
        mCompletionSingleFragment.setArguments(bundle);
        ft.add(R.id.completion_single_content_fl, mCompletionSingleFragment);
        ft.commit();
    }



    @Override
    public void onMsgEvent(String key, Object obj) {
        super.onMsgEvent(key, obj);

        // The name is only kept on screen; startSyn reads it back from mClassName, so if this
        // message never arrives the sync intent carries an empty class name.
        if ("completion_student_class_name".equals(key)) {
            String name = (String) obj;
            if (!TextUtils.isEmpty(name) && null != mClassName) {
                //反显班级名称
                mClassName.setVisibility(View.VISIBLE);
                mClassName.setText(name);
            }
        }
    }

    private int mCurrentPosition = 1;
    private int topicNum = 0 ;

    /**
     * Sets topicNum to the list size and mCurrentPosition to the 1-based slot of stuId; for
     * rankList [15, 22, 9] and stuId 22 the match is at i = 1, giving position 2.
     */
    private void initCurrentPosition(int stuId){
        //初始化当前index 的值
        topicNum = rankList==null? 0:rankList.size();
        // If stuId is absent, mCurrentPosition keeps its previous value, which is 1 on first use.
        for (int i = 0; i < rankList.size(); i++) {
            // stuId is an int, so the Integer from the list is unboxed and compared by value.
            if (rankList.get(i) == stuId){
                mCurrentPosition = (i+1);
                return;
            }
        }
    }

    private void findView() {
        mShowTimeAndScoreTv = (TextView) generateFindViewById(R.id.show_time_and_score_tv);
        mBackIv = (ImageView) generateFindViewById(R.id.choice_check_back_tv);
        mGoHomeIv = (ImageView) generateFindViewById(R.id.choice_go_home_tv);//返回首页
        mTitleTv = (TextView) generateFindViewById(R.id.choice_check_title_tv);

        mClassName = (TextView) generateFindViewById(R.id.choice_check_classname);

        mSetAnswerTv = (TextView) generateFindViewById(R.id.choice_check_set_answer_tv);
        mSameScreenRl = (CommentView) generateFindViewById(R.id.comment_view);
        mSameScreenRl.setOnClickListener(this);
        // Hidden out of class or for an assistant; initView also hides it when opened from the
        // prepare desktop.
        if (!UpClassStateHelper.isUpClass()) {
            mSameScreenRl.setVisibility(View.GONE);
        } else if (RoleJudgmentHelper.getInstance().isAssistant()) {
            mSameScreenRl.setVisibility(View.GONE);
        }
        mStudentIv = (ImageView) generateFindViewById(R.id.completion_check_student_list_tv);
        Drawable noStartDrawable = OneDrawableUnits.getInstance().createDrawable(R.drawable.search_student_name);
        mStudentIv.setImageDrawable(noStartDrawable);
        mBackBeforeIv = (ImageView) generateFindViewById(R.id.back_before_iv);
        mBackLastIv = (ImageView) generateFindViewById(R.id.back_last_iv);

        // switchLayout stays null on the other layout, which is why setTitleData checks it.
        if (ScreenConfig.isShowWxQrCode()){
            switchLayout = (LinearLayout) generateFindViewById(R.id.switch_layout);
            switchLayout.setVisibility(View.VISIBLE);
            mBackIv.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.ic_tool_back));

            mBackBeforeIv.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.last_question_grey_screen));
            mBackLastIv.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.next_question_grey_screen));
        }else {
            mBackBeforeIv.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.last_question_grey));
            mBackLastIv.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.next_question_grey));
            mBackIv.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.comm_blackback_icon));
        }
        mGoHomeIv.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.choice_go_desktop));
        mBackIv.setOnClickListener(this);
        mGoHomeIv.setOnClickListener(this);
        mSetAnswerTv.setOnClickListener(this);
        mStudentIv.setOnClickListener(this);
        mBackBeforeIv.setOnClickListener(this);
        mBackLastIv.setOnClickListener(this);

        //设置title栏标题
        String stuName = mCurrentStuAnswerInfo.getStuName();
        // With no name the title keeps the layout's text until showStudentName or setTitleData
        // sets it.
        if (!TextUtils.isEmpty(stuName)) {
            mTitleTv.setText(stuName);
        }
    }

    /**
     * A null or empty name clears the title rather than leaving the previous student's name.
     */
    public void showStudentName(String name) {
        mTitleTv.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(name)) {
            mTitleTv.setText(name);
        } else {
            mTitleTv.setText("");
        }
    }

    /**
     * Takes a 0-based index into rankList; an end button is dimmed to alpha 0.7 and made
     * unclickable, otherwise shown at full alpha and clickable.
     */
    private void initIndexView(int index){
        if (rankList == null) {
            rankList = new ArrayList<>();
        }
        // Index 0 is checked first, so a one-entry list disables both buttons; with three entries,
        // index 2 disables only next.
        if (index == 0) {
            mBackBeforeIv.setClickable(false);
            mBackBeforeIv.setAlpha(0.7f);
            if (rankList.size() == 1){
                mBackLastIv.setAlpha(0.7f);
                mBackLastIv.setClickable(false);
            }else {
                mBackLastIv.setAlpha(1f);
                mBackLastIv.setClickable(true);
            }
        } else if (index == rankList.size() - 1) {
            mBackBeforeIv.setAlpha(1f);
            mBackBeforeIv.setClickable(true);
            mBackLastIv.setClickable(false);
            mBackLastIv.setAlpha(0.7f);
        } else {
            mBackBeforeIv.setAlpha(1f);
            mBackLastIv.setAlpha(1f);
            mBackBeforeIv.setClickable(true);
            mBackLastIv.setClickable(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Keyboard is hidden before super tears the window down.
        hideSoftKeyboard();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Taps the helper rejects as too quick are dropped; every exit path of this method, this
        // one included, reports the click to the analytics helper exactly once.
        if(QuickClickCheckHelper.getInstance().interceptQuickClickEvent()){
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (v == mBackBeforeIv) {
            // Without network, navigation, set-answer, same-screen and the list are all ignored;
            // back and home still work.
            if (getHasNoNetWorkStatus()){
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Positions are 1-based: with three students, previous works from 2 or 3 and shows a
            // toast at 1. The buttons stay clickable at the ends, so these checks are what stop
            // navigation.
            if (mCurrentPosition>1) {
                --mCurrentPosition;
                setSelectedIndex();
            } else {
                ToastUtil.showShort(this, "当前学生已经是第一个了");
            }
        } else if (v == mBackLastIv) {
            if (getHasNoNetWorkStatus()){
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // topicNum is the list size, so with three students next stops at position 3 with a
            // toast.
            if (mCurrentPosition<topicNum) {
                ++mCurrentPosition;
                setSelectedIndex();
            } else {
                ToastUtil.showShort(this, "当前学生已经是最后一个了");
            }
        } else if (v == mBackIv) {
            hideSoftKeyboard();
            finish();
        } else if (v == mGoHomeIv) {//返回首页点击
            ContextMessage.sendMsg("go_home_page_from_choice_chart", "");
            finish();
        } else if (v == mSetAnswerTv) {
            if (getHasNoNetWorkStatus()){
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // The fragment toggles answer-setting mode; the title bar follows through
            // setTitleData.
            mCompletionSingleFragment.setChangeAnswerState();
        } else if (v == mSameScreenRl) {
            if (getHasNoNetWorkStatus()){
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // When the check returns true, sync starts at once; otherwise it starts only from the
            // listener's onSecondClick, after the record type is set, and onFirstClick does
            // nothing here.
            if (SDCardFreeSpaceManager.getInstance().upClassOrCommentBeforeCheck(1, new SdCardFreeSpaceDialog.OnFreeSpaceListener() {
                @Override
                public void onFirstClick(int sdCardFreeSpaceState) {
                }

                @Override
                public void onSecondClick(int sdCardFreeSpaceState) {
                    ScreenRecordManager.getInstance().setRecordType(0);
                    startSyn();
                }
            })) {
                startSyn();
            }
        } else if (v == mStudentIv) {
            //下拉列表
            if (getHasNoNetWorkStatus()){
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            showStudentListDialog();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 开始同屏
     */
    private void startSyn() {
        // The class name comes from the text shown by onMsgEvent; an empty one is sent as an empty
        // string.
        String className = mClassName.getText().toString();
        Intent intent = new Intent();
        //同屏传入的标识
        intent.putExtra("synchronousType", 6);
        intent.putExtra("taskId", mTaskId);
        intent.putExtra("student_name", mCurrentStuAnswerInfo.getStuName());
        intent.putExtra("sort", sort);
        intent.putExtra("student_id", mCurrentStuAnswerInfo.getStuId());
        intent.putExtra("student_class_name",
                TextUtils.isEmpty(className) ? "" : className);

        //是否同屏点评标识
        intent.putExtra("is_comment", true); //是批阅
        intent.putExtra("RAW_TYPE", 6);
        // The intent has no component set here; the bridge observer decides which screen handles
        // it.
        CompletionBridgeManager.getInstance().getCompletionBridgeObserver().startSyncActivity(intent);
    }


    /**
     * Loads whoever sits at mCurrentPosition, so callers must move or set the position first.
     */
    public void setSelectedIndex() {
        changeStu(mCurrentPosition);
    }

    /**
     * index is 1-based; the guard accepts 1 through size, and any other index leaves everything
     * unchanged.
     */
    private void changeStu(int index) {
        if (rankList!=null && rankList.size()>(index-1)){
            int stuId = rankList.get(index-1);
            mCurrentStuAnswerInfo.setStuId(stuId);
            // The name is updated only when the local database knows the id; otherwise the title
            // and mCurrentStuAnswerInfo keep the previous student's name while the id changes.
            Student student = StudentDaoHelper.getInstance().queryStudentByStudentId(stuId);
            if (student != null) {
                showStudentName(student.getUserName());
                mCurrentStuAnswerInfo.setStuName(student.getUserName());
            }
            mCompletionSingleFragment.getLocalSingleStuAnswer(stuId);
            // Recomputes the position from the id, so with duplicate ids it moves to the first
            // match: in [5, 7, 5], stepping to position 3 yields id 5 and position 1.
            initCurrentPosition(mCurrentStuAnswerInfo.getStuId());
        }
    }

    /**
     * 设置title栏数据
     */
    public void setTitleData(String setAnswerStr, boolean setAnswerState) {
        // The title is the student name inserted into one of two string resources, chosen by
        // setAnswerState.
        if (mCurrentStuAnswerInfo != null) {
            String stuName ;
            if (setAnswerState) {
                stuName = getString(R.string.choice_set_student_answer, mCurrentStuAnswerInfo.getStuName());
            } else {
                stuName = getString(R.string.choice_student_answer, mCurrentStuAnswerInfo.getStuName());
            }
            mTitleTv.setText(stuName);
        }

        //设置按钮显示样式
        mSetAnswerTv.setText(setAnswerStr);
        // While the answer is being set, student navigation, same-screen, the list button and the
        // switch row are hidden and not clickable. Leaving that state restores them, except
        // same-screen and the list when opened from the prepare desktop, and same-screen out of
        // class or for an assistant.
        if (setAnswerState) {
            mBackBeforeIv.setVisibility(View.INVISIBLE);
            mBackLastIv.setVisibility(View.INVISIBLE);
            mBackBeforeIv.setClickable(false);
            mBackLastIv.setClickable(false);
            mSameScreenRl.setVisibility(View.GONE);
            mSetAnswerTv.setSelected(true);
            mStudentIv.setVisibility(View.GONE);
        } else {
            mBackBeforeIv.setVisibility(View.VISIBLE);
            mBackLastIv.setVisibility(View.VISIBLE);
            // Clickable is restored even at the list ends; onClick's bounds checks turn a tap past
            // an end into a toast.
            mBackBeforeIv.setClickable(true);
            mBackLastIv.setClickable(true);
            if (!mFromPrepareDeskTop){
                if (UpClassStateHelper.isUpClass() && !RoleJudgmentHelper.getInstance().isAssistant()) {
                    mSameScreenRl.setVisibility(View.VISIBLE);
                }
                mStudentIv.setVisibility(View.VISIBLE);
            }
            mSetAnswerTv.setSelected(false);
        }

        // Only present on the isShowWxQrCode layout.
        if (switchLayout!=null){
            switchLayout.setVisibility(setAnswerState?View.GONE: View.VISIBLE);
        }
    }

    /**
     * Network changes are not acted on here; each action checks getHasNoNetWorkStatus when tapped.
     */
    @Override
    protected void netWorkChange(boolean isConnected, int type) {
    }

    @Override
    public CompletionSingleCheckPresenter initPresenter() {
        return new CompletionSingleCheckPresenter();
    }

    //显示下拉列表的dialog提问列表
    private void showStudentListDialog() {
        try {
            // Uses the fragment manager of AppManager's current activity rather than this
            // activity's own.
            FragmentManager fm = AppManager.getAppManager().currentActivity().getSupportFragmentManager();
            String FRAGMENT_TAG = "StudentListDialogFragment";

            Fragment fragment = fm.findFragmentByTag(FRAGMENT_TAG);
            // Removing the earlier dialog by tag keeps at most one list dialog under that tag;
            // commitAllowingStateLoss avoids an IllegalStateException if state was already saved.
            if (null != fragment) {
                //先移除上次的
                fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
            }

            WorkListDialogFragment studentListDialog = WorkListDialogFragment.newInstance(2, 2, mTaskId);
            studentListDialog.setSingle(true);
            studentListDialog.setOnItemClickListener((answer, position, areaCode) -> {
                // The dialog may have changed the sort, so rankList is reloaded with it before the
                // picked student is located.
                sort = studentListDialog.getSort();
                rankList = WorkListHelper.getRankList(mTaskId,studentListDialog.getSort());
                LLog.d("xhhyj", "rankListSize:"+rankList.size());
                studentListDialog.dismissAllowingStateLoss();
                // The position must be set before setSelectedIndex, which loads by
                // mCurrentPosition; if the picked id is not in the new list, the student at the
                // old position is loaded.
                initCurrentPosition(answer.getStuId());
                setSelectedIndex();
            });
            if (!studentListDialog.isAdded()) {
                //修改dialogFragment 的显示样式
                studentListDialog.setType(2);
                fm.beginTransaction().add(studentListDialog, FRAGMENT_TAG).commitAllowingStateLoss();
            }
        } catch (Exception e) {
            // Any failure is only printed, and the dialog is not shown.
            e.printStackTrace();
        }
    }

    public void backCompletionAnswerActivity() {
        // Result code 101 tells the calling screen this view was left through this path; the exit
        // is also written to the local log.
        CompletionSingleCheckActivity.this.setResult(101);
        CustomLogHelper.save2Local("退出填空单批界面!");
        finish();
    }

    private TextView mShowTimeAndScoreTv;

    public void showTimeAndPoints(int time, int pointPerQuestion) {
        // Nothing is shown when both values are zero.
        if (time == 0 && pointPerQuestion == 0){
            mShowTimeAndScoreTv.setVisibility(View.GONE);
            return;
        }
        String bottomTips = "";
        // For time 10 and 5 points the text reads 每题5分 then 限时10分钟 on a second line; numbers are
        // formatted with the default locale.
        if (pointPerQuestion != 0){
            bottomTips = bottomTips + String.format(Locale.getDefault(),"每题%d分",pointPerQuestion);
        }
        // With zero points and time 10 the text starts with the newline, so the time appears on
        // the second line.
        if (time != 0){
            bottomTips = bottomTips + String.format(Locale.getDefault(),"\n限时%d分钟",time);
        }
        mShowTimeAndScoreTv.setVisibility(View.VISIBLE);
        mShowTimeAndScoreTv.setText(bottomTips);
    }
}
