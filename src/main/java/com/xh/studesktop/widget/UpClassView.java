/*
 * A home-screen banner that reflects the class state from a StuClassDetailDataResponseBean.
 * upClassState maps isSetClassTime and the attend code to an UpClassState, shows a sign-in
 * countdown during preload, records a status string, and, if the self-study class has ended,
 * handles the homework notice. It then notifies the listener and publishes the state through
 * UpClassStateHelper.doUpState. destroy() stops the countdown, resets that shared state and drops
 * the listener.
 */
package com.xh.studesktop.widget;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.desktophelper.UpClassManager;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.comm.utils.VerticalImageSpanUtils;
import com.xh.common.log.HLog;
import com.xh.common.util.ToastUtils;
import com.xh.countdownview.CountdownView;
import com.xh.responsebean.OpocStuDetail;
import com.xh.responsebean.StuClassDetailDataResponseBean;
import com.xh.smartclassstu.R;
import com.xh.studesktop.widget.helper.ClassViewHelper;

/**
 * 首页班级状态视图
 */
public class UpClassView extends FrameLayout {

    private OpocStuDetail opocStuDetail;
    /**
     * Empty until the first upClassState. A DEFAULT_UP_CLASS state keeps whatever value was set
     * before.
     */
    private String upClassStatus = "";
    private UpClassManager.OnUpStateListener upStateListener;
    private long reStartTime, reEndTime;
    private int classMode; //上课模式

    public void setUpStateListener(UpClassManager.OnUpStateListener upStateListener) {
        this.upStateListener = upStateListener;
    }

    private CountdownView countDownView;

    private LinearLayout llState;
    private LinearLayout llAttendClass;

    private TextView tvAttendClassResult;
    private TextView handTv; //课业未完成

    public String getUpClassStatus() {
        return upClassStatus;
    }

    public UpClassView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    public UpClassView(Context context) {
        this(context, null);

    }

    public UpClassView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void init() {

        View v = View.inflate(getContext(), R.layout.stu_up_class_layout, this);
        llState = v.findViewById(R.id.llState);
        llAttendClass = v.findViewById(R.id.llAttendClass);
        tvAttendClassResult = v.findViewById(R.id.tvAttendClassResult);
        countDownView = v.findViewById(R.id.cvDownView);
        handTv = v.findViewById(R.id.hand_tv);

        handTv.setOnClickListener(v1 -> {
            showTipMsg();
            SensorsDataAutoTrackHelper.trackViewOnClick(v1);
        });

        // Hides the sign-in row once the countdown reaches zero.
        countDownView.setOnCountdownEndListener(cv -> llAttendClass.setVisibility(GONE));

    }

    public void upClassState(StuClassDetailDataResponseBean res) {
        boolean isSetClassTime = res.isSetClassTime();
        long intervalTime = 5 * 60 * 1000;//5分钟
        int codeTime = res.getAttendClass();//学生签到相关状态
        // The sign-in countdown is the interval minus five minutes, in milliseconds given the
        // constant above. For example, 900000 gives a 600000 countdown (10 minutes); an interval
        // of five minutes or less gives no countdown.
        long signTimes = res.getIntervalTime() - intervalTime;
        reStartTime = res.getRealStartTime(); //服务器上课时间
        reEndTime = res.getRealEndTime();

        opocStuDetail = res.getOpocStuDetail();
        UpClassStateHelper.UpClassState state = UpClassStateHelper.UP_CLASS_STATE(isSetClassTime, codeTime);
        classMode = UpClassManager.getCurrentClassMode(codeTime, isSetClassTime);

        // The detail may be absent; the homework notice only applies to a self-study class that
        // has ended.
        if (opocStuDetail != null && opocStuDetail.isClassEnd()) {
            if (opocStuDetail.isHandIn()) {
                //学生作业已提交
                handTv.setVisibility(GONE);
                //smartclass设置上课状态
                ClassViewHelper.setOpOcState(ClassViewHelper.OpOcState.COMPLETE_CLASS);
            } else {
                // With any lock state other than NONE, the notice is left as it was and no
                // OpOcState is set here.
                if (StudentClassRoomConfig.getInstance().getLockState() == StudentClassRoomConfig.ClassLockState.NONE) {
                    //学生作业未完成
                    SpannableString spannableString = VerticalImageSpanUtils.setUpClassSpannableImage("  课业未完成", R.drawable.waring);
                    handTv.setVisibility(VISIBLE);
                    handTv.setText(spannableString);
                    //smartclass设置上课状态
                    ClassViewHelper.setOpOcState(ClassViewHelper.OpOcState.UN_COMPLETE_CLASS);
                }
            }
        }

        switch (state) {
            case NOT_UP_CLASS://非上课时间
                setVisibility(GONE);
                upClassStatus = "还未开始上课，请等待...";
                break;
            case LOADING_UP_CLASS://预加载时间
                setVisibility(VISIBLE);
                llAttendClass.setVisibility(VISIBLE);
                // When signTimes is zero or less, the label and countdown keep whatever visibility
                // they had before.
                if (signTimes > 0) {
                    tvAttendClassResult.setText("距离上课签到 ");
                    tvAttendClassResult.setVisibility(VISIBLE);
                    countDownView.setVisibility(VISIBLE);
                    countDownView.start(signTimes);
                }
                upClassStatus = "还未开始上课，请等待...";
                break;
            // Leaves visibility and upClassStatus untouched.
            case DEFAULT_UP_CLASS: //默认
                break;
            case UP_CLASS://上课时间
                setVisibility(GONE);
                upClassStatus = "您正在上课";
                break;
            case END_UP_CLASS://结束上课时间
                upClassStatus = "课堂已结束";
                // In that mode the banner stays visible without the sign-in row, so the homework
                // notice remains showing.
                if (StudentClassRoomConfig.getInstance().isFormalToOne()) {
                    setVisibility(VISIBLE);
                    llAttendClass.setVisibility(GONE);
                } else {
                    setVisibility(GONE);
                }
                break;
            default:
                break;
        }

        // The listener always gets an empty message.
        if (upStateListener != null) {
            upStateListener.onUpState(state, "");
        }

        HLog.d("cb", "课堂状态是:" + state);
        //学生上课状态
        UpClassStateHelper.getInstance();
        // Publishes every state, DEFAULT included, after the view and the listener have been
        // updated.
        UpClassStateHelper.doUpState(state);
    }


    public void classroomHasBegun() {
        try {
            setVisibility(GONE);
            countDownView.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After this call the countdown is stopped and the shared up-class state is reset, so a new
     * listener must be set before reuse.
     */
    public void destroy() {
        countDownView.stop();
        UpClassStateHelper.resetUpState();
        if (upStateListener != null) {
            upStateListener = null;
        }
    }

    public void showTipMsg() {
        StudentClassRoomConfig studentClassRoomConfig = StudentClassRoomConfig.getInstance();
        ToastUtils.showShort("未在上课时间内完成作业，如有疑问请联系"+studentClassRoomConfig.getTeacherName()+"老师");
    }
}
