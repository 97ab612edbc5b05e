/*
 * Shows a full-screen student roster over the current activity. startShow first tears down any
 * earlier panel. It then picks the header columns from the clicker-mode permission, the class
 * state and the app role, inflates the layout and queries the roster for the current desktop. Each
 * query result is sorted and marked online from the statistics helper list plus the "USER_ONLINE"
 * preference, after which a RefreshHandler loop re-sorts the list every 3000 ms and applies answer
 * states queued by updateStudentAnswerState. Row callbacks drive attention changes and call
 * invitations, onClick handles sorting and random roll call, and removeView undoes the window
 * flag, views, observers and queued messages.
 */
package com.xh.studentlist;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.authority.AppPermissionManager;
import com.xh.business_module.agoralivechat.AgoraTeaVoiceChatManager;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.division_class.DivisionClassLayout;
import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.commbean.ClassRoomShowBean;
import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.ScreenConfig;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.KeyBoardListenerUtil;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewHandler;
import com.xh.student_list_module.R;
import com.xh.studentlist.adapter.StudentListAdapter;
import com.xh.studentlist.bean.CommunicateChannelBean;
import com.xh.studentlist.bean.StudentListResBean;
import com.xh.studentlist.bean.StudentStateChannelBean;
import com.xh.studentlist.manager.StudentListChannelManager;
import com.xh.studentlist.manager.StudentListPositiveOrderComparator;
import com.xh.studentlist.manager.StudentListRequestManager;
import com.xh.studentlist.manager.StudentListReverseOrderComparator;
import com.xh.studentlist.weiget.RandomRollCallDialog;
import com.xh.studentlist.weiget.TeacherCommunicateDialog;
import com.xh.xhcore.common.util.XHSPUtil;

import frame.utils.KeyBoardUtils;
import frame.utils.ViewUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements the adapter, dialog and request-manager observer interfaces itself, so it passes this
 * to each and receives their callbacks directly.
 */
public class StudentListLayout implements StudentListAdapter.IItemOperateObserver, TeacherCommunicateDialog.ClickObserver
        , StudentListRequestManager.IQueryStudentListObserver, StudentListRequestManager.IChangeAttentionObserver, View.OnClickListener {
    private static final String TAG = "StudentListLayout";
    /**
     * Search text cap; the input filter allows one more character than this so afterTextChanged
     * can see an over-long entry, warn and roll it back.
     */
    private static final int MAX_INPUT_LENGTH = 10;
    private View mContentView;
    private RandomRollCallDialog mRandomRollCallDialog;
    private ConstraintLayout mClHeadStudentList;
    private TextView mTvStudent;
    private TextView mTvStudentName;
    private TextView mTvInteractCountAndNewest;
    private TextView mTvState;
    private TextView mTvCommunicate;
    private EditText mEtSearch;
    private LinearLayout mLlSortList;
    private TextView mTvSortList;
    private ConstraintLayout mClLayoutContent;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout mLlRandomRollCall;
    private ImageView mIvRandomRollCall;
    private TextView mTvRandomRollCall;

    /**
     * Created in initView and set to null by removeView; the async callbacks test it for null
     * before touching the list.
     */
    private StudentListAdapter mStudentListAdapter;


    //显示的信息
    private boolean mIsReverseOrder;
    private boolean mIsIClickerMode;
    private boolean mStudentIsVisibility;
    private boolean mStudentNameIsVisibility;
    private boolean mStateItemIsVisibility;
    private boolean mInteractCountAndNewestItemIsVisibility;
    private boolean mAttentionIsVisibility;
    private boolean mCommunicateIsVisibility;

    /**
     * Pending answer-state updates, appended by updateStudentAnswerState and copied then cleared
     * by refreshList on each refresh tick.
     */
    private volatile ArrayList<StudentStateChannelBean> mStudentStateChannelBeanList = new ArrayList<>();

    /**
     * Id of the student currently invited to a call; 0 means none, and dismissCommunicateDialog
     * and onCancelCommunicateClick reset it to 0.
     */
    private int mWantCommunicateStuId;
    private DivisionClassLayout mDivisionClassLayout;
    /**
     * Desktop whose roster is shown; onQuerySuccess ignores list data for any other desktop, so a
     * late reply after a class switch does not replace the rows.
     */
    private String mCurrentDesktopId;
    /**
     * Replaced after each online-state pass; removeView and the next pass clear its queued
     * messages and its repeating runnable.
     */
    private RefreshHandler mRefreshHandler;
    /**
     * Clickable full-size view placed under the panel so touches do not reach the activity behind
     * it.
     */
    private View mMaskView;

    /**
     * Permission 106 is what the code's comment calls clicker mode; it must be read before
     * initTopItemIsVisibility, which derives every column flag from it.
     */
    public void startShow(BaseActivity context) {
        //是否是答题器模式
        mIsIClickerMode = AppPermissionManager.getInstance().hasPermission(106);

        HLog.d(TAG, "StudentListLayout 开启" + " thread: " + Thread.currentThread().getName());
        // Running removeView first lets startShow be called again: the earlier panel, mask,
        // request observers and refresh loop are dropped before new ones are made.
        removeView();
        // Flags must be set before init, because initView reads them to size the panel and build
        // the adapter.
        initTopItemIsVisibility();
        //加载内容
        init();

        // Both layers go into the activity's content view, the mask at a low level and the panel
        // at a higher one, so the panel stays on top of its own mask.
        ViewGroup contentLayout = (ViewGroup) context.getContentView();
        ViewGroup.LayoutParams contentLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mContentView.setLayoutParams(contentLayoutParams);

        mMaskView = new View(context);
        ViewGroup.LayoutParams maskViewLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mMaskView.setLayoutParams(maskViewLayoutParams);
        mMaskView.setClickable(true);

        //全屏
        AppManager.getAppManager().currentActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ViewUtil.addView(contentLayout, mMaskView, ViewUtil.ViewLevel.LOW);
        ViewUtil.addView(contentLayout, mContentView, ViewUtil.ViewLevel.HIGH_2);
    }

    /**
     * 初始化头部信息的展示逻辑
     */
    private void initTopItemIsVisibility() {
        //如果是答题器模式 只展示学生
        mStudentIsVisibility = mStudentNameIsVisibility = mIsIClickerMode;
        //不是答题器模式 只展示 姓名 是否关注 答题数量最新答题时间
        mStudentNameIsVisibility = !mStudentIsVisibility;
        // By now the student and name flags are opposites: clicker mode shows only the student
        // column, any other mode only the name column. The state, interaction and call columns
        // start hidden and are switched on below only outside clicker mode.
        mStateItemIsVisibility = false;
        mInteractCountAndNewestItemIsVisibility = false;
        mAttentionIsVisibility = !mIsIClickerMode;
        mCommunicateIsVisibility = false;

        //如果是答题器模式 不需要进行后续配置
        if (mIsIClickerMode) {
            return;
        }

        //上课状态 && 不同步状态 && (云课堂 || 联云课) 显示状态
        if ((UpClassStateHelper.checkUpClass() && !ClassRoomConfig.getInstance().isSynState())
                && (RoleJudgmentHelper.getInstance().isYunKeTangApp() || RoleJudgmentHelper.getInstance().isLianYunKeApp())) {
            // The answer-state column appears only during class, outside sync state, on the two
            // cloud roles.
            mStateItemIsVisibility = true;
        }

        // Interaction count and newest time: on the two cloud roles only in sync state; on any
        // other role it is always shown.
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp() || RoleJudgmentHelper.getInstance().isLianYunKeApp()) {
            if (ClassRoomConfig.getInstance().isSynState()){
                mInteractCountAndNewestItemIsVisibility = true;
            }
        }else {
            mInteractCountAndNewestItemIsVisibility = true;
        }

        // The current activity's simple name is matched against a fixed set of screens that hide
        // the call column; renaming one of those activities changes this outcome.
        String topActivity = AppManager.getAppManager().currentActivity().getClass().getSimpleName();

        //上课状态 && 同步状态 && 不在以下页面 && 有连线操作权限 && 没有和其他设备连线 显示通话
        if (UpClassStateHelper.checkUpClass() && ClassRoomConfig.getInstance().isSynState()
                && !"TeaCloudBeanActivity".equals(topActivity)
                && !"TeaHomeworkDocActivity".equals(topActivity)
                && !"SynTeaAiQAListActivity".equals(topActivity)
                && !"TeaAiQADetailActivity".equals(topActivity)
                && !"TeaAiQACollectActivity".equals(topActivity)) {
            //有连线操作权限
            boolean hasPermission = AppPermissionManager.getInstance().hasPermission(19);
            // The call column also needs permission 19 and stays hidden while isLinkClass is true.
            if (hasPermission) {
                boolean isLinkClass = ClassRoomConfig.getInstance().isLinkClass();
                if (!isLinkClass) {
                    mCommunicateIsVisibility = true;
                }
            }
        }
    }

    /**
     * Big screens get the floating layout; both layouts must contain every id initView looks up,
     * because initView calls methods on the views it finds without checking for null.
     */
    private void init() {

        // 大屏使用浮窗布局
        if (ScreenConfig.isBigScreen()) {
            mContentView = LayoutInflater.from(AppManager.getAppManager().currentActivity()).
                    inflate(R.layout.layout_student_name_list_content_float, null);
        } else {
            mContentView = LayoutInflater.from(AppManager.getAppManager().currentActivity()).
                    inflate(R.layout.layout_student_name_list_content, null);
        }

        initView(mContentView);
    }

    private void initView(View contentView) {
        mClHeadStudentList = contentView.findViewById(R.id.include_head_student_name_list);
        mTvStudent = contentView.findViewById(R.id.tv_student_name_list);
        mTvStudentName = contentView.findViewById(R.id.tv_name_student_name_list);
        mTvInteractCountAndNewest = contentView.findViewById(R.id.tv_interact_count_and_newest_student_name_list);
        mTvState = contentView.findViewById(R.id.tv_state_student_name_list);
        mTvCommunicate = contentView.findViewById(R.id.tv_communicate_student_name_list);
        mTvStudent.setVisibility(mStudentIsVisibility ? View.VISIBLE : View.GONE);
        mTvStudentName.setVisibility(mStudentNameIsVisibility ? View.VISIBLE : View.GONE);
        mTvState.setVisibility(mStateItemIsVisibility ? View.VISIBLE : View.GONE);
        mTvInteractCountAndNewest.setVisibility(mInteractCountAndNewestItemIsVisibility ? View.VISIBLE : View.GONE);
        mTvCommunicate.setVisibility(mCommunicateIsVisibility ? View.VISIBLE : View.GONE);
        // Only the header text differs by role: "explain" on the cloud-classroom app,
        // "communicate" elsewhere.
        mTvCommunicate.setText(RoleJudgmentHelper.getInstance().isYunKeTangApp() ? R.string.explain : R.string.communicate);

        mEtSearch = contentView.findViewById(R.id.edit_search_student_name_list);
        mLlSortList = contentView.findViewById(R.id.ll_sort_student_name_list);
        mTvSortList = contentView.findViewById(R.id.tv_sort_student_name_list);
        mClLayoutContent = contentView.findViewById(R.id.cl_content_cl_student_name_list);
        mSwipeRefreshLayout = contentView.findViewById(R.id.srl_total_content_student_name_list);
        mRecyclerView = contentView.findViewById(R.id.recycler_view_content_student_name_list);
        mLlRandomRollCall = contentView.findViewById(R.id.rl_random_roll_call);
        mIvRandomRollCall = contentView.findViewById(R.id.iv_random_roll_call);
        mTvRandomRollCall = contentView.findViewById(R.id.tv_random_roll_call);

        // Random roll call is hidden on the same screens that suppress the call column.
        String topActivity = AppManager.getAppManager().currentActivity().getClass().getSimpleName();
        if ("TeaCloudBeanActivity".equals(topActivity)
                || "TeaHomeworkDocActivity".equals(topActivity)
                || "SynTeaAiQAListActivity".equals(topActivity)
                || "TeaAiQADetailActivity".equals(topActivity)
                || "TeaAiQACollectActivity".equals(topActivity)) {
            mLlRandomRollCall.setVisibility(View.GONE);
            mIvRandomRollCall.setVisibility(View.GONE);
            mTvRandomRollCall.setVisibility(View.GONE);
        }

        // Panel width follows the visible columns: 400dp with attention and call, 314dp with
        // attention only, 218dp in clicker mode, where attention is hidden.
        ViewGroup.LayoutParams clLayoutContentLayoutParams = mClLayoutContent.getLayoutParams();
        if (mAttentionIsVisibility) {
            clLayoutContentLayoutParams.width = mCommunicateIsVisibility ? Utils.getDimension(R.dimen.dp_400)
                    : Utils.getDimension(R.dimen.dp_314);
        } else {
            clLayoutContentLayoutParams.width = Utils.getDimension(R.dimen.dp_218);
        }

        mClLayoutContent.setLayoutParams(clLayoutContentLayoutParams);

        // The adapter starts empty and gets the three column flags so its rows line up with the
        // header; onQuerySuccess supplies the rows later through setTotalData.
        mStudentListAdapter = new StudentListAdapter(R.layout.layout_item_student_name_list, null,
                mInteractCountAndNewestItemIsVisibility, mStateItemIsVisibility, mCommunicateIsVisibility);
        // Registering this routes row taps to onAttention, onCommunicate and
        // onCancelCommunicateClick.
        mStudentListAdapter.registerItemOperateObserver(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(Utils.getContext()));
        mStudentListAdapter.bindToRecyclerView(mRecyclerView);

        mLlRandomRollCall.setOnClickListener(this);
        mLlSortList.setOnClickListener(this);

        mDivisionClassLayout = new DivisionClassLayout();
        // Before class the class switcher runs in online mode, during class in offline mode.
        mDivisionClassLayout.setOnlineType(!UpClassStateHelper.checkUpClass());
        mDivisionClassLayout.register(mClLayoutContent, new DivisionClassLayout.OnClassClickListener() {
            @Override
            public void onClassClick(ClassRoomShowBean classRoomShowBean) {
                String desktopId = classRoomShowBean.getDeskTopId();
                // Re-querying only on a real change avoids reloading when the current class is
                // tapped again; the id is stored before the request so onQuerySuccess accepts only
                // the reply for the new desktop.
                if (!TextUtils.equals(mCurrentDesktopId, desktopId)) {
                    HLog.d(TAG, "onClassClick: 切换班级了... 之前=" + mCurrentDesktopId + " 现在=" + desktopId);
                    mCurrentDesktopId = desktopId;
                    CommonDialogHelper.getInstance().showProgress();
                    StudentListRequestManager.getInstance().queryStudentList(mCurrentDesktopId, StudentListLayout.this);
                }
            }

            @Override
            public void onScrollTop() {
                if (mRecyclerView != null) {
                    mRecyclerView.scrollToPosition(0);
                }
            }
        });

        // The first desktop comes from the view pager position; the progress dialog shown here is
        // hidden by onQuerySuccess or onQueryFail.
        mCurrentDesktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();

        CommonDialogHelper.getInstance().showProgress();
        StudentListRequestManager.getInstance().queryStudentList(mCurrentDesktopId,
                StudentListLayout.this);

        // Pull-to-refresh and a tap on the header both ask students for their answer state,
        // throttled by the 3000 ms guard in sendGetStudentAnswerState.
        mSwipeRefreshLayout.setOnRefreshListener(this::sendGetStudentAnswerState);
        mClHeadStudentList.setOnClickListener(v -> {
            sendGetStudentAnswerState();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        //默认禁用随机点名
        setRandomRollCallEnable(false);

        addSearchTextListener();
    }

    /**
     * Holds the layout through a WeakReference and ignores messages once it has been collected;
     * START_REFRESH is the only message it acts on, and each one calls refreshList.
     */
    private static class RefreshHandler extends Handler {
        static final int START_REFRESH = 1;

        /**
         * Milliseconds between ticks of the repeating refresh runnable.
         */
        static final int REFRESH_SPACE_TIME = 3000;

        private final WeakReference<StudentListLayout> mWeakReference;

        RefreshHandler(StudentListLayout layout) {
            mWeakReference = new WeakReference<>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            StudentListLayout studentListLayout = mWeakReference.get();
            if (studentListLayout != null) {
                if (msg.what == START_REFRESH) {
                    studentListLayout.refreshList();
                }
            }
        }
    }

    /**
     * The right margin makes room for the header's drop-down button when the interaction column is
     * shown: 45dp, otherwise 9dp.
     */
    private void addSearchTextListener() {

        //有下滑列表按钮 margin = 45 没有 margin = 9
        float searchMargin = mInteractCountAndNewestItemIsVisibility ? Utils.getDimension(R.dimen.dp_45) :
                Utils.getDimension(R.dimen.dp_9);

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mEtSearch.getLayoutParams();
        layoutParams.rightMargin = (int) searchMargin;
        mEtSearch.setLayoutParams(layoutParams);

        // The filter allows MAX_INPUT_LENGTH + 1 characters so an 11th one reaches
        // afterTextChanged, which warns and restores the old text; with a limit of 10 the extra
        // character would be cut without any message.
        mEtSearch.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_INPUT_LENGTH + 1)});

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: with "abcdefghij" stored, typing one more character gives length 11, so
                // the toast shows and setText restores the ten characters; that setText runs this
                // watcher again with length 10, which stores the same text. Every pass ends by
                // filtering the adapter with currTextString.
                if (s.length() > MAX_INPUT_LENGTH) {
                    //检索框最多输入10字符
                    ToastUtils.showShort("提问最多" + MAX_INPUT_LENGTH + "字符");
                    mEtSearch.setText(currTextString);
                } else {
                    currTextString = s.toString();
                }
                mStudentListAdapter.setSearchResultData(currTextString);
            }
        });

        // The panel's bottom margin follows the keyboard height, and onClick reads a non-zero
        // margin as the keyboard being open. A Boolean true tag on the roll-call button, set by
        // onClick, defers the roll-call dialog until the keyboard closes; the tag is cleared first
        // so the dialog shows once.
        KeyBoardListenerUtil.setListener(AppManager.getAppManager().currentActivity(), new KeyBoardListenerUtil.
                OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                setContentViewBottomMargin(height);
            }

            @Override
            public void keyBoardHide(int height) {
                setContentViewBottomMargin(0);
                if (mLlRandomRollCall.getTag() instanceof Boolean && (boolean) mLlRandomRollCall.getTag()) {
                    mLlRandomRollCall.setTag(null);
                    showRandomRollCallDialog();

                }
            }
        });
    }

    /**
     * Changing the panel's bottom margin lifts its lower edge above the keyboard; 0 restores full
     * height.
     */
    private void setContentViewBottomMargin(int bottomMargin) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mContentView.getLayoutParams();
        marginLayoutParams.bottomMargin = bottomMargin;
        mContentView.setLayoutParams(marginLayoutParams);
    }

    /**
     * interceptQuickClickEvent(3000L) returns the remaining wait, which the toast shows as
     * seconds; above zero the request is dropped and the spinner stopped. Otherwise -1 goes to the
     * channel manager, where updateStudentOnlineState passes a single student's id.
     */
    private void sendGetStudentAnswerState() {
        int result = QuickClickCheckHelper.getInstance().interceptQuickClickEvent(3000L);
        if (result > 0) {
            mSwipeRefreshLayout.setRefreshing(false);
            HLog.d(TAG, "sendGetStudentAnswerState: 操作频繁 remainingTime=" + result);
            ToastUtils.showShort("操作频繁，请" + result + "s后再试...");
            return;
        }

        // The spinner goes off as soon as the send returns, not when the answers arrive; they are
        // shown later by refreshList.
        mSwipeRefreshLayout.setRefreshing(true);
        StudentListChannelManager.getInstance().teacherSendGetStudentAnswerState(-1);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Public teardown, also run at the start of startShow. It clears full screen, sends a cancel
     * for the invited student id (0 when none is pending), closes any call dialog, detaches mask
     * and panel, drops the adapter, clears the request observers and removes everything queued on
     * the refresh handler.
     */
    public void removeView() {

        //取消全屏
        AppManager.getAppManager().currentActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StudentListChannelManager.getInstance().teacherSendCancelCommunicate(mWantCommunicateStuId);
        //取消任意通话
        dismissCommunicateDialog();

        //移除遮罩层
        ViewUtil.removeFromParent(mMaskView);

        //移除内容层
        ViewUtil.removeFromParent(mContentView);

        // The null checks in setStudentOnlineState's onResult and in refreshList test this, so
        // tasks that finish after teardown leave the rows alone.
        mStudentListAdapter = null;
        //清空监听
        StudentListRequestManager.getInstance().clearObserver();

        if (mRefreshHandler != null) {
            mRefreshHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Last search text the watcher accepted; it is restored when input grows past MAX_INPUT_LENGTH
     * and passed to the adapter as the filter.
     */
    private String currTextString = "";

    //服务响应回调--------------start
    //收到的服务器的应答--------------start

    /**
     * 学生列表点击关注或者取消关注
     */
    @Override
    public void onAttention(int stuId, boolean isAttention) {
        //等待框
        CommonDialogHelper.getInstance().showProgress();
        //做接口请求
        StudentListRequestManager.getInstance().changeAttentionStatus(stuId, isAttention, this);
    }

    /**
     * 学生列表邀请学生通话
     */
    @Override
    public void onCommunicate(int stuId, String stuName) {
        // The broadcast check applies only when the voice chat manager reports status 0 and the
        // role is not the cloud-classroom app; in every other case the invitation goes ahead.
        boolean isAgoraPKStudyStatus = AgoraTeaVoiceChatManager.getInstance().getStatus() == 0;

        HLog.d(TAG, "开启名单通话 ： " + ClassRoomConfig.getInstance().isPlayAct());

        //未开启语音广播 不能发起通话
        if (isAgoraPKStudyStatus && !ClassRoomConfig.getInstance().isPlayAct()
                && !RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
            HLog.d(TAG, "提示未打开广播");
            ToastUtils.showShortSafe("通话前请开启语音广播!");
            return;
        }
        //邀请学生通话
        ContextMessage.sendMsg("action_student_list_teacher_communicate_student_smart", new CommunicateChannelBean(stuId, stuName));
        // Remembered so removeView can cancel it, onStudentEntry can resend it and
        // updateStudentOnlineState can drop the call when this student goes offline.
        mWantCommunicateStuId = stuId;
    }

    /**
     * 学生列表取消邀请学生通话
     */
    @Override
    public void onCancelCommunicateClick(int stuId) {
        // Cleared before the cancel is sent, so a later offline update does not report this
        // student as dropped.
        mWantCommunicateStuId = 0;
        HLog.d(TAG, "onCancelCommunicateClick: 取消了通话 studentId=" + stuId);
        StudentListChannelManager.getInstance().teacherSendCancelCommunicate(stuId);
    }

    @Override
    public void onQuerySuccess(String desktopId, StudentListResBean.DataBean dataBean) {
        // A reply for another desktop leaves the rows unchanged, but the online-state pass below
        // still runs over whatever the adapter holds and still restarts the refresh loop.
        if (TextUtils.equals(desktopId, mCurrentDesktopId)) {
            List<StudentListResBean.DataBean.StuListBean> dataList = dataBean.getStuList();

            //将学生名字转为拼音
            for (StudentListResBean.DataBean.StuListBean stuListBean : dataList) {
                // Each row's name is converted to pinyin in place before the first sort.
                stuListBean.nameParseToPinyin();
            }

            Collections.sort(dataList, mIsReverseOrder ? new StudentListReverseOrderComparator() : new StudentListPositiveOrderComparator());
            mStudentListAdapter.setTotalData(dataList);
        }

        // Online ids are the statistics helper's list plus the comma-separated USER_ONLINE
        // preference, joined without removing duplicates; helper ids [12, 15] and "15,20" give
        // ["12","15","15","20"], which marks the same rows online as the distinct set would.
        String[] convertedClassRoomStuList = convertClassRoomStuListBeanListToStringArray(PersonStatisticsHelper.getInstance().getOnlineList());

        String onlineStudentListString = XHSPUtil.getString("USER_ONLINE");
        HLog.d(TAG, "onQuerySuccess: onlineStudentListString=" + onlineStudentListString);
        if (TextUtils.isEmpty(onlineStudentListString)) {
            setStudentOnlineState(convertedClassRoomStuList);
        } else {
            setStudentOnlineState(joinStringArray(convertedClassRoomStuList, onlineStudentListString.split(",")));
        }

        // The progress dialog from the query is hidden here even though the online-state task may
        // still be running.
        CommonDialogHelper.getInstance().hideProgress();
    }

    /**
     * A null list gives an empty array, which setStudentOnlineState treats as nobody online.
     */
    private String[] convertClassRoomStuListBeanListToStringArray(ArrayList<ClassRoomStuListBean> classRoomStuList) {
        String[] convertedClassRoomStuList;
        if (classRoomStuList != null) {
            convertedClassRoomStuList = new String[classRoomStuList.size()];
            for (int i = 0; i < convertedClassRoomStuList.length; i++) {
                convertedClassRoomStuList[i] = classRoomStuList.get(i).getStuUserId() + "";
            }
        } else {
            convertedClassRoomStuList = new String[0];
        }
        return convertedClassRoomStuList;
    }

    private String[] joinStringArray(String[] sA1, String[] sA2) {
        List<String> stringList = new ArrayList<>();
        Collections.addAll(stringList, sA1);
        Collections.addAll(stringList, sA2);
        return stringList.toArray(new String[0]);
    }

    /**
     * Ids become strings so the string comparison in updateStudentOnlineState matches them against
     * stuId; a null id list adds nothing and leaves only the preference ids.
     */
    private List<String> joinStringList(List<Integer> someIds, String[] sA) {
        List<String> insertedList = new ArrayList<>();

        if (someIds != null) {
            for (Integer classRoomStuListBean : someIds) {
                insertedList.add(classRoomStuListBean + "");
            }
        }
        Collections.addAll(insertedList, sA);
        return insertedList;
    }

    private List<String> joinStringList(String[] sA1, String[] sA2) {
        List<String> insertedList = new ArrayList<>();

        Collections.addAll(insertedList, sA1);
        Collections.addAll(insertedList, sA2);
        return insertedList;
    }

    /**
     * The rows keep whatever they showed before; only a toast and the hidden progress dialog
     * follow.
     */
    @Override
    public void onQueryFail(int code, String msg) {
        ToastUtils.showShort("查询学生列表失败 code=" + code + " msg=" + msg);
        CommonDialogHelper.getInstance().hideProgress();
    }

    /**
     * Works on the adapter's own row list, so online flags change in place. call() sets the flags
     * and the roll-call state; onResult re-sorts, redraws, asks for answer states if that column
     * is shown and restarts the refresh loop.
     */
    private void setStudentOnlineState(String[] onlineStudentIdArray) {
        List<StudentListResBean.DataBean.StuListBean> dataBeanList = mStudentListAdapter.getData();
        new AbstractRxAsyncTask<String>() {
            @Override
            protected String call() {
                if (onlineStudentIdArray.length > 0) {
                    int onlineStudentSize = onlineStudentIdArray.length;
                    HLog.d(TAG, "call: 设置在线人数 onlineStudentSize=" + onlineStudentSize);
                    for (StudentListResBean.DataBean.StuListBean stuListBean : dataBeanList) {
                        int stuId = stuListBean.getStuId();
                        // Linear scan per row: a match marks the row online and stops, and
                        // reaching the last index without one marks it offline. Example: ids
                        // ["3","7"] make row 7 online at i = 1 and row 5 offline at i = 1.
                        for (int i = 0; i < onlineStudentSize; i++) {
                            if (TextUtils.equals(onlineStudentIdArray[i], stuId + "")) {
                                stuListBean.setOnline(true);
                                break;
                            } else if (i == onlineStudentSize - 1) {
                                stuListBean.setOnline(false);
                            }
                        }
                    }

                    // Any non-empty id list asks for roll call to be enabled, still subject to the
                    // class checks in setRandomRollCallEnable, which posts its view changes to the
                    // main thread.
                    setRandomRollCallEnable(true);
                } else {
                    for (StudentListResBean.DataBean.StuListBean stuListBean : dataBeanList) {
                        stuListBean.setOnline(false);
                    }
                    setRandomRollCallEnable(false);
                }

                return "";
            }

            @Override
            protected void onResult(String obj) {
                // A null adapter means removeView ran while the task was pending, so nothing is
                // redrawn and no refresh loop is started.
                if (mStudentListAdapter != null) {
                    Collections.sort(dataBeanList, mIsReverseOrder ?
                            new StudentListReverseOrderComparator() : new StudentListPositiveOrderComparator());
                    mStudentListAdapter.notifyDataSetChange();

                    //如果需要知道学生的实时解题状态 就去收集一下数据
                    if (mStateItemIsVisibility) {
                        // Replies come back through updateStudentAnswerState and are applied on a
                        // later refresh tick.
                        StudentListChannelManager.getInstance().teacherSendGetStudentAnswerState(-1);
                    }

                    // A successful online-state pass starts the refresh loop: one refresh right
                    // away, then the runnable re-posts itself every REFRESH_SPACE_TIME ms (3000).
                    // removeView or the next pass stops it with removeCallbacksAndMessages.
                    if (mRefreshHandler != null) {
                        mRefreshHandler.removeCallbacksAndMessages(null);
                    }
                    mRefreshHandler = new RefreshHandler(StudentListLayout.this);
                    mRefreshHandler.sendEmptyMessage(RefreshHandler.START_REFRESH);

                    mRefreshHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRefreshHandler.sendEmptyMessage(RefreshHandler.START_REFRESH);
                            // The runnable reads the mRefreshHandler field on every run, so it
                            // posts to whichever handler the field holds at that time.
                            mRefreshHandler.postDelayed(this, RefreshHandler.REFRESH_SPACE_TIME);
                        }
                    }, RefreshHandler.REFRESH_SPACE_TIME);
                }
            }
        }.execute();
    }

    /**
     * Only the first row with the id is updated, then the whole list is re-sorted and redrawn; the
     * progress dialog from onAttention is hidden even when no row matches.
     */
    @Override
    public void onOperationSuccess(int stuId, boolean isAttention) {
        List<StudentListResBean.DataBean.StuListBean> dataBeanList = mStudentListAdapter.getData();
        for (StudentListResBean.DataBean.StuListBean stuListBean : dataBeanList) {
            if (stuListBean.getStuId() == stuId) {
                // 1 已关注 2 未关注
                stuListBean.setAttentionStatus(isAttention ? 1 : 2);

                Collections.sort(dataBeanList, mIsReverseOrder ?
                        new StudentListReverseOrderComparator() : new StudentListPositiveOrderComparator());
                mStudentListAdapter.notifyDataSetChange();
                break;
            }
        }
        CommonDialogHelper.getInstance().hideProgress();
    }

    /**
     * The row keeps its previous attention status; only a toast and the hidden progress dialog
     * follow.
     */
    @Override
    public void onOperationFail(int code, String msg) {
        ToastUtils.showShort("操作失败 code=" + code + " msg=" + msg);
        CommonDialogHelper.getInstance().hideProgress();
    }

    //收到的服务器的应答-----------end
    /**
     * 隐藏通话的dialog
     */
    public void dismissCommunicateDialog() {
        // Clears the invited id and detaches the roll-call dialog's call observer before closing
        // the call dialog through its static method.
        mWantCommunicateStuId = 0;
        if (mRandomRollCallDialog != null) {
            mRandomRollCallDialog.registerCommunicateObserver(null);
        }
        TeacherCommunicateDialog.dismissDialog();
    }

    //服务响应回调--------------end


    /**
     * 在线人数发生变化了
     */
    public void onlineStudentListChanged(List<Integer> onlineStudentSList) {
        // Same merge as in onQuerySuccess, but an empty preference passes the Integer list
        // straight through, while a non-empty one produces a String list.
        String onlineStudentListString = XHSPUtil.getString("USER_ONLINE");
        HLog.d(TAG, "onlineStudentListChanged:答题器模式 在线人数发生变化了 onlineStudentListString=" + onlineStudentListString);
        if (TextUtils.isEmpty(onlineStudentListString)) {
            updateStudentOnlineState(onlineStudentSList);
            return;
        }

        updateStudentOnlineState(joinStringList(onlineStudentSList, onlineStudentListString.split(",")));
    }

    /**
     * Generic because it gets either that Integer list or the merged String list; ids are compared
     * in string form so both work. A null or empty list marks everyone offline and disables roll
     * call. It neither re-sorts nor notifies the adapter; the next refreshList tick does that.
     */
    private <T> void updateStudentOnlineState(List<T> onlineStudentIdArray) {
        List<StudentListResBean.DataBean.StuListBean> dataBeanList = mStudentListAdapter.getData();
        if (onlineStudentIdArray != null && onlineStudentIdArray.size() > 0) {
            for (StudentListResBean.DataBean.StuListBean stuListBean : dataBeanList) {
                int stuId = stuListBean.getStuId();
                int onlineStudentSize = onlineStudentIdArray.size();
                HLog.d(TAG, "updateStudentOnlineState: 在线人数发生变化了 更新在线人数 onlineStudentSize=" + onlineStudentSize);
                for (int i = 0; i < onlineStudentSize; i++) {
                    if (TextUtils.equals(onlineStudentIdArray.get(i) + "", stuId + "")) {
                        stuListBean.setOnline(true);
                        if (mStateItemIsVisibility) {
                            // When the state column is shown, each row found online gets its own
                            // answer-state request.
                            StudentListChannelManager.getInstance().teacherSendGetStudentAnswerState(stuId);
                        }
                        break;
                    } else if (i == onlineStudentSize - 1) {
                        stuListBean.setOnline(false);
                    }
                }

                // Runs once per row with the same argument, so the result equals a single call.
                setRandomRollCallEnable(true);
            }
        } else {
            HLog.d(TAG, "updateStudentOnlineState: 在线人数发生变化了 更新在线人数 onlineStudentSize=0");
            for (StudentListResBean.DataBean.StuListBean stuListBean : dataBeanList) {
                stuListBean.setOnline(false);
            }

            setRandomRollCallEnable(false);
        }

        //邀请通话的学生掉线时取消通话
        ViewHandler.runOnMain(() -> {
            // contains is tried with both the int id and its string, because the list holds
            // Integers when USER_ONLINE was empty and Strings otherwise. Example: invited id 42
            // and list ["15","42"] keep the call; list [15] dismisses it with a toast.
            if (onlineStudentIdArray != null) {
                if (mWantCommunicateStuId != 0 && !onlineStudentIdArray.contains(mWantCommunicateStuId)
                        && !onlineStudentIdArray.contains(String.valueOf(mWantCommunicateStuId))) {
                    dismissCommunicateDialog();
                    ToastUtils.showShort("邀请通话学生掉线啦~");
                }
            }
        });
    }

    /**
     * 学生进入时 若是正在邀请通话的学生则重新发送通话请求
     */
    public void onStudentEntry(String mMySession) {
        // Resends the pending invitation when the session text contains the invited id as a
        // substring.
        if (mMySession.contains(String.valueOf(mWantCommunicateStuId))) {
            StudentListChannelManager.getInstance().teacherSendCommunicateRequest(mWantCommunicateStuId);
        }
    }

    @Override
    public void onClick(View v) {
        // The no-argument check returns true for a click that comes too soon after the last; such
        // clicks are still reported to the tracker but otherwise ignored.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        int id = v.getId();
        if (id == R.id.ll_sort_student_name_list) {
            // The button's selected state holds the order: each click flips it, updates the label
            // and the flag, and a START_REFRESH message re-sorts now; before the first
            // online-state pass there is no handler and the new order applies at the next sort.
            boolean isReverseOrder = !mLlSortList.isSelected();
            mLlSortList.setSelected(isReverseOrder);
            mTvSortList.setText(isReverseOrder ? R.string.offline_first : R.string.online_first);
            mIsReverseOrder = isReverseOrder;
            if (mRefreshHandler != null) {
                mRefreshHandler.sendEmptyMessage(RefreshHandler.START_REFRESH);
            }
        } else if (id == R.id.rl_random_roll_call) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mContentView.getLayoutParams();
            // A non-zero bottom margin, set by the keyboard listener, means the keyboard is open;
            // the tag makes keyBoardHide open the dialog once the keyboard is gone.
            if (marginLayoutParams.bottomMargin != 0) {
                //键盘弹出时先收起键盘 收起后再显示随机点名
                mLlRandomRollCall.setTag(true);
                KeyBoardUtils.closeKeyboard(mEtSearch);
            } else {
                showRandomRollCallDialog();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The dialog instance is reused across shows. It gets only the online rows, shuffled into a
     * new list so the adapter's order is untouched, under the key "data"; a student picked there
     * goes to onCommunicate just like a row's call button.
     */
    private void showRandomRollCallDialog() {
        if (mRandomRollCallDialog == null) {
            mRandomRollCallDialog = new RandomRollCallDialog();
        }
        List<StudentListResBean.DataBean.StuListBean> onlineDataList = new ArrayList<>();
        List<StudentListResBean.DataBean.StuListBean> allStudentData = mStudentListAdapter.getData();
        for (StudentListResBean.DataBean.StuListBean student : allStudentData) {
            if (student.isOnline()) {
                onlineDataList.add(student);
            }
        }

        Bundle bundle = new Bundle();
        Collections.shuffle(onlineDataList);
        bundle.putParcelableArrayList("data", (ArrayList) onlineDataList);

        mRandomRollCallDialog.showDialog(bundle);
        mRandomRollCallDialog.registerCommunicateObserver(StudentListLayout.this::onCommunicate);
    }

    /**
     * Runs on each START_REFRESH tick. Pending answer states are copied and the shared list
     * cleared before the task, so updates that arrive meanwhile wait for the next tick. Each
     * queued state updates the first row with its id, ids not in the roster are skipped, and with
     * nothing pending the list is still re-sorted and redrawn so a new sort order shows.
     */
    private void refreshList() {
        if (mStudentListAdapter != null) {
            List<StudentListResBean.DataBean.StuListBean> stuListBeanList = mStudentListAdapter.getData();
            if (mStudentStateChannelBeanList.size() > 0) {
                if (mStudentListAdapter != null) {
                    HLog.d(TAG, "refreshList: " + mStudentStateChannelBeanList.size() + "位学生状态发生了变化，等待更新...");

                    List<StudentStateChannelBean> mStuListBeanList = new ArrayList<>(mStudentStateChannelBeanList);
                    mStudentStateChannelBeanList.clear();
                    new AbstractRxAsyncTask<String>() {
                        @Override
                        protected String call() {
                            HLog.d(TAG, "refreshList: 更新" + mStuListBeanList.size() + "位学生状态， 还有" + mStudentStateChannelBeanList.size() + " 位学生等待更新...");
                            for (StudentStateChannelBean studentStateChannelBean : mStuListBeanList) {
                                int stuId = studentStateChannelBean.getStuId();
                                for (StudentListResBean.DataBean.StuListBean stuListBean : stuListBeanList) {
                                    if (stuId == stuListBean.getStuId()) {
                                        stuListBean.setDoingHomeWork(studentStateChannelBean.isDoingHomeWork());
                                        break;
                                    }
                                }
                            }
                            return "";
                        }

                        @Override
                        protected void onResult(String obj) {
                            HLog.d(TAG, "onResult: 变动刷新吧.....");
                            Collections.sort(stuListBeanList, mIsReverseOrder ?
                                    new StudentListReverseOrderComparator() : new StudentListPositiveOrderComparator());
                            if (mStudentListAdapter != null) {
                                mStudentListAdapter.notifyDataSetChange();
                            }
                        }
                    }.execute();
                }
            } else {
                HLog.d(TAG, "onResult: 无变动刷新吧.....");
                Collections.sort(stuListBeanList, mIsReverseOrder ?
                        new StudentListReverseOrderComparator() : new StudentListPositiveOrderComparator());
                mStudentListAdapter.notifyDataSetChange();
            }

        }
    }


    /**
     * 老师收到学生解题状态的返回
     */
    public void updateStudentAnswerState(StudentStateChannelBean studentStateChannelBean) {
        // Only queues the update; the row changes on the next refreshList tick, at most 3000 ms
        // later while the loop runs.
        mStudentStateChannelBeanList.add(studentStateChannelBean);
    }

    /**
     * Roll call is enabled only when the caller allows it, student sync is on, and no device link,
     * study session or call is active; view changes are posted to the main thread so the async
     * call() in setStudentOnlineState can use this method too.
     */
    private void setRandomRollCallEnable(boolean isEnable) {
        boolean rdEnable = ClassRoomConfig.getInstance().isStuSyncStatus()
                && isEnable
                && !ClassRoomConfig.getInstance().isLinkClass()
                && !ClassRoomConfig.getInstance().isStudying()
                && !ClassRoomConfig.getInstance().isCalling();
        ViewHandler.runOnMain(() -> {
            mLlRandomRollCall.setEnabled(rdEnable);
            mIvRandomRollCall.setEnabled(rdEnable);
            mTvRandomRollCall.setEnabled(rdEnable);
        });
    }
}
