/*
 * Shows a preview of a student's answer sheet: the student's nickname, a topic list with totals,
 * and a submit button whose state follows the helper's unanswered-topic list. First
 * initAnswerHelper supplies the StudentAnswerHelper and sets up the submit button. Then
 * setAnswerSheet builds the adapter, whose listeners either jump to a topic and hide the panel
 * through OnHideListener, or add or remove a topic in that unanswered list as objective answers
 * change. Pressing submit opens a confirmation dialog, and its right button hands the parent view
 * to the helper's submit listener.
 */
package com.xh.answersheet.student.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.answersheet.R;
import com.xh.answersheet.student.adapter.StudentAnswerPreAdapter;
import com.xh.answersheet.student.manager.AnswerUpTask;
import com.xh.answersheet.student.ui.helper.OnHideListener;
import com.xh.answersheet.teacher.utils.AnswerSheetPopupWindowUtils;
import com.xh.answersheet.teacher.widget.BatchModeDialog;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.log.HLog;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.stu.answer.StudentAnswerHelper;
import com.xh.xhcore.common.http.strategy.LogUtils;

import frame.utils.TextUtil;

import java.util.List;

public class StudentAnswerPreLayout extends FrameLayout implements View.OnClickListener {
    private TextView nameTv;
    private TextView closeTv;
    private TextView countTv;
    private TextView submitTv;
    private RecyclerView recyclerView;

    /**
     * Supplied by initAnswerHelper; its notHasAnswerTopicList is read when submit is pressed and
     * edited by the objective-answer listener, so the dialog text and the button state both come
     * from this one list.
     */
    private StudentAnswerHelper studentAnswerHelper;

    private OnHideListener onHideListener;

    private StudentAnswerPreAdapter studentAnswerPreAdapter;

    private AnswerUpTask upTask;
    public void setOnHideListener(OnHideListener onHideListener) {
        this.onHideListener = onHideListener;
    }

    public StudentAnswerPreLayout(@NonNull Context context) {
        this(context, null);
    }

    public StudentAnswerPreLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StudentAnswerPreLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 参数初始化
     */
    public void initAnswerHelper(StudentAnswerHelper studentAnswerHelper){
        this.studentAnswerHelper = studentAnswerHelper;
        this.studentAnswerHelper.notHasAnswerTopic();
        // In cloud mode the submit button is hidden and never updated again; otherwise it is
        // selected and enabled only while isAllNotAnswer() returns false.
        if(this.studentAnswerHelper.isCloud()){
            submitTv.setVisibility(GONE);
        }else{
            submitTv.setSelected(!studentAnswerHelper.isAllNotAnswer());
            submitTv.setEnabled(!studentAnswerHelper.isAllNotAnswer());
        }
    }


    private void initView() {
        // Because this view is passed as the root, the inflated layout is attached to it directly
        // and rootView is this view itself.
        View rootView = View.inflate(getContext(), R.layout.view_stu_answer_pre, this);
        // Giving the container a click listener makes it clickable, so taps on the panel
        // background are consumed here instead of reaching views behind it.
        rootView.findViewById(R.id.container_layout).setOnClickListener(v -> {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        nameTv = rootView.findViewById(R.id.name_tv);
        closeTv = rootView.findViewById(R.id.close_tv);
        countTv = rootView.findViewById(R.id.count_tv);
        submitTv = rootView.findViewById(R.id.submit_tv);
        recyclerView = rootView.findViewById(R.id.rv_tea_answer_sheet);
        // The nickname is read once, at construction, so later changes in StudentClassRoomConfig
        // do not show here.
        nameTv.setText(StudentClassRoomConfig.getInstance().getNickName());
        closeTv.setOnClickListener(this);
        submitTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() ==  closeTv.getId()){
            if (studentAnswerPreAdapter != null) {
                studentAnswerPreAdapter.hideClickChange();
            }
        }else if(view.getId() == submitTv.getId()){
            // The guards run in order: no network, then a repeated quick click, then a missing
            // helper. Each one records the tracking click before returning early, so the click is
            // reported on every path.
            if(NetWorkCheckHelper.getInstance().noNetWorkCheck()){
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            if(QuickClickCheckHelper.getInstance().interceptQuickClickEvent()){
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            if(this.studentAnswerHelper == null){
                HLog.e("StudentAnswerPreLayout","studentAnswerHelper null了");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // 提交作业
            if(this.studentAnswerHelper.notHasAnswerTopicList.size()==0){
                // An empty unanswered list gives the plain confirmation; otherwise the count goes
                // into the message, e.g. 3 unanswered topics give "还有3题未答，是否确认上交？". Both dialogs
                // share one callback.
                AnswerSheetPopupWindowUtils.getInstance().showSubmitFinishDialog("作业上交后不可修改，是否确定上交？",iBatchDelateCallback);
            }else{
                AnswerSheetPopupWindowUtils.getInstance().showSubmitUnFinishDialog("还有"+this.studentAnswerHelper.notHasAnswerTopicList.size()+"题未答，是否确认上交？",iBatchDelateCallback);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void setAnswerSheet(List<MultiItemEntity> statistics) {
        studentAnswerPreAdapter = new StudentAnswerPreAdapter(statistics);
        // When a topic is picked, the helper is asked to find it first and then the panel is
        // hidden, passing the parent so the listener can remove this view from it.
        studentAnswerPreAdapter.setOnClickIdChangeListener((mCurrItem, topicListBeans) -> {
            //此页面点击后需要切换当前页面前置接口
            if(studentAnswerHelper!=null){
                studentAnswerHelper.findTopic(mCurrItem,topicListBeans);
            }
            if (onHideListener != null) {
                onHideListener.onHide((ViewGroup) getParent(), this);
            }
        });
        studentAnswerPreAdapter.setOnObjectiveAnswerChangeListener((answer, bean) -> {
            if(studentAnswerHelper!=null){
                // A non-empty local answer takes the bean out of the unanswered list; an empty one
                // adds it back. The button state is then recomputed from the updated list.
                if(!TextUtil.isEmpty(bean.getLocalAnswer())){
                    boolean isRemoveSuccess = studentAnswerHelper.notHasAnswerTopicList.remove(bean);
                    LogUtils.e("cb","removeSuccess:"+ isRemoveSuccess);
                }else{
                    studentAnswerHelper.notHasAnswerTopicList.add(bean);
                }
                if(!studentAnswerHelper.isCloud()){
                    submitTv.setSelected(!studentAnswerHelper.isAllNotAnswer());
                    submitTv.setEnabled(!studentAnswerHelper.isAllNotAnswer());
                }
            }
        });
        // countTopic() returns the topic count at index 0 and the total score at index 1, e.g. 5
        // and 20 give "共5题,共20分".
        countTv.setText(String.format("共%s题,共%s分", studentAnswerPreAdapter.countTopic()[0], studentAnswerPreAdapter.countTopic()[1]));
        recyclerView.setAdapter(studentAnswerPreAdapter);
        // expandAll runs after the adapter is attached, so the list first shows with every group
        // open.
        studentAnswerPreAdapter.expandAll();
    }
    /**
     * 上交确认弹窗的回调事件
     */
    public BatchModeDialog.IBatchDelateCallback iBatchDelateCallback = new BatchModeDialog.IBatchDelateCallback() {

        @Override
        public void onLeftClick() {

        }

        @Override
        public void onRightClick() {
            // The right button hands the parent view to the helper's submit listener, if one is
            // set; the left button does nothing here.
            if(studentAnswerHelper.submitAnswerListener != null){
                studentAnswerHelper.submitAnswerListener.onUpSubmit((ViewGroup) getParent());
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Once the view leaves the window, it drops its reference to the confirmation callback.
        if(iBatchDelateCallback != null){
            iBatchDelateCallback = null;
        }
    }
}
