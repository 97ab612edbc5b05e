/*
 * Student-side class record screen: it inflates the student layout, wires up the handwriting tool
 * bar and a save button, and hands correction strokes to the presenter. Drawing is enabled only
 * when the viewed student is the signed-in student and the items panel is not shown. Stroke
 * changes arrive either as the "stu_correct_note_change" message or through the clear-all
 * observer. Each change is recorded in the presenter, copied into the cached detail answers, and
 * makes the save button visible. Switching students with unsaved changes prompts a dialog, and
 * presenter save results either re-sync the button or open a retry dialog.
 */
package com.xh.classrecord.stu.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.classroomconfig.SuperRoleConfig;
import com.xh.classrecord.common.BaseClassRecordActivity;
import com.xh.classrecord.common.ClassRecordViewGroup;
import com.xh.classrecord.common.StuClassRecordDetailBean;
import com.xh.classrecord.common.bean.ClassRecordBean;
import com.xh.classrecord.stu.bean.CorrectNoteBean;
import com.xh.classrecord.stu.presenter.StuBaseClassRecordPresenter;
import com.xh.classrecord_module.R;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.util.OneDrawableUnits;
import com.xh.handwritingtool.listener.HandToolObserver;
import com.xh.handwritingtool.uils.InitialPenColor;
import com.xh.handwritingtool.weiget.HandWritingToolView;

public class StuClassRecordActivity extends BaseClassRecordActivity<IStuClassRecordView, StuBaseClassRecordPresenter>
        implements IStuClassRecordView, HandToolObserver.IClearStrokesObserver {

    private HandWritingToolView mHandWritingToolsView;
    private TextView tvSave;

    @Override
    public void initView() {
        // The student stub is inflated before super.initView() and before the lookups that follow
        // it.
        mViewStub = findViewById(R.id.vsStudent);
        mViewStub.inflate();


        super.initView();
        mHandWritingToolsView = findViewById(R.id.handWritingTools);
        mHandWritingToolsView.setDefaultPenColor(InitialPenColor.COLOR_FA9D00);
        mHandWritingToolsView.setColorSelectListVisibility(false);
        tvSave = findViewById(R.id.tvSave);
        tvSave.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.common_shape_button_normal));
        // The click first saves, then reports the click to the analytics helper.
        tvSave.setOnClickListener((view) -> {
            saveCorrect();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    private void saveCorrect() {
        // When the interactive intercept check returns true, the save is abandoned before any view
        // or presenter work.
        if (SuperRoleConfig.isInterceptInteractive(false)) return;
        // Any open geometry view on the current page is cancelled before the presenter saves that
        // answer's event.
        cancelGeometryView(getClassRecordViewGroup());
        presenter.saveCorrect(currentAnswer.getEventId());
    }

    @Override
    protected void lastClickStudent(int lastStudent, int currentStudent) {
        super.lastClickStudent(lastStudent, currentStudent);
        if (lastStudent != currentStudent) {
            tvSave.setVisibility(View.GONE);
            if (presenter.hasChangeNote() && currentStuId == StudentClassRoomConfig.getInstance().getStudentId()) {
                CommonNewInstanceDialogHelper.getInstance().setTitle("当前页订正内容未保存")
                        .setFirstButtonText("不保存")
                        .setSecButtonText("保存")
                        .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                            @Override
                            public void firstButtonClick() {
                                presenter.clearCorrect();
                            }

                            @Override
                            public void secButtonClick() {
                                presenter.saveAllCorrect();
                            }
                        }).show(false);
            }
        } else {
            clearNoteAndHideSaveBtn();
        }
    }

    /**
     * The save button is not simply hidden: checkChangeNote re-derives its visibility from
     * presenter state after the clear.
     */
    private void clearNoteAndHideSaveBtn() {
        presenter.clearCorrect();
        checkChangeNote();
    }

    @Override
    protected void refreshTask() {
        super.refreshTask();
        // After the base refresh, pending corrections are dropped and the button is re-synced.
        clearNoteAndHideSaveBtn();
    }

    @Override
    protected void onViewPagerChange(int lastPosition, int currentPosition) {
        // The geometry view is cancelled on the page being left, and only when the position
        // actually changed.
        if (lastPosition != currentPosition) {
            cancelGeometryView(classRecordAdapter.getViewHolder(lastPosition));
        }
    }


    @Override
    public void initStudentList(ClassRecordBean.Data data) {
        mStudentInfoList = data.getStuScoreInfo();
    }

    @Override
    public void itemsShow() {
        super.itemsShow();
        // The null check covers calls that come before initView has bound the tool bar.
        if (mHandWritingToolsView != null)
            mHandWritingToolsView.setVisibility(View.GONE);
    }


    @Override
    public StuBaseClassRecordPresenter initPresenter() {
        return new StuBaseClassRecordPresenter();
    }

    @Override
    public void initStudentView(ClassRecordViewGroup view) {
        // A null page group returns before the tool bar is reset or rebound.
        if (view == null) return;

        // The tool bar is reset, bound to this page's handwriting view, and this activity is
        // registered so that clearing all strokes reaches onClearAll.
        if (mHandWritingToolsView != null) {
            mHandWritingToolsView.resetUI();
            mHandWritingToolsView.setHandWritingView(view.getStuHandWritingAnswer());
            mHandWritingToolsView.registerClearStrokesObserver(this);
        }
        // Drawing is allowed only on the signed-in student's own page with the items panel closed.
        // For example, viewing another student's id leaves the page read-only and hides the tools.
        if (StudentClassRoomConfig.getInstance().getStudentId() == currentStuId && !itemShow) {
            view.getStuHandWritingAnswer().setCanDraw(true);
            mHandWritingToolsView.setVisibility(View.VISIBLE);
        } else {
            view.getStuHandWritingAnswer().setCanDraw(false);
            mHandWritingToolsView.setVisibility(View.GONE);
        }
        checkChangeNote();
    }

    private void checkChangeNote() {
        // With no current answer, the button keeps whatever visibility it had.
        if (currentAnswer == null) return;
        // The check is per event id, so unsaved changes on other answers do not show the button
        // here.
        if (presenter.hasChangeNote(currentAnswer.getEventId())) {
            tvSave.setVisibility(View.VISIBLE);
        } else {
            tvSave.setVisibility(View.GONE);

        }
    }


    @Override
    public void onMsgEvent(String key, Object value) {
        super.onMsgEvent(key, value);
        switch (key) {
            case "stu_correct_note_change":
                recordNoteChange();
                break;
        }
    }

    private void recordNoteChange() {
        // Both the current answer and the loaded detail are required; otherwise the change is
        // ignored and the button stays as it was.
        if (currentAnswer == null || mStuClassRecordDetail == null) return;
        tvSave.setVisibility(View.VISIBLE);
        // The presenter receives the event, answer, task and record ids together with the page's
        // current strokes.
        presenter.saveCorrectChange(currentAnswer.getEventId(), currentAnswer.getAnswerId(), mTaskId, mClassTrackBeanData.getClassRecordId(), getClassRecordViewGroup().getStuHandWritingAnswer().getStrokes());
        // The same strokes are written into the cached detail answer with a matching event id,
        // stopping at the first match.
        for (StuClassRecordDetailBean.Data.AnswersBean answersBean : mStuClassRecordDetail.getAnswers()) {
            if (currentAnswer.getEventId().equals(answersBean.getEventId())) {
                answersBean.setRevisionUrl(getClassRecordViewGroup().getStuHandWritingAnswer().getStrokes());
                break;
            }
        }

    }

    @Override
    public void correctSuccess() {
        // The button is re-checked rather than hidden, so it stays visible while the presenter
        // still reports a change for this event.
        checkChangeNote();
    }

    @Override
    public void correctFail(CorrectNoteBean bean) {
        // Cancel does nothing; retry chooses between a batch or a single resend.
        CommonNewInstanceDialogHelper.getInstance().setTitle("订正内容保存失败")
                .setFirstButtonText("取消")
                .setSecButtonText("重试")
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {

                    }

                    @Override
                    public void secButtonClick() {
                        // A failed bean with an empty event id takes the saveAllCorrect path;
                        // otherwise only that one change is resent.
                        if (TextUtils.isEmpty(bean.getEventId())) {
                            presenter.saveAllCorrect();
                        } else {
                            presenter.resaveCorrectChange(bean);
                        }
                    }
                }).show(false);
    }


    @Override
    public void onClearAll() {
        // Clearing all strokes is recorded exactly like any other stroke change.
        recordNoteChange();
    }
}
