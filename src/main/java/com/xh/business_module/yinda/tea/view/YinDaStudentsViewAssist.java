/*
 * Drives the teacher's side of a voice question session as an overlay on the current activity.
 * show() broadcasts the opening, inflates the overlay, loads the online roster grouped under
 * first-letter headers and reports the opening over HTTP. Tapping a student broadcasts a question,
 * adds a bubble to the DmView and posts a 90-second timeout keyed by student id. onMsg() folds
 * student socket replies into both the roster and the DmView, clearing or re-arming that timeout.
 * closeClick() reports the students who were left unanswered or away together with the ask count.
 */
package com.xh.business_module.yinda.tea.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.oushangfeng.pinnedsectionitemdecoration.PinnedHeaderItemDecoration;
import com.oushangfeng.pinnedsectionitemdecoration.callback.OnHeaderClickListener;
import com.xh.business_module.R;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.business_module.socketmsg.SocketMessage;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.RecoveryVoiceAnswerBean;
import com.xh.business_module.yinda.DmView;
import com.xh.business_module.yinda.YinDaDmBean;
import com.xh.business_module.yinda.http.YinDaHttp;
import com.xh.business_module.yinda.http.bean.CloseYinDaBean;
import com.xh.business_module.yinda.http.bean.ServerSubmitYinDaBean;
import com.xh.business_module.yinda.http.bean.SubmitYinDaBean;
import com.xh.business_module.yinda.tea.adapter.YinDaStudentAdapter;
import com.xh.business_module.yinda.tea.data.LetterBean;
import com.xh.business_module.yinda.tea.data.StudentBean;
import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.base.BaseActivity;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.xhcore.common.util.XHLog;

import frame.utils.ViewUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 音答老师端View辅助类
 */
public class YinDaStudentsViewAssist {

    /**
     * Student list panel. closeClick() removes only this panel while voice bubbles remain in the
     * DmView.
     */
    private View mRlStudents;
    private DmView mDMView;
    private FrameLayout mFlRecycler;
    private ImageView mIvClose;
    private YinDaStudentAdapter mYinDaStudentAdapter;
    private RecyclerView mRecyclerStudents;
    private IndexLetterView mIndexLetterView;
    /**
     * Filled inside the async task in findView() from the helper's current online list. The roster
     * shown is a snapshot of that list.
     */
    private ArrayList<ClassRoomStuListBean> mOnLineStudents;
    private View mYinDaStudentsView;

    /**
     * Set in show(). Cleared by closeClick() when the DmView has no voices, and recomputed by
     * checkYinDaActive() each time the DmView reports being empty or non-empty.
     */
    private boolean isYinDaActive;

    /**
     * Timeout queue, bound to the looper of the thread that builds this object. Each pending
     * message has what set to a student id and obj set to that student's bubble bean, so
     * removeListener(id) cancels exactly that student's timeout.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The bean that was posted. isExist() then looks up the DmView item currently held for
            // the same student id.
            YinDaDmBean dmBean = (YinDaDmBean) msg.obj;
            YinDaDmBean isExist = isExist(dmBean);
            // The timeout acts only if the student's bubble is still there and in status 6 or 2.
            // If an answer or an invalid reply already replaced the item's status, nothing
            // happens.
            if (isExist != null && (isExist.getStatus() == 6 || isExist.getStatus() == 2)) {//回答中,现场体验中
                XHLog.d("xhhyj", "置为弃答");
                // Marks the posted bean, not the looked-up item, as abandoned (3). The server is
                // then told through a submission with answer status 0 and empty content.
                dmBean.setStatus(3);
                // The success callback is empty. A failure only shows a toast with the code and
                // message.
                YinDaHttp.getInstance().submitYinDa(ClassRoomConfig.getInstance().getClassRoomId(),
                        ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId(),
                        new SubmitYinDaBean(dmBean.getStuId(), dmBean.getStuName(), 0, ""), new BaseRequestCallBack() {
                            @Override
                            public void successCallBack(Object result) {

                            }

                            @Override
                            public void failedCallBack(int Code, String msg) {
                                ToastUtils.showLong("提交弃答失败，code：" + Code + ",msg:" + msg);

                            }
                        });
            }
        }
    };

    /**
     * Opens the overlay. It refuses to open while the session is still active and bubbles remain,
     * since reopening would discard the DmView that is playing them.
     */
    public void show(Activity activity) {
        // With mDMView null, meaning show() has never run, or with no bubbles, the method goes on
        // and rebuilds the overlay.
        if (isYinDaActive && mDMView != null && mDMView.getChildCount() > 0) {
            ToastUtils.showShort(R.string.yin_da_voice_playing);
            return;
        }
        // Drops every pending timeout and the ask counter from any earlier session before a new
        // one starts.
        removeTimer();
        if (mYinDaStudentsView != null) {
            ViewUtil.removeFromParent(mYinDaStudentsView);
        }
        // The flag is set before the view exists. A second show() during this call still reaches
        // the guard above with an old mDMView.
        isYinDaActive = true;
        //打开音答的消息
        SocketMessage socketMessage = new SocketMessage();
        // Broadcast type 501 opens the session on student devices. The HTTP openYinDa() call at
        // the end reports the same opening to the server.
        socketMessage.setMessageType(501);
        socketMessage.setMessageCreateZtag();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
        // The cast assumes the activity is a BaseActivity. Any other activity throws
        // ClassCastException here.
        ViewGroup mContentView = (ViewGroup) ((BaseActivity) activity).getContentView();
        mYinDaStudentsView = LayoutInflater.from(activity).inflate(R.layout.teacher_yinda_view, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mYinDaStudentsView.setLayoutParams(params);
        ViewUtil.addView(mContentView, mYinDaStudentsView, ViewUtil.ViewLevel.HIGH);
        findView(activity);
        // Returning true consumes every touch on the overlay, so the activity underneath gets
        // none. closeClick() swaps in a listener that returns false.
        mYinDaStudentsView.setOnTouchListener(((v, event) -> {
            //把事件消费掉
            return true;
        }));
        // The HTTP call runs only after the view is attached. Its success callback is empty, and a
        // failure shows a toast.
        openYinDa();
    }

    /**
     * Public, because endSyn() and show() both use it to end the timing side of a session without
     * closing it on the server.
     */
    public void removeTimer() {
        askCounts = 0;//提问次数重置
        if (handler != null) {
            // The null token removes all messages and callbacks, so every student's 90-second
            // timeout is cancelled at once.
            handler.removeCallbacksAndMessages(null);
            XHLog.d("xhhyj", "结束同步，移除计时器");
        }
        if (mDMView != null) {
            mDMView.cancelItemDismissAnimation();
        }
    }

    //老师打开音答
    private void openYinDa() {
        // Uses the classroom id and desktop id from ClassRoomConfig, the same pair sent when
        // asking and when closing.
        YinDaHttp.getInstance().openYinDa(ClassRoomConfig.getInstance().getClassRoomId(),
                ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId(), new BaseRequestCallBack() {
                    @Override
                    public void successCallBack(Object result) {

                    }

                    @Override
                    public void failedCallBack(int Code, String msg) {
                        ToastUtils.showLong("打开音答失败，code:" + Code + ",msg:" + msg);
                    }
                });
    }

    /**
     * Binds the freshly inflated overlay. It must run after mYinDaStudentsView is assigned,
     * because every lookup goes through it and the listener fields are attached here.
     */
    private void findView(Context context) {
        mFlRecycler = (FrameLayout) mYinDaStudentsView.findViewById(R.id.fl_recycler);
        mDMView = (DmView) mYinDaStudentsView.findViewById(R.id.dm_view);
        mRecyclerStudents = (RecyclerView) mYinDaStudentsView.findViewById(R.id.recycler_student);
        mIvClose = (ImageView) mYinDaStudentsView.findViewById(R.id.iv_close);
        mRlStudents = mYinDaStudentsView.findViewById(R.id.rl_students_list);
        mIvClose.setOnClickListener(mOnClickListener);
        mIndexLetterView = (IndexLetterView) mYinDaStudentsView.findViewById(R.id.xh_letter);
        mIndexLetterView.setOnTouchingLetterChangedListener(mOnTouchLetterChangeListener);

        // Starts empty. The grouped roster arrives later in onResult(), and until then the list
        // shows nothing.
        mYinDaStudentAdapter = new YinDaStudentAdapter(null);
        //字母分组头部的条目类型为2
        mRecyclerStudents.addItemDecoration(new PinnedHeaderItemDecoration.Builder(2)
                .setHeaderClickListener(mOnHeaderClickListener).create());
        mRecyclerStudents.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        mRecyclerStudents.setAdapter(mYinDaStudentAdapter);
        mYinDaStudentAdapter.setOnItemChildClickListener(mOnItemChildClickListener);
        // Clears the index bar. The letters collected below are applied in onResult() together
        // with the data.
        mIndexLetterView.setLetters(new ArrayList<String>(0));
        // Filled in call() and read in onResult(). Both headers and index letters come from the
        // same pass, so they stay in step.
        final List<String> letters = new ArrayList<>();
        // call() builds a flat list of header and student items. onResult() hands the list to the
        // adapter and the letters to the index bar.
        new AbstractRxAsyncTask<List<MultiItemEntity>>() {

            @Override
            protected List<MultiItemEntity> call() {
                // With a null or empty online list, the task returns an empty list and no letters.
                mOnLineStudents = PersonStatisticsHelper.getInstance().getOnlineList();
                List<StudentBean> students = new ArrayList<>();
                List<MultiItemEntity> datas = new ArrayList<>();
                if (mOnLineStudents != null && !mOnLineStudents.isEmpty()) {
                    int size = mOnLineStudents.size();
                    for (int i = 0; i < size; i++) {
                        students.add(new StudentBean(mOnLineStudents.get(i).getStuUserId(), mOnLineStudents.get(i).getStuName()));
                    }
                    // The comparator orders only by first letter. Collections.sort is stable, so
                    // students sharing a letter keep the helper's order.
                    Collections.sort(students, new StudentNameComparator());
                    // The first header is added before the loop. lastLetter then starts equal to
                    // it, so the first student does not get a second header.
                    final char firstLetter = students.get(0).getFirstLetter();
                    letters.add(String.valueOf(firstLetter));
                    datas.add(new LetterBean(firstLetter));
                    char lastLetter = firstLetter;
                    // Every student becomes askable (status 1). For example, with sorted first
                    // letters A, A, B, data becomes [A-header, A1, A2, B-header, B1] and letters
                    // becomes ["A","B"].
                    for (int i = 0; i < size; i++) {
                        StudentBean student = students.get(i);
                        student.setStatus(1);
                        // A change of letter emits a header just before the student, which gives
                        // one header per distinct letter in sorted order.
                        if (student.getFirstLetter() != lastLetter) {
                            letters.add(String.valueOf(student.getFirstLetter()));
                            LetterBean letter = new LetterBean(student.getFirstLetter());
                            datas.add(letter);
                            datas.add(student);
                        } else {
                            datas.add(student);
                        }
                        lastLetter = student.getFirstLetter();
                    }
                    return datas;
                }
                return datas;
            }

            @Override
            protected void onResult(final List<MultiItemEntity> obj) {
                // Replaces the adapter data. Positions used later by click and socket handlers
                // index this mixed list, headers included.
                mYinDaStudentAdapter.setNewData(obj);
                mIndexLetterView.setLetters(letters);

            }
        }.execute();


        // Links bubble dismissal back to the roster and keeps isYinDaActive in step with the
        // DmView's voice list.
        mDMView.setOnItemPlayFinished(mOnItemPlayFinished);


    }

    /**
     * The session stays active exactly while the DmView still holds voices. Both DmView callbacks
     * below call this method.
     */
    private void checkYinDaActive() {
        if (mDMView.isVoiceListEmpty()) {
            isYinDaActive = false;
        } else {
            isYinDaActive = true;
        }
    }


    /**
     * Cap on simultaneous bubbles, compared against the DmView's child count.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private static final int MAX_ASK_STUDENT_LIMIT = 5;

    //提问前的条件检查：提问学生不能超过5个，已经提问的不能再提问
    private boolean askCheck(StudentBean studentBean) {
        // Before show() there is no DmView, so asking is refused without any toast.
        if (mDMView == null) {
            return false;
        }
        // The check is equality with the cap. At five bubbles, the adapter is told to disable
        // asking, a toast appears and the ask is refused.
        if (mDMView.getChildCount() == MAX_ASK_STUDENT_LIMIT) {
            mYinDaStudentAdapter.setCanNotAsk();
            ToastUtils.showShort(R.string.yin_da_student_max_limit_tip);
            return false;
        }
        // Student ids are long in the roster and int in the DmView. The cast keeps only the low 32
        // bits for the lookup.
        if (mDMView.isExist((int) studentBean.getStuUserId())) {
            ToastUtils.showShort(R.string.yin_da_student_answering);
            return false;
        }
        return true;
    }


    /**
     * Incremented once per accepted ask. Sent in CloseYinDaBean, then reset by a successful close
     * or by removeTimer().
     */
    private int askCounts = 0;//老师提问次数

    //老师提问
    private void toAsk(StudentBean studentBean) {
        // Builds the bubble for the asked student in status 2, the same status the timeout handler
        // checks.
        YinDaDmBean voiceItemBean = new YinDaDmBean();
        voiceItemBean.mStuId = (int) studentBean.getStuUserId();
        voiceItemBean.mStuName = studentBean.getNameChinese();
        voiceItemBean.mStatus = 2;//现场体验中
        // Adds or updates the bubble locally and starts playback before the broadcast, so the
        // teacher sees the question at once.
        mDMView.updateOrAddItemInternalOnly(voiceItemBean);//音频提问
        mDMView.playVoice();
        // Arms the 90-second timeout, because status 2 qualifies.
        setInvalidListener(voiceItemBean);
        // Type 502 carries the bubble bean to students as the question.
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setMessageType(502);
        socketMessage.setDataBean(voiceItemBean);
        socketMessage.setMessageCreateZtag();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    /**
     * Only beans in status 6 or 2 get a timeout. Others, or null, are ignored.
     */
    private void setInvalidListener(YinDaDmBean mUpdateBeaad) {
        if (mUpdateBeaad != null && (mUpdateBeaad.getStatus() == 6 || mUpdateBeaad.getStatus() == 2)) {//回答中,现场体验中
            Message msg = Message.obtain();
            msg.obj = mUpdateBeaad;
            // The what field set to the student id is the key removeListener() uses to cancel this
            // message.
            msg.what = mUpdateBeaad.getStuId();
            XHLog.d("xhhyj", "添加监听,stuId:" + mUpdateBeaad.getStuId());
            // 90000 ms is 90 seconds. When the timeout fires, the handler above may submit an
            // abandon for the student.
            handler.sendMessageDelayed(msg, 90000);
        }
    }


    /**
     * Linear scan of the DmView's children by student id. It returns the first match, or null if
     * none matches or the view is not built yet.
     */
    private YinDaDmBean isExist(YinDaDmBean mUpdateBeaad) {
        if (mDMView != null) {
            int childCount = mDMView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                YinDaDmBean yinDaDMBean = mDMView.getDmItemViewAt(i).getYinDaDMBean();
                if (yinDaDMBean.mStuId == mUpdateBeaad.mStuId) {
                    return yinDaDMBean;
                }
            }
        }
        return null;

    }


    /**
     * Compares only first letters. Students with the same letter are equal, so their relative
     * order comes from the input.
     */
    private static class StudentNameComparator implements Comparator<StudentBean> {
        public int compare(StudentBean a, StudentBean b) {
            // Returns 0 for equal letters, and otherwise -1 or 1 by char code.
            if (a.getFirstLetter() == b.getFirstLetter())
                return 0;
            return a.getFirstLetter() < b.getFirstLetter() ? -1 : 1;
        }
    }

    //编辑lable点击事件
    private BaseQuickAdapter.OnItemChildClickListener mOnItemChildClickListener = (adapter, view, position) -> {
        // The position indexes the adapter's mixed list. The cast to StudentBean happens only for
        // the two student-row child ids below.
        MultiItemEntity iYinDaATSMultiItem = (MultiItemEntity) mYinDaStudentAdapter.getData().get(position);
        int viewId = view.getId();
        // Either the status label or the name area of a student row triggers an ask.
        if (viewId == R.id.tv_status || viewId == R.id.rl_student_item_name) {
            StudentBean item = ((StudentBean) iYinDaATSMultiItem);
            // Only status 1 can be asked. After a successful ask, the row moves to waiting, so a
            // second tap falls to the else branch.
            if (item.getStatus() == 1) { //当前状态为提问
                if (!askCheck(item)) {
                    return;
                }
                // Counted only after askCheck() passes, so refused taps do not raise the total
                // reported on close.
                askCounts++;
                toAsk(item);
                // Changes the row's state and redraws just that row, leaving the rest of the list
                // untouched.
                item.resetStatusToWaitAnswer();
                mYinDaStudentAdapter.notifyItemChanged(position);
            } else {
                // The result is ignored. The call is made only for its toasts, such as the limit
                // or already-answering message.
                askCheck(item);
            }
        }

    };


    /**
     * DmView callbacks that feed back into the roster and the active flag.
     */
    private DmView.OnItemPlayFinished mOnItemPlayFinished = new DmView.OnItemPlayFinished() {
        @Override
        public void onItemDismissed(final int position) {
            // Re-enables asking through the adapter, using the position the DmView reports.
            mYinDaStudentAdapter.enableAsk(position);
        }

        @Override
        public void onDmViewEmpty() {
            // Both this callback and onDmViewNotEmpty() call the same check, so the flag follows
            // the voice list in either direction.
            checkYinDaActive();
        }

        @Override
        public void onDmViewNotEmpty() {
            checkYinDaActive();
        }
    };

    /**
     * Jumps the list to the first header whose letter equals the touched letter. Student rows are
     * skipped by the item type test.
     */
    private IndexLetterView.OnTouchingLetterChangedListener mOnTouchLetterChangeListener = new IndexLetterView.OnTouchingLetterChangedListener() {
        @Override
        public void onTouchingLetterChanged(String pLetter) {
            List<MultiItemEntity> members = mYinDaStudentAdapter.getData();
            for (int i = 0; i < members.size(); i++) {
                MultiItemEntity member = members.get(i);
                // Type 2 is the header type, the same value given to the pinned-header decoration.
                if (member.getItemType() == 2) {
                    LetterBean item = (LetterBean) member;
                    char letter = item.getLetter();
                    if (TextUtils.equals(String.valueOf(letter), pLetter)) {
                        // The scroll stops at the first match. If no header has the letter, the
                        // list does not move.
                        mRecyclerStudents.smoothScrollToPosition(i);
                        return;
                    }
                }
            }
        }
    };

    /**
     * Header clicks and long clicks are accepted and ignored.
     */
    private OnHeaderClickListener mOnHeaderClickListener = new OnHeaderClickListener() {
        @Override
        public void onHeaderClick(View parent, int position, int id) {
        }

        @Override
        public void onHeaderLongClick(View view, int position, int headerId) {
        }
    };


    //关闭音答，给学生发消息
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // This listener is attached only to iv_close, and the id check keeps it from acting
            // for any other view.
            if (v.getId() == R.id.iv_close) {
                closeClick();
            }
        }
    };

    /**
     * Public, so callers outside the overlay can close the session the same way the close icon
     * does.
     */
    public void closeClick() {
        // Stops swallowing touches, so once the student panel is gone the activity underneath can
        // receive them.
        mYinDaStudentsView.setOnTouchListener(((v, event) -> {
            return false;
        }));
        // With no voices left, the whole overlay goes and the session becomes inactive. Otherwise
        // only the student panel is removed, and the DmView keeps playing, with isYinDaActive
        // still true.
        if (mDMView.isVoiceListEmpty()) {
            isYinDaActive = false;
            ViewUtil.removeFromParent(mYinDaStudentsView);
        } else {
            // The server is told about the close in both cases, even while bubbles are still
            // playing.
            ViewUtil.removeFromParent(mRlStudents);
        }
        //关闭音答
        closeYinDa();
    }


    //关闭音答
    //关闭音答的时候需要传学生端或者准备提问但未提问认为是AFK的，回答中，现场体验中的
    //需要告向服务器
    private void closeYinDa() {
        // Nothing is sent if findView() never ran, so an empty session produces no close request.
        if (mYinDaStudentAdapter != null) {
            List<Long> afkUserId = new ArrayList<>();//应该是afk的
            List<Long> notAskUserId = new ArrayList<>();
            List<MultiItemEntity> data = mYinDaStudentAdapter.getData();
            if (data != null && data.size() > 0) {
                for (MultiItemEntity item : data) {
                    if (item instanceof StudentBean) {
                        StudentBean studentBean = (StudentBean) item;
                        // Status 7 goes to the away list. It is checked first, so such a student
                        // is never also counted as not asked.
                        if (7 == studentBean.getStatus()) {
                            afkUserId.add(studentBean.getStuUserId());
                        } else if (isStopAsk(studentBean)) {
                            //停止提问
                            notAskUserId.add(studentBean.getStuUserId());
                        }
                    }
                }
            }
            // Logs the not-asked count and the ask counter before sending both in the close
            // request.
            XHLog.d("xhhyj", "askIds:" + notAskUserId.size() + ",askCounts:" + askCounts);
            // The close request carries the two id lists and askCounts, with the same classroom
            // and desktop ids used when opening.
            YinDaHttp.getInstance().closeYinDa(ClassRoomConfig.getInstance().getClassRoomId(), ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId(),
                    new CloseYinDaBean(afkUserId, notAskUserId, askCounts), new BaseRequestCallBack() {
                        @Override
                        public void successCallBack(Object result) {
                            // Reset only on success, so a failed close keeps the count until the
                            // next removeTimer().
                            askCounts = 0;
                        }

                        @Override
                        public void failedCallBack(int Code, String msg) {
                            ToastUtils.showLong("关闭音答失败，code:" + Code + ",msg:" + msg);
                        }
                    });
        }
    }

    /**
     * 是否停止提问
     *
     * @param studentBean
     * @return
     */
    private boolean isStopAsk(StudentBean studentBean) {
        // True for statuses 2, 3, 6 and 5, or when the bean reports its answer as invalid. These
        // students end up in notAskUserId on close.
        return 2 == studentBean.getStatus() ||
                3 == studentBean.getStatus() ||
                6 == studentBean.getStatus() ||
                5 == studentBean.getStatus() ||
                studentBean.isAnswerInvalid();
    }


    /**
     * 监听学生响应
     *
     * @param msg
     */
    public void onMsg(SocketMessage msg) {
        // Dispatches on the socket message type. Each branch finds the student by id, updates the
        // row and, for answers, the DmView bubble.
        if (msg.getType() == 504) {//学生端提交答案
            // A parse returning null skips the branch. The nested askAnswer is used without a null
            // check.
            ServerSubmitYinDaBean serverSubmitYinDaBean = GsonUtil.fromJson(ServerSubmitYinDaBean.class, msg.getData());
            if (serverSubmitYinDaBean != null) {
                List<MultiItemEntity> data = mYinDaStudentAdapter.getData();
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i) instanceof StudentBean) {
                        StudentBean studentBean = (StudentBean) data.get(i);
                        SubmitYinDaBean askAnswer = serverSubmitYinDaBean.getAskAnswer();
                        // Matches the long roster id against the answer's user id, then stops at
                        // the first match.
                        if (studentBean.getStuUserId() == askAnswer.getUserId()) {
                            // Cancels the student's 90-second timeout before the row changes, so a
                            // late timeout cannot mark this student abandoned.
                            removeListener((int) studentBean.getStuUserId());
                            studentBean.resetStatusToAbandon();//弃答
                            mYinDaStudentAdapter.notifyItemChanged(i);
                            YinDaDmBean voiceItemBean = new YinDaDmBean();
                            voiceItemBean.mStuId = (int) askAnswer.getUserId();
                            // The answer status is mapped through getStatus(), so 0 becomes 3, 1
                            // becomes 5, 2 becomes 4 and anything else becomes 1.
                            voiceItemBean.mStatus = getStatus(askAnswer.getAnswerStatus());
                            voiceItemBean.mVoiceUrl = askAnswer.getAnswerContent();
                            voiceItemBean.mStuName = askAnswer.getUserName();
                            voiceItemBean.mTime = askAnswer.getAnswerTime();
                            mDMView.updateOrAddItemInternalOnly(voiceItemBean);//音频提问
                            mDMView.playVoice();
                            XHLog.d("stu_ans", "老师接到弃答 " + voiceItemBean.getStuId());
                            break;
                        }
                    }
                }
            }
        } else if (msg.getType() == 503) {//学生举手
            // A raised hand only flags the row. No bubble or timeout is involved.
            YinDaDmBean yinDaDmBean = GsonUtil.fromJson(YinDaDmBean.class, msg.getData());
            if (yinDaDmBean != null) {
                List<MultiItemEntity> data = mYinDaStudentAdapter.getData();
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i) instanceof StudentBean) {
                        StudentBean studentBean = (StudentBean) data.get(i);
                        if (studentBean.getStuUserId() == yinDaDmBean.getStuId()) {
                            // Sets the hand flag on the first matching row and redraws it.
                            studentBean.setHand(true);
                            mYinDaStudentAdapter.notifyItemChanged(i);
                            XHLog.d("stu_ans", "老师接到举手 " + studentBean.getStuUserId());
                            break;
                        }
                    }
                }
            }
        } else if (msg.getType() == 506) {//学生回答中提示
            // An answering notice moves the row to status 6 and places the received bean in the
            // DmView.
            YinDaDmBean yinDaDmBean = GsonUtil.fromJson(YinDaDmBean.class, msg.getData());
            if (yinDaDmBean != null) {
                List<MultiItemEntity> data = mYinDaStudentAdapter.getData();
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i) instanceof StudentBean) {
                        StudentBean studentBean = (StudentBean) data.get(i);
                        if (studentBean.getStuUserId() == yinDaDmBean.getStuId()) {
                            //学生回答中,添加
                            studentBean.setStatus(6);
                            mYinDaStudentAdapter.notifyItemChanged(i);
                            XHLog.d("xhhyj", "回答中updateOrAddItemInternalOnly");
                            // The bean from the message is used as-is for the bubble. Its status
                            // therefore comes from the sender.
                            mDMView.updateOrAddItemInternalOnly(yinDaDmBean);
                            mDMView.playVoice();
                            //需要加上监听，90秒之后置为弃答
                            removeListener((int) studentBean.getStuUserId());
                            // Clearing the old timeout first and then arming a new one restarts
                            // the 90 seconds from this notice.
                            setInvalidListener(yinDaDmBean);
                            XHLog.d("stu_ans", "老师接到回答中 " + studentBean.getStuUserId());
                            break;
                        }
                    }
                }
            }
        } else if (msg.getType() == 10006) {//学生下线
            // The data is expected to be a decimal student id. Any parse failure is caught and
            // logged, and no student is updated.
            try {

                // A non-numeric or out-of-range id throws NumberFormatException here, which the
                // catch below handles.
                int id = Integer.parseInt(msg.getData());//从data中获取学生的id
                XHLog.d("wwz", "收到下线学生id: " + id);
                removeListener(id);//学生下线了，移除监听
                // Greys the row out first (status 10), then checks whether the student still has a
                // live bubble.
                stuOutLine(id);
                // For a student who was being asked or answering, this sends a 505 message and
                // handles it locally as well.
                onStuOutline(id);
            } catch (Exception e) {
                e.printStackTrace();
                XHLog.d("xhhyj", "学生id强转失败，idStr:" + msg.getData());
            }
        } else if (msg.getType() == 505) {//无效答案
            // Same lookup as 504, but the row goes to status 4 and the bubble status still comes
            // from the mapped answer status.
            ServerSubmitYinDaBean serverSubmitYinDaBean = GsonUtil.fromJson(ServerSubmitYinDaBean.class, msg.getData());
            if (serverSubmitYinDaBean != null) {
                List<MultiItemEntity> data = mYinDaStudentAdapter.getData();
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i) instanceof StudentBean) {
                        StudentBean studentBean = (StudentBean) data.get(i);
                        SubmitYinDaBean askAnswer = serverSubmitYinDaBean.getAskAnswer();
                        if (studentBean.getStuUserId() == askAnswer.getUserId()) {
                            //无效答案，移除监听
                            removeListener((int) studentBean.getStuUserId());
                            // Status 4 matches what getStatus(2) gives the bubble, so a
                            // self-generated offline 505 leaves the row and the bubble agreeing.
                            studentBean.setStatus(4);
                            mYinDaStudentAdapter.notifyItemChanged(i);
                            YinDaDmBean voiceItemBean = new YinDaDmBean();
                            voiceItemBean.mStuId = (int) askAnswer.getUserId();
                            voiceItemBean.mStatus = getStatus(askAnswer.getAnswerStatus());
                            voiceItemBean.mVoiceUrl = askAnswer.getAnswerContent();
                            voiceItemBean.mStuName = askAnswer.getUserName();
                            voiceItemBean.mTime = askAnswer.getAnswerTime();
                            mDMView.updateOrAddItemInternalOnly(voiceItemBean);//音频提问
                            mDMView.playVoice();
                            XHLog.e("stu_ans", "老师接到无效回答 " + studentBean.getStuUserId());
                            break;
                        }
                    }
                }
            }
        } else if (msg.getType() == 70001) {//学生提交音答的回答
            // A submitted answer updates the bubble first, then copies the bubble's mapped status
            // onto the matching row.
            ServerSubmitYinDaBean mServerCloseYinBean = GsonUtil.fromJson(ServerSubmitYinDaBean.class, msg.getData());
            if (mServerCloseYinBean != null) {
                SubmitYinDaBean askAnswer = mServerCloseYinBean.getAskAnswer();
                // Without askAnswer, the message is dropped and no timeout is touched.
                if (askAnswer != null) {
                    removeListener((int) askAnswer.getUserId());
                    YinDaDmBean voiceItemBean = new YinDaDmBean();
                    voiceItemBean.mStuId = (int) askAnswer.getUserId();
                    voiceItemBean.mStatus = getStatus(askAnswer.getAnswerStatus());
                    voiceItemBean.mVoiceUrl = askAnswer.getAnswerContent();
                    voiceItemBean.mStuName = askAnswer.getUserName();
                    voiceItemBean.mTime = askAnswer.getAnswerTime();
                    XHLog.d("xhhyj", "学生提交音答,status:" + voiceItemBean.getStatus() + " 学生Id " + voiceItemBean.getStuId());
                    // Adds or updates the bubble before the roster update. The roster loop below
                    // then reads the status from voiceItemBean.
                    mDMView.updateOrAddItemInternalOnly(voiceItemBean);//音频提问
                    mDMView.playVoice();

                    //更新学生状态
                    List<MultiItemEntity> data = mYinDaStudentAdapter.getData();
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i) instanceof StudentBean) {
                            StudentBean studentBean = (StudentBean) data.get(i);
                            if (studentBean.getStuUserId() == voiceItemBean.getStuId()) {
                                // The row takes the bubble's mapped status. For example, an answer
                                // status of 1 yields 5 on both.
                                studentBean.setStatus(voiceItemBean.mStatus);
                                mYinDaStudentAdapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Cancels only the pending timeout whose what equals this id. Other students' timeouts remain.
     */
    private void removeListener(int mStuId) {
        if (handler != null) {
            XHLog.d("xhhyj", "移除监听,stuId:" + mStuId);
            // removeMessages matches on what, the same value setInvalidListener() stores.
            handler.removeMessages(mStuId);
        }
    }

    //学生下线
    private void stuOutLine(int id) {
        //刷新界面显示灰色下线
        List<MultiItemEntity> data = mYinDaStudentAdapter.getData();
        // Finds the first row with the id, sets the offline status 10 and redraws that row only.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i) instanceof StudentBean) {
                StudentBean studentBean = (StudentBean) data.get(i);
                if (studentBean.getStuUserId() == id) {
                    //学生下线
                    studentBean.setStatus(10);
                    mYinDaStudentAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    //下线学生处于现场体验中、回答中时，将其答案置为无效并通知
    private void onStuOutline(int id) {
        // Scans every DmView child for the offline student's bubbles.
        if (mDMView != null) {
            int childCount = mDMView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                YinDaDmBean yinDaDMBean = mDMView.getDmItemViewAt(i).getYinDaDMBean();
                XHLog.d("wwz", "yinDaDmBean ： " + yinDaDMBean.toString());
                if (id == yinDaDMBean.getStuId()) {
                    // Acts only on bubbles still being asked (2) or answered (6). Finished answers
                    // stay as they are.
                    if ((yinDaDMBean.getStatus() == 6 || yinDaDMBean.getStatus() == 2)) {
                        ServerSubmitYinDaBean serverCloseYinBean = new ServerSubmitYinDaBean();
                        // Answer status 2 marks the answer as invalid. When handled as 505,
                        // getStatus(2) gives 4 for both the row and the bubble.
                        SubmitYinDaBean submitYinDaBean = new SubmitYinDaBean(id, yinDaDMBean.getStuName(), 2, "");
                        serverCloseYinBean.setAskAnswer(submitYinDaBean);
                        serverCloseYinBean.setClassroomId(ClassRoomConfig.getInstance().getClassRoomId());
                        serverCloseYinBean.setDesktopId(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId());
                        XHLog.d("wwz", "改变的学生信息为: " + serverCloseYinBean.toString());
                        SocketMessage socketMessage = new SocketMessage();
                        socketMessage.setMessageType(505);
                        socketMessage.setMessageCreateZtag();
                        // The payload is the JSON of ServerSubmitYinDaBean, the same shape the 505
                        // branch of onMsg() parses back.
                        socketMessage.setData(GsonUtil.toJsonStr(serverCloseYinBean));
                        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
                        // Feeding the message back into onMsg() lets the 505 branch update the
                        // list and the DmView just as it would for a server message.
                        onMsg(socketMessage);
                    }
                }
            }
        }
    }

    /**
     * Stops timeouts, bubble animations and playback, then detaches the overlay without any HTTP
     * close.
     */
    public void endSyn() {
        removeTimer();
        if (mDMView != null) {
            mDMView.cancelItemDismissAnimation();
            // Stops playback here, whereas removeTimer() only cancels the dismiss animation.
            mDMView.stopPlayer();
        }
        if (null != mYinDaStudentsView) {
            ViewUtil.removeFromParent(mYinDaStudentsView);

        }
    }


    /**
     * Delegates to the DmView. It needs show() to have run, since mDMView is used without a null
     * check.
     */
    public int getStuStatus(int mTagStuId) {
        return mDMView.getStuStatus(mTagStuId);
    }

    /**
     * Delegates to the DmView for the given student id, with the same requirement that show() has
     * run.
     */
    public RecoveryVoiceAnswerBean recovery(int mTagStuId) {
        return mDMView.recovery(mTagStuId);
    }


    //将服务端的回答状态转换为弹幕条目状态
    private int getStatus(int answerStatus) {
        // Defaults to 1 for any unlisted answer status. Only 0, 1 and 2 are remapped, to 3, 5 and
        // 4.
        int i = 1;
        if (answerStatus == 0) {
            i = 3;
        } else if (answerStatus == 1) {
            i = 5;
        } else if (answerStatus == 2) {
            i = 4;
        }
        return i;
    }

}
