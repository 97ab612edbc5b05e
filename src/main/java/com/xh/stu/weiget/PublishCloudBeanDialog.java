/*
 * Shows a dialog that collects the publish options for a homework: whether answers are
 * auto-approved, a time limit picked from a string-array popup, and whether to send now or at a
 * chosen date and time. The caller sets the initial values through the setters before the dialog
 * is shown, and initView reads them once to set up the widgets. On confirm, the chosen values are
 * checked and passed to PublishCloudBeanObserver.onConfirmClick, and the dialog closes. When
 * RoleJudgmentHelper reports isLianYunKeApp, the auto-pass controls are hidden and confirm always
 * reports auto-pass true with send time 0.
 */
package com.xh.stu.weiget;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.business_module.weiget.date.SingleDateAndTimePicker;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.manager.PopupWindowManager;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class PublishCloudBeanDialog extends BaseDialogFragment implements View.OnClickListener {
    private static final String TAG = "PublishCloudBeanDialog";
    private PopupWindowManager mPopupWindowManager;
    private TextView timeLimitTv;
    private CheckBox autoPassCheckBox;
    /**
     * True while the time-limit popup is open, so a second tap cannot open another. It is cleared
     * only in the popup's onDialogDismiss callback.
     */
    private boolean isShowDialog = false;
    private PublishCloudBeanObserver mPublishCloudBeanObserver;
    private FrameLayout timeSelectFr;
    private RadioGroup rgSelectGroup;
    private SingleDateAndTimePicker dayPicker;
    private RadioButton rgBtnSendNow;
    private RadioButton rgBtnSendTime;
    /**
     * Read only in initView, so hideCoverDataTip takes effect only if it is called before the view
     * is built.
     */
    private boolean coverTipsVisible = true;
    private OnDismissListener mOnDismissListener;
    //是否需要立即发送
    private boolean isForceSendNow = true;
    //发送时间
    private long sendTime = 0;
    //是否自动批改
    private boolean autoPass = true;
    private int timeLimit = 0;

    public void setPublishCloudBeanObserver(PublishCloudBeanObserver publishCloudBeanObserver) {
        this.mPublishCloudBeanObserver = publishCloudBeanObserver;
    }

    public void hideCoverDataTip() {
        coverTipsVisible = false;
    }

    /**
     * This and the next three setters only seed initial state for initView and initDatePicker. The
     * radio listener later overwrites isForceSendNow, and confirm overwrites sendTime.
     */
    public void setForceSendNow(boolean forceSendNow) {
        isForceSendNow = forceSendNow;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setAutoPass(boolean autoPass) {
        this.autoPass = autoPass;
    }

    public void setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    @Override
    public void onMsgEvent(String event, Object object) {
        super.onMsgEvent(event, object);
        // The state-loss variant lets this broadcast close the dialog even after the host's state
        // has been saved.
        if (event.equals("student_close_fragmentdialog")) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    protected int getDialogWidth() {
        return Utils.getDimension(R.dimen.dp_400);
    }

    @Override
    protected int getDialogHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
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
    protected int getDialogGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.layout_publish_cloud_bean_dialog;
    }

    @Override
    protected void initView() {
        HLog.d(TAG, "initView: ");
        View sendWorkCancel = generateFindViewById(R.id.tv_cloud_bean_send_homework_cancel);//取消
        View sendWorkConfirm = generateFindViewById(R.id.tv_cloud_bean_send_homework_confirm);//确定
        timeLimitTv = generateFindViewById(R.id.tv_cloud_bean_limit_time_spinner);//时间限制
        rgSelectGroup = generateFindViewById(R.id.rg_select);
        rgBtnSendNow = generateFindViewById(R.id.rb_send_now);
        rgBtnSendTime = generateFindViewById(R.id.rb_send_time);
        timeSelectFr = generateFindViewById(R.id.tv_cloud_bean_time_set_fr);

        // A forced send-now discards any preset time, so initDatePicker checks the send-now button
        // and hides the picker.
        if (isForceSendNow) {
            sendTime = 0;
        }
        // The radio listener is registered before initDatePicker checks a button, so that choice
        // can reach isForceSendNow through it.
        initSelectListener();
        initDatePicker();

        autoPassCheckBox = generateFindViewById(R.id.cb_cloud_bean_auto_pass);//自动批复
        View autoPassLayout = generateFindViewById(R.id.ll_cloud_bean_auto_pass);
        autoPassCheckBox.setChecked(autoPass);
        List<String> timeLimitArray = getLimitData(R.array.time_array);


        // Maps the preset limit back to a label: timeLimit 600 gives "10", and the first array
        // entry whose text contains "10" is shown. If no entry matches, the layout's default text
        // stays.
        if (timeLimit > 0) {
            for (String time : timeLimitArray) {
                if (time.contains(String.valueOf(timeLimit / 60))) {
                    timeLimitTv.setText(time);
                    break;
                }
            }
        }

        // INVISIBLE rather than GONE keeps the row's space. No click handler is attached, so the
        // checkbox stays at its preset value.
        if (RoleJudgmentHelper.getInstance().isLianYunKeApp()) {
            generateFindViewById(R.id.tv_pass).setVisibility(View.INVISIBLE);
            autoPassCheckBox.setVisibility(View.INVISIBLE);
        } else {
            // Tapping anywhere on the row toggles the checkbox.
            autoPassLayout.setOnClickListener(v -> {
                autoPassCheckBox.setChecked(!autoPassCheckBox.isChecked());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        sendWorkCancel.setOnClickListener(this);
        sendWorkConfirm.setOnClickListener(this);
        timeLimitTv.setOnClickListener(this);

        if (isForceSendNow) {
            generateFindViewById(R.id.tv_cloud_bean_time_set).setVisibility(View.GONE);
        } else {
            generateFindViewById(R.id.tv_cloud_bean_time_set).setVisibility(View.VISIBLE);
        }
        generateFindViewById(R.id.tv_cloud_bean_send_homework_tip).setVisibility(coverTipsVisible ? View.VISIBLE : View.GONE);
    }

    private void initSelectListener() {
        // Switches between immediate and scheduled sending and shows the picker frame only for the
        // scheduled choice.
        rgSelectGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_send_now) {
                isForceSendNow = true;
                timeSelectFr.setVisibility(View.GONE);
            }
            if (checkedId == R.id.rb_send_time) {
                isForceSendNow = false;
                timeSelectFr.setVisibility(View.VISIBLE);
            }
            SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
        });
    }

    private void initDatePicker() {
        dayPicker = generateFindViewById(R.id.single_day_picker);
        dayPicker.setSelectorColor(Utils.getColor(android.R.color.transparent));
        // Day labels show a two-digit month, the day of month and a short weekday name.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM.d EEE");
        dayPicker.setDayFormatter(simpleDateFormat);
        // The earliest selectable moment is DEFAULT_AFTER_NOW (4) minutes from now.
        Date minDataTime = getCurrentDateAfterTenMinutes();

        dayPicker.setMinDate(minDataTime);
        dayPicker.checkPickersMinMax();
        dayPicker.setIsAmPm(false);

        // With no saved time, the picker defaults to the same time of day tomorrow, because adding
        // one DATE keeps the hours and minutes.
        if (sendTime <= 0) {
            rgBtnSendNow.setChecked(true);
            timeSelectFr.setVisibility(View.GONE);
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, 1);//第二天
            dayPicker.setDefaultDate(calendar.getTime());
        } else {
            rgBtnSendTime.setChecked(true);
            timeSelectFr.setVisibility(View.VISIBLE);
            //恢复用户的选择
            dayPicker.setDefaultDate(new Date(sendTime));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cloud_bean_send_homework_cancel) {
            dismissAllowingStateLoss();
        } else if (v.getId() == R.id.tv_cloud_bean_send_homework_confirm) {
            // With no observer set, nothing is reported, but the dialog still closes below.
            if (this.mPublishCloudBeanObserver != null) {
                int limitMaxTime = 0;
                // The label's number becomes the limit times 60, so a parsed 10 is sent as 600.
                // initView divides by 60 to match it back.
                limitMaxTime = Utils.getSelected(timeLimitTv.getText().toString().trim());
                limitMaxTime = limitMaxTime * 60;
                if (RoleJudgmentHelper.getInstance().isLianYunKeApp()) {
                    // In this role, auto-pass is always reported true and the send time is always
                    // 0, whatever the controls show.
                    this.mPublishCloudBeanObserver.onConfirmClick(true, limitMaxTime, 0);
                } else {
                    // The picker is read only when the scheduled button is checked. Otherwise
                    // sendTime keeps its earlier value, but 0 is sent below because isForceSendNow
                    // is true.
                    if (rgBtnSendTime.isChecked()) {
                        sendTime = dayPicker.getDate().getTime();
                    }

                    // A scheduled time already in the past shows a toast and returns without
                    // dismissing, so the user can pick again. The click is tracked here because
                    // the tracking call at the end is skipped.
                    if (!isForceSendNow && sendTime > 0 && sendTime < System.currentTimeMillis()) {
                        ToastUtils.showShort("预期发送时间必须晚于当前时间,请重新设置时间");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }

                    // A send time of 0 tells the observer to send immediately.
                    this.mPublishCloudBeanObserver.onConfirmClick(autoPassCheckBox.isChecked(), limitMaxTime, isForceSendNow ? 0 : sendTime);
                }
            }
            dismissAllowingStateLoss();
        } else if (v.getId() == R.id.tv_cloud_bean_limit_time_spinner) {
            String findString = timeLimitTv.getText().toString().trim();
            List<String> timeLimitArray = getLimitData(R.array.time_array);
            showPopupDialog(timeLimitTv, timeLimitArray, findString);
        }
        // Reached for every click except the past-time early return, which tracks its own click.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Uses Joda-Time to add DEFAULT_AFTER_NOW minutes to the current moment and converts the
     * result to java.util.Date for the picker.
     */
    private Date getCurrentDateAfterTenMinutes() {
        DateTime now = new DateTime();
        DateTime tenMinutesLater = now.plusMinutes(DEFAULT_AFTER_NOW);
        return tenMinutesLater.toDate();
    }

    private static final int DEFAULT_AFTER_NOW = 4;

    /**
     * 显示列表弹窗
     */
    private void showPopupDialog(TextView findTextView, List<String> requestTypeList, String selectString) {
        if (isShowDialog) {
            return;
        }

        isShowDialog = true;
        if (mPopupWindowManager == null) {
            // Created lazily on first use and reused for later popups.
            this.mPopupWindowManager = new PopupWindowManager(getContext());
        }
        mPopupWindowManager.getLimitPopupWindow(findTextView, requestTypeList, selectString);
        // The label stays in the selected state while the popup is open; both callbacks below
        // clear it.
        findTextView.setSelected(true);
        mPopupWindowManager.setOnLimitItemSelectedListener(new PopupWindowManager.OnLimitItemSelectedListener() {
            @Override
            public void itemSelected(String value) {
                findTextView.setText(value);
                findTextView.setSelected(false);
            }

            @Override
            public void onDialogDismiss() {
                isShowDialog = false;
                findTextView.setSelected(false);
            }
        });
    }

    public List<String> getLimitData(int resId) {
        // Arrays.asList gives a fixed-size list backed by the resource array.
        return Arrays.asList(getContext().getResources().getStringArray(resId));
    }

    @Override
    protected void netWorkChange(boolean isAvailable, int networkLevel) {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener is notified after the base dismissal handling, whichever path closed the
        // dialog.
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.dialogDismiss();
        }
    }

    public interface OnDismissListener {
        void dialogDismiss();
    }

    /**
     * sendTime 0 means send now. limitMaxTime is the label's number times 60, or 0 if none was
     * parsed.
     */
    public interface PublishCloudBeanObserver {
        void onConfirmClick(boolean autoPass, int limitMaxTime, long sendTime);
    }
}
