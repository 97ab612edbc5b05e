package com.xh.wenda.record.common.ui.impl;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaeger.recyclerviewdivider.RecyclerViewDivider;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.comm.weiget.CommonShapeButton;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.handwritingtool.uils.InitialPenColor;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.new_wenda_module.R;
import com.xh.wenda.record.common.presenter.impl.SingleQuestionAnswerPresenter;
import com.xh.wenda.record.common.ui.ISingleQuestionAnswerView;
import com.xh.wenda.record.common.weiget.GestureConstraintLayout;
import com.xh.wenda.record.common.weiget.LastAndNextViewGroup;
import com.xh.wenda.record.common.weiget.SingleQuestionAnswerGroup;
import com.xh.wenda.record.stu.StudentQuestionReqManager;
import com.xh.wenda.record.tea.TeacherQuestionReqManager;
import com.xh.xhcore.common.util.XHActivityUtil;

import java.util.ArrayList;
import java.util.List;

public class SingleQuestionAnswerActivity extends BaseActivity<ISingleQuestionAnswerView, SingleQuestionAnswerPresenter> implements ISingleQuestionAnswerView, View.OnClickListener {
    private static final String TAG = SingleQuestionAnswerActivity.class.getSimpleName();
    private ImageView mBtnBack;

    private ConstraintLayout mClHeadCenter; // 有过答案时替换答案

    private TextView mTvHeadCenterInfo;  // 头部中间信息
    private ImageView mBtnChangeAnswer; // 对应上面修改答案图片
    private TextView mTvHeadLeftInfo; // 头部左侧信息

    private LastAndNextViewGroup mLastAndNextViewGroup; // 查看上个，下个问题
    private SingleQuestionAnswerGroup mImageHandwritingPagerGroup; // 存放图片和涂鸦内容
    private GestureConstraintLayout mGestureConstraintLayout;// 进行手势滑动
    private View mHeadSeparateLine;// 头部分隔线

    private HandWritingToolView mHandWritingToolsView; // 涂鸦工具

    private CommonShapeButton mCsbSave; // 保存按钮
    private TextView mIvUnPass; // 拒绝按钮
    private TextView mIvPass; // 通过按钮
    private QuestionAnswerTagAdapter mQuestionAnswerTagAdapter; // 问题答案标签适配器
    private RecyclerView mRecyclerViewTag; // 问题标签

    /**
     * @param fragment         所在的跳转位置
     * @param taskId           任务id
     * @param askAnswerId      问答id
     * @param picId            图片id
     * @param questionUserId   问题学生id
     * @param targetDesktopId  目标桌面id
     * @param classModel       班级模式
     * @param classType        班级类型
     */
    public static void startSingleActivity(Fragment fragment, String taskId, String askAnswerId, String picId, int questionUserId, String targetDesktopId, int classModel, int classType) {
        // Only this overload adds targetDesktopId and classModel; the shorter one leaves both
        // extras absent.
        Intent intent = initIntent(taskId, askAnswerId, picId, questionUserId, classType);
        intent.putExtra("targetDesktopId", targetDesktopId);
        intent.putExtra("classModel", classModel);
        XHActivityUtil.startActivity(fragment, SingleQuestionAnswerActivity.class, intent);
    }

    /**
     * @param fragment         所在的跳转位置
     * @param taskId           任务id
     * @param askAnswerId      问答id
     * @param picId            图片id
     * @param questionUserId   问题学生id
     * @param classType        班级类型
     */
    public static void startSingleActivity(Fragment fragment, String taskId, String askAnswerId, String picId, int questionUserId, int classType) {
        XHActivityUtil.startActivity(fragment, SingleQuestionAnswerActivity.class, initIntent(taskId, askAnswerId, picId, questionUserId, classType));
    }

    /**
     * 初始化intent
     */
    private static Intent initIntent(String taskId, String askAnswerId, String picId, int questionUserId, int classType) {
        HLog.d(TAG, "startSingleActivity: 进入单页 taskId=" + taskId);
        Intent intent = new Intent();
        intent.putExtra("taskId", taskId);
        intent.putExtra("askAnswerId", askAnswerId);
        intent.putExtra("picId", picId);
        intent.putExtra("questionUserId", questionUserId);
        intent.putExtra("classType", classType);
        return intent;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_single_question_answer;
    }

    @Override
    public void initView() {
        // The launch extras go to the presenter before the first query below is issued.
        presenter.initIntent(getIntent());

        mGestureConstraintLayout = findViewById(R.id.gesture_constraint_layout_single_question_answer);
        mImageHandwritingPagerGroup = findViewById(R.id.ihpg_content_single_question_answer);

        mBtnBack = findViewById(R.id.btn_back_single_question_answer);

        mTvHeadLeftInfo = findViewById(R.id.tv_info_single_question_answer);
        mClHeadCenter = findViewById(R.id.cl_answer_name_single_question_answer);// 有过答案时替换答案
        mTvHeadCenterInfo = findViewById(R.id.tv_answer_name_single_question_answer);
        mBtnChangeAnswer = findViewById(R.id.iv_answer_name_single_question_answer);
        mHeadSeparateLine = findViewById(R.id.separate_single_question_answer);

        mHandWritingToolsView = findViewById(R.id.hand_tool_view_single_question_answer);

        mCsbSave = findViewById(R.id.csb_save_single_question_answer);// 保存
        mIvUnPass = findViewById(R.id.iv_un_pass_single_question_answer_teacher);// 拒绝
        mIvPass = findViewById(R.id.iv_pass_single_question_answer_teacher);// 通过
        mLastAndNextViewGroup = findViewById(R.id.last_and_next_view_group);
        mRecyclerViewTag = findViewById(R.id.recycler_view_single_question_answer_tag);

        mBtnBack.setOnClickListener(new View.OnClickListener() {//返回
            @Override
            public void onClick(View view) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // The presenter receives the previous and next clicks directly.
        mLastAndNextViewGroup.registerClickObserver(presenter); // 上个，下个问题切换
        mClHeadCenter.setOnClickListener(this);// 有过答案时
        mIvUnPass.setOnClickListener(this);
        mIvPass.setOnClickListener(this);
        mCsbSave.setOnClickListener(this);

        //背景使用 OneDrawable 创建
        OneDrawableUnits oneDrawableUnits = OneDrawableUnits.getInstance();
        mIvUnPass.setBackgroundDrawable(oneDrawableUnits.createDrawable(R.drawable.shape_single_question_answer_un_pass));
        mIvPass.setBackgroundDrawable(oneDrawableUnits.createDrawable(R.drawable.shape_single_question_answer_pass));

        mIvPass.setOnClickListener(this);
        presenter.querySingleQuestionAnswer(0);  // 查询单个问题和回答

        //设置手势
        mGestureConstraintLayout.setGestureListener(new GestureConstraintLayout.ISimpleGestureListener() {//监听手势滑动
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only a fling made with a finger at both ends is consumed; stylus or mouse flings
                // return false so they are left to other handlers.
                if (e1.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER && e2.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
                    float dY = Math.abs(e2.getY() - e1.getY());
                    float dX = Math.abs(e2.getX() - e1.getX());
                    boolean toBound = mImageHandwritingPagerGroup.getGestureFrameLayout().getController().getStateController().isToBound();
                    // 横向滑动且内容到达边界时切换问题
                    if (dY < GestureConstraintLayout.MIN_MOVE_INSTANCE * 1.5f && dX > GestureConstraintLayout.MIN_MOVE_INSTANCE * 2 && toBound) {
                        // A leftward or zero horizontal velocity passes true; a rightward one
                        // passes false.
                        presenter.onChangeStudentQuestionClick(velocityX <= 0);
                    }
                    // Any finger fling is consumed here, even when it is too short or too vertical
                    // to switch.
                    return true;
                }
                return false;
            }
        });
        //设置标签列表
        mQuestionAnswerTagAdapter = new QuestionAnswerTagAdapter(null);
        mRecyclerViewTag.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerViewTag.addItemDecoration(
                new RecyclerViewDivider.Builder(this)
                        .setOrientation(1)
                        .setStyle(3)
                        .setColorRes(R.color.color_14000000)
                        .setSize(1.0f)
                        .setMarginLeft(Utils.getDimension(R.dimen.dp_8))
                        .setMarginRight(Utils.getDimension(R.dimen.dp_8))
                        .build());
        mRecyclerViewTag.setAdapter(mQuestionAnswerTagAdapter);
    }

    @Override
    public SingleQuestionAnswerPresenter initPresenter() {
        return new SingleQuestionAnswerPresenter();
    }

    @Override
    public void updateNewQuestionAnswerAnswerStroke(String questionStroke, String answerStroke) {
        // Skips the restore when the content group has not been bound by initView yet.
        if (mImageHandwritingPagerGroup != null) {
            mImageHandwritingPagerGroup.restoreQuestionAndAnswerStrokes(questionStroke, answerStroke);
        }
    }

    @Override
    public void setChangeAnswerButtonSelected(boolean selected) {
        mBtnChangeAnswer.setSelected(selected);
    }

    /**
     * 消息事件同时转发给 presenter
     */
    @Override
    public void onMsgEvent(String tag, Object obj) {
        super.onMsgEvent(tag, obj);
        // The base class handles the event first, then the presenter gets the same tag and object.
        presenter.onMsgEvent(tag, obj);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cl_answer_name_single_question_answer) { // 更改答案
            // The change-answer icon stays selected while the dialog is open; nothing here clears
            // it.
            setChangeAnswerButtonSelected(true);
            presenter.showChoiceOtherAnswerDialog(v);
        } else if (id == R.id.iv_un_pass_single_question_answer_teacher) { // 拒绝
            presenter.refuseStudentAnswer();
        } else if (id == R.id.iv_pass_single_question_answer_teacher) { // 通过
            // Button approval always sends question risk 0; startPassStudentAnswer sends the same
            // content with a given risk.
            presenter.passStudentAnswer(0,mImageHandwritingPagerGroup.getBitmap(), mImageHandwritingPagerGroup.getSecondHandWritingStrokes());
        } else if (id == R.id.csb_save_single_question_answer) { // 保存
            // Save is refused with a toast when the first handwriting layer is unchanged, so no
            // update request is sent.
            if (mImageHandwritingPagerGroup.firstHandwritingStrokesIsNoChange()) {
                ToastUtils.showShort("请输入新内容");
            } else {
                presenter.updateUnSendQuestion(mImageHandwritingPagerGroup.getFlImageContent(), mImageHandwritingPagerGroup.getFirstHandWritingStrokes());
            }
        }
        // Tracking runs for every click routed here, including ids not matched above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void startPassStudentAnswer(int questionRisk) {
        presenter.passStudentAnswer(questionRisk,mImageHandwritingPagerGroup.getBitmap(), mImageHandwritingPagerGroup.getSecondHandWritingStrokes());
    }

    @Override
    public void setPassSuccessUI() {
        // After a pass the page becomes read-only: tools hidden, drawing off, pass and refuse
        // hidden.
        mHandWritingToolsView.setVisibility(View.GONE);
        mImageHandwritingPagerGroup.setCanDraw(false);
        setPassAndRefuseButtonVisibility(false);
    }

    @Override
    public void setHeadLeftTextView(boolean visible, String text) {
        mTvHeadLeftInfo.setVisibility(visible ? View.VISIBLE : View.GONE);
        mTvHeadLeftInfo.setText(text);
    }

    @Override
    public void setHeadCenterInfo(boolean visible, String text, boolean clickable, boolean showSeparateLine) {
        mClHeadCenter.setClickable(clickable);
        mTvHeadCenterInfo.setVisibility(visible ? View.VISIBLE : View.GONE);
        mTvHeadCenterInfo.setText(text);
        // The change-answer icon follows clickable, not visible, so a hidden text can still show
        // the icon.
        mBtnChangeAnswer.setVisibility(clickable ? View.VISIBLE : View.GONE);
        mHeadSeparateLine.setVisibility(showSeparateLine ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setHeadCenterInfo(String text) {
        mTvHeadCenterInfo.setText(text);
    }

    @Override
    public void setPassAndRefuseButtonVisibility(boolean visible) {
        mIvPass.setVisibility(visible ? View.VISIBLE : View.GONE);
        mIvUnPass.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSaveButtonVisibility(boolean visible) {
        mCsbSave.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setLastAndNextGroupView(int currentPager, int tabCount, String tabText) {
        // The group is made visible on first content and is never hidden by this class.
        mLastAndNextViewGroup.setVisibility(View.VISIBLE);
        mLastAndNextViewGroup.setContent(currentPager, tabCount, tabText);
    }

    @Override
    public void setStudentQuestion(String questionStroke, String handwriting, boolean canDraw) {
        mImageHandwritingPagerGroup.setQuestionImageContent(questionStroke, handwriting);
        mImageHandwritingPagerGroup.setFirstHandWritingViewCanDraw(canDraw);
        // The tool view is attached to the question layer only when it can be drawn on; whichever
        // of this and setSingleAnswer runs last with canDraw true keeps the tool.
        if (canDraw) {
            mHandWritingToolsView.setHandWritingView(mImageHandwritingPagerGroup.getFirstHandWritingView());
        }
    }

    @Override
    public void setSingleAnswer(String answerStroke, boolean canDraw) {
        mImageHandwritingPagerGroup.restoreAnswerStrokes(answerStroke);
        mImageHandwritingPagerGroup.setSecondHandWritingViewCanDraw(canDraw);
        if (canDraw) {
            mHandWritingToolsView.setHandWritingView(mImageHandwritingPagerGroup.getSecondHandWritingView());
        }
    }

    @Override
    public void setQuestionAnswerTag(int index, int value) {
        mQuestionAnswerTagAdapter.updateTag(index, value);
    }

    @Override
    public void setHandToolViewVisibility(boolean setDefaultRed, boolean visible) {
        // The red default is applied only on request; visibility is set either way.
        if (setDefaultRed) {
            mHandWritingToolsView.setDefaultPenColor(InitialPenColor.COLOR_ED2424);
        }
        mHandWritingToolsView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void netWorkChange(boolean isConnected, int type) {

    }

    @Override
    protected void onMyDestroy() {
        // The request managers are singletons that outlive this page, so their single-page
        // observers are cleared on destroy.
        super.onMyDestroy();
        StudentQuestionReqManager.getInstance().clearSingleQueryObserver();
        StudentQuestionReqManager.getInstance().clearSingleUpdateObserver();
        TeacherQuestionReqManager.getInstance().clearSingleQueryObserver();
        TeacherQuestionReqManager.getInstance().clearJudgeQueryObserver();
        // Drops the gesture listener, since it refers to this activity's views and presenter.
        mGestureConstraintLayout.clearGestureListener();
    }

    /**
     * 问题回答标签
     */
    private class QuestionAnswerTagAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
        /**
         * Holds one flag per tag, so updateTag accepts index 0 to 2 only; any other index throws
         * ArrayIndexOutOfBoundsException.
         */
        private int[] tags = new int[3];

        public QuestionAnswerTagAdapter(List<Integer> data) {
            super(R.layout.layout_item_question_answer_tag_list, data);
        }

        /**
         * 更新标签，值为1的标签索引作为列表数据
         */
        public void updateTag(int index, int value) {
            // Only a value of exactly 1 marks a tag as shown; any other value clears it.
            tags[index] = value;
            // Rebuilds the whole list from the flags, e.g. flags {1, 0, 1} give data [0, 2], so
            // repeated calls with the same index and value change nothing.
            List<Integer> data = new ArrayList<>();
            for (int i = 0; i < tags.length; i++) {
                if (tags[i] == 1) {
                    data.add(i);
                }
            }
            setNewData(data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Integer item) {
            // Maps the row position back to the n-th flag that equals 1, counting in index order,
            // e.g. flags {0, 1, 1} put ic_good_answer at row 0 and ic_good_question at row 1.
            int adapterPosition = helper.getAdapterPosition();
            // Tag index 0, or a row with no matching flag, keeps this default icon.
            int imageId = R.drawable.ic_thank;
            int index = 0;
            for (int i = 0; i < tags.length; i++) {
                if (tags[i] == 1) {
                    if (index == adapterPosition) {
                        if (i == 1) {
                            imageId = R.drawable.ic_good_answer;
                        } else if (i == 2) {
                            imageId = R.drawable.ic_good_question;
                        }
                    }
                    index++;
                }
            }
            helper.setImageResource(R.id.iv_question_answer_tag_item, imageId);
        }
    }
}
