/*
 * A dialog fragment for creating a short-answer task. The teacher picks handwriting or keyboard
 * answers, a time limit, and, in keyboard mode only, a question count; on send these go into a
 * CreateSimpleTopicReqBean, which CreateTaskHelper submits as task type 7. The mode, relation task
 * id and socket flag are kept in fields. The public setters fill them before sending, and
 * dismiss() resets the id and the flag, so callers must set those again each time the dialog is
 * shown. On success the dialog either leaves notification to the request, or, when the flag is
 * false, broadcasts the created TaskDetail itself, then closes if still attached.
 */
package com.xh.tea.weiget;

import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.helper.CreateTaskHelper;
import com.xh.business_module.helper.LinkOfficeSubjectHelper;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.log.HLog;
import com.xh.common.manager.PopupWindowManager;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.tea.bean.req.CreateSimpleTopicReqBean;

import java.util.Arrays;

public class CreateSimpleTopicDialog extends BaseDialogFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "CreateSimpleTopicDialog";

    private SimpleTopicChoiceBtn mChoiceBtnKeyboard;
    private SimpleTopicChoiceBtn mChoiceBtnHandwriting;
    private ImageView mBtnSimpleTopicClose;
    private TextView mTvLimitTime;
    private FrameLayout mFlNum;
    private TextView mTvNum;
    private SwitchCompat mSwitchCorrectShelf;
    private TextView mBtnSimpleTopicSend;
    private PopupWindowManager mPopupWindowManager;
    /**
     * Answer mode sent in the request: 0 for handwriting, 1 for keyboard. changeSimpleTopicMode
     * keeps it in step with the choice buttons.
     */
    private int writeType;

    /**
     * Related task id passed into the request bean. dismiss() clears it to an empty string, so it
     * has to be set again before each send.
     */
    private String relationTaskId;

    /**
     * 创建任务时是否由请求发送Socket消息；为false时，创建成功后通过ContextMessage广播任务创建成功
     */
    private boolean mIsNeedSendSocketMsg = true;

    /**
     * Copied onto the TaskDetail only when this dialog broadcasts the result itself. dismiss()
     * does not reset it.
     */
    private boolean fromPrepareDeskTop;

    @Override
    protected int getRootViewLayout() {
        return R.layout.layout_create_simple_topic_dialog;
    }

    @Override
    protected int getDialogWidth() {
        return Utils.getDimension(R.dimen.dp_620);
    }

    @Override
    protected int getDialogHeight() {
        return Utils.getDimension(R.dimen.dp_400);
    }

    @Override
    protected int getWindowAnimations() {
        return R.style.image_folder_dialog_fragment;
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected boolean getOnCancelEnable() {
        return false;
    }

    @Override
    protected boolean getOnCancelTouchOutside() {
        return false;
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected void netWorkChange(boolean isNetWorkAvailable, int netWorkType) {

    }

    @Override
    protected void initView() {
        // Views must be looked up before listeners and drawables are attached. The last call then
        // makes handwriting the default, which also sets writeType to 0 and hides the
        // question-count panel.
        initFindViewById();
        initListener();
        initClickDrawable();
        mChoiceBtnHandwriting.setSelect(true);
        changeSimpleTopicMode(false);
    }

    private void initFindViewById() {
        mChoiceBtnKeyboard = mRootView.findViewById(R.id.choice_btn_keyboard);
        mChoiceBtnHandwriting = mRootView.findViewById(R.id.choice_btn_handwriting);
        mBtnSimpleTopicClose = mRootView.findViewById(R.id.btn_simple_topic_close);
        mTvLimitTime = mRootView.findViewById(R.id.tv_simple_topic_limit_time);
        mFlNum = mRootView.findViewById(R.id.fl_simple_topic_choice_num);
        mTvNum = mRootView.findViewById(R.id.tv_simple_topic_choice_num);
        mSwitchCorrectShelf = mRootView.findViewById(R.id.switch_simple_topic_correct_shelf);
        mBtnSimpleTopicSend = mRootView.findViewById(R.id.btn_simple_topic_send);
    }

    private void initListener() {
        mTvLimitTime.setOnClickListener(this);
        mTvNum.setOnClickListener(this);
        mChoiceBtnKeyboard.setOnClickListener(this);
        mChoiceBtnHandwriting.setOnClickListener(this);
        mBtnSimpleTopicClose.setOnClickListener(this);
        mBtnSimpleTopicSend.setOnClickListener(this);
        mSwitchCorrectShelf.setOnCheckedChangeListener(this);
    }

    private void initClickDrawable() {
        //BackGround Radius = 8.0
        mBtnSimpleTopicSend.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.choice_bg_btn_radius_8_selector));
        mBtnSimpleTopicClose.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.close_dialog_button));
    }

    /**
     * The single place that switches mode, keeping writeType, both button highlights and the count
     * panel consistent. The count panel shows only in keyboard mode, because handwriting always
     * sends a count of 1.
     */
    public void changeSimpleTopicMode(boolean isKeyboard) {
        writeType = isKeyboard ? 1 : 0;
        mChoiceBtnHandwriting.setSelect(!isKeyboard);
        mChoiceBtnKeyboard.setSelect(isKeyboard);
        mFlNum.setVisibility(isKeyboard ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped here. The click is still reported to analytics, as it is
        // on every other exit of this method.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        int id = v.getId();
        if (id == R.id.choice_btn_keyboard) {
            changeSimpleTopicMode(true);
        } else if (id == R.id.choice_btn_handwriting) {
            changeSimpleTopicMode(false);
        } else if (id == R.id.btn_simple_topic_close) {
            dismiss();
        } else if (id == R.id.tv_simple_topic_limit_time) {
            String selected = mTvLimitTime.getText().toString().trim();
            showPopupDialog(mTvLimitTime, R.array.time_array, selected);
        } else if (id == R.id.tv_simple_topic_choice_num) {
            String selected = mTvNum.getText().toString().trim();
            showPopupDialog(mTvNum, R.array.question_num_array, selected);
        } else if (id == R.id.btn_simple_topic_send) {
            // With no network the send is ignored without starting a progress dialog or a request.
            if (getHasNoNetWorkStatus()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            createSimpleTopicTask();

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void dismiss() {
        mIsNeedSendSocketMsg = true;//每次关闭当前弹窗时，重置为默认发送Socket消息
        relationTaskId = "";//关联的TaskId，在每次关闭弹窗时，都置空
        // Clears the mode value, count panel and switch before the base class closes the dialog.
        writeType = 0;
        mFlNum.setVisibility(View.GONE);
        mSwitchCorrectShelf.setChecked(false);
        super.dismiss();
    }

    /**
     * One PopupWindowManager is created lazily and shared by the time and count pickers. Each call
     * replaces its item listener, so a pick is written back to whichever TextView opened the popup
     * last. That TextView stays selected while the list is open and is cleared on a pick or on
     * dismiss.
     */
    private void showPopupDialog(TextView mTextView, int stringArray, String selected) {
        if (null == mPopupWindowManager) {
            mPopupWindowManager = new PopupWindowManager(getContext());
        }
        mPopupWindowManager.getLimitPopupWindow(mTextView, Arrays.asList(getResources().getStringArray(stringArray)), selected);
        mTextView.setSelected(true);
        mPopupWindowManager.setOnLimitItemSelectedListener(new PopupWindowManager.OnLimitItemSelectedListener() {
            @Override
            public void itemSelected(String selected) {
                mTextView.setText(selected);
                mTextView.setSelected(false);

            }

            @Override
            public void onDialogDismiss() {
                mTextView.setSelected(false);
            }
        });
    }

    /**
     * Progress is shown only while the fragment has an activity and is resumed. Both labels are
     * read through Utils.getSelected. In handwriting mode the count is forced to 1 whatever the
     * count label shows: writeType 0 sends 1 even if the label holds a larger number.
     */
    private void createSimpleTopicTask() {
        if (getActivity() != null && isResumed()) {
            showProgress();
        }
        String limitTimeContent = mTvLimitTime.getText().toString().trim();
        int selectedNum = Utils.getSelected(mTvNum.getText().toString().trim());
        int time = Utils.getSelected(limitTimeContent);
        CreateSimpleTopicReqBean bean = new CreateSimpleTopicReqBean(1, relationTaskId, time, writeType, writeType == 0 ? 1 : selectedNum);
        LinkOfficeSubjectHelper.setLinkOfficeSubjectDesktopId(bean);//关联桌面ID
        // 7: 简答题任务类型
        CreateTaskHelper.getInstance().createTask(mIsNeedSendSocketMsg, 7, bean, new CreateTaskHelper.ICreateTaskCallBackListener() {
            @Override
            public void createTaskSuccess(TaskDetail taskDetail) {
                // When the request did not send the socket message, the dialog announces the new
                // task through ContextMessage instead, tagging whether it came from the prepare
                // desktop. The flag is read when the callback runs, so a dismiss() in between
                // would already have reset it to true.
                if (!mIsNeedSendSocketMsg) {
                    taskDetail.setFromPrepareDeskTop(fromPrepareDeskTop);
                    ContextMessage.sendMsg("action_task_create_success", taskDetail);
                }
                HLog.d(TAG, "老师创建简答题成功:taskId=" + taskDetail.getTaskId());
                // The callback can arrive after the fragment was removed, so UI calls are guarded
                // by isAdded(). The log line above runs either way.
                if (isAdded()) {
                    hideProgress();
                    dismiss();
                }
            }

            @Override
            public void createTaskFailed(int errorCode, String errorString) {
                HLog.d(TAG, "老师创建简答题失败:code=" + errorCode + " msg= " + errorString);
                // On failure the dialog stays open for another try, and a toast shows the server
                // message and code.
                if (isAdded()) {
                    hideProgress();
                    ToastUtils.showShort("创建简答失败msg: " + errorString + " code: " + errorCode);
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Toggling the switch only reports the toggle to analytics.
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    public void setRelationTaskId(String relationTaskId) {
        this.relationTaskId = relationTaskId;
    }

    /**
     * False makes the dialog broadcast the created task itself instead of passing notification to
     * the request. Every dismiss() resets it to true.
     */
    public void setIsNeedSendSocketMsg(boolean isNeedSendSocketMsg) {
        this.mIsNeedSendSocketMsg = isNeedSendSocketMsg;
    }

    public void setIsFromPrepareDeskTop(boolean fromPrepareDeskTop) {
        this.fromPrepareDeskTop = fromPrepareDeskTop;
    }
}
