/*
 * A home-screen card that tells a student whether a self-started class can be continued, using an
 * OpocStuDetail supplied through setStuDetail. state() must be called after that, since it reads
 * the detail without a null check. It takes the first matching case: class ended (show an
 * unfinished-homework notice or hide), start count and/or remaining time used up (a disabled card
 * giving the reason), or otherwise, in CONTINUE_CASE, keepOnUp. Most cases also publish shared
 * state through ClassViewHelper.setOpOcState and UpClassStateHelper.doUpState. Tapping the
 * homework notice shows a toast with the teacher's name.
 */
package com.xh.studesktop.widget;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.crash.CrashHandler2;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.desktophelper.upstate.TimeUtil;
import com.xh.comm.utils.VerticalImageSpanUtils;
import com.xh.common.log.HLog;
import com.xh.common.util.ToastUtils;
import com.xh.responsebean.OpocStuDetail;
import com.xh.smartclassstu.R;
import com.xh.studesktop.widget.helper.ClassViewHelper;
import com.xh.xhcore.common.http.strategy.LogUtils;

/**
 * 首页上课自动化
 */
public class AutoClassView extends FrameLayout implements View.OnClickListener {
    private FrameLayout upContainer;
    private ImageView upImg;
    private TextView tipTv;
    private TextView handTv;
    public static final int UP_CASE = 1;               //正在上课
    public static final int CONTINUE_CASE = 2;         //继续上课
    /**
     * Starts as CONTINUE_CASE. keepOnUp switches it to UP_CASE after an abnormal last exit, and
     * later calls to state() then just hide the view when the class is still open.
     */
    private int defaultCase = CONTINUE_CASE;
    /**
     * Null until setStuDetail. state() and keepOnUp(int) dereference it.
     */
    private OpocStuDetail opocStuDetail;

    public void setDefaultCase(int defaultCase) {
        this.defaultCase = defaultCase;
    }

    public OpocStuDetail getOpocStuDetail() {
        return opocStuDetail;
    }

    public AutoClassView(Context context) {
        this(context, null);
    }

    public AutoClassView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoClassView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the inflated layout inside this FrameLayout.
        View view = View.inflate(context, R.layout.auto_class_view_layout, this);
        upContainer = view.findViewById(R.id.up_container);
        upImg = view.findViewById(R.id.up_img);
        tipTv = view.findViewById(R.id.tip_tv);
        handTv = view.findViewById(R.id.hand_tv);
        // Only the homework notice is wired here; the container's click handler comes from
        // upClick.
        handTv.setOnClickListener(this);
    }

    public void setStuDetail(OpocStuDetail opocStuDetail) {
        this.opocStuDetail = opocStuDetail;
    }

    public void state() {
        opocStuDetail.getStartTime();
        long classEndime = opocStuDetail.getEndTime();
        opocStuDetail.getServerTime();

        int stuStartCount = opocStuDetail.getStuStartCount();
        int maxCount = opocStuDetail.getMaxCount();

        boolean classEnd = opocStuDetail.isClassEnd();
        opocStuDetail.getMaxClassDuration();
        long remainTime = opocStuDetail.getRemainTime();
        boolean handIn = opocStuDetail.isHandIn();

        // Order matters. A class end wins over everything else, and then the combined case is
        // checked before either single limit. Example: with start count 3 of max 3 and remainTime
        // 0, the card says both are used up; with remainTime 120, it says only the chances are
        // used up.
        if (classEnd) {
            if (!handIn) {
                SpannableString spannableString = VerticalImageSpanUtils.setUpClassSpannableImage("  课业未完成", R.drawable.waring);
                handTv.setVisibility(VISIBLE);
                handTv.setText(spannableString);
                // Hides the container and the tip so that only the homework notice shows.
                upContainer.setVisibility(View.GONE);
                tipTv.setVisibility(View.GONE);
                setVisibility(VISIBLE);
                ClassViewHelper.setOpOcState(ClassViewHelper.OpOcState.UN_COMPLETE_CLASS);
                HLog.e("cb", "AutoView state:课业未完成" + ClassViewHelper.OpOcState.UN_COMPLETE_CLASS);
            } else {
                // A finished class with homework handed in hides the whole card, and showAll()
                // returns true for it.
                setVisibility(GONE);
                ClassViewHelper.setOpOcState(ClassViewHelper.OpOcState.COMPLETE_CLASS);
                HLog.e("cb", "AutoView state:课业完成" + ClassViewHelper.OpOcState.COMPLETE_CLASS);
            }
            UpClassStateHelper.doUpState(UpClassStateHelper.UpClassState.END_UP_CLASS);

        } else if (stuStartCount >= maxCount && remainTime <= 0) {
            ClassViewHelper.setOpOcState(ClassViewHelper.OpOcState.UN_CLASS);
            LogUtils.e("cb", " AutoView state:上课机会与可用时长用完" + ClassViewHelper.OpOcState.UN_CLASS);
            setVisibility(VISIBLE);
            changeState("上课机会与时长都已用完", R.drawable.un_up_class, false);
            UpClassStateHelper.getInstance();
            UpClassStateHelper.doUpState(UpClassStateHelper.UpClassState.END_UP_CLASS);

        } else if (remainTime <= 0) {
            ClassViewHelper.setOpOcState(ClassViewHelper.OpOcState.UN_CLASS);
            LogUtils.e("cb", " AutoView state:可用时长用完" + ClassViewHelper.OpOcState.UN_CLASS);
            setVisibility(VISIBLE);
            changeState("上课时长已用完", R.drawable.un_up_class, false);
            UpClassStateHelper.getInstance();
            UpClassStateHelper.doUpState(UpClassStateHelper.UpClassState.END_UP_CLASS);

        } else if (stuStartCount >= maxCount) {
            ClassViewHelper.setOpOcState(ClassViewHelper.OpOcState.UN_CLASS);
            LogUtils.e("cb", " AutoView state:可用机会用完" + ClassViewHelper.OpOcState.UN_CLASS);
            setVisibility(VISIBLE);
            changeState("上课机会已用完", R.drawable.un_up_class, false);
            UpClassStateHelper.getInstance();
            UpClassStateHelper.doUpState(UpClassStateHelper.UpClassState.END_UP_CLASS);

        } else {
            HLog.e("cb", "defaultCase:" + defaultCase);
            //这里一开始defaultCase = CONTINUE_CASE
            if (defaultCase == CONTINUE_CASE) {
                // The second argument is the number of chances left. For example, max 5 with 2
                // starts gives "还有3次上课机会".
                keepOnUp(classEndime, maxCount - stuStartCount);
            } else {
                setVisibility(GONE);
            }
        }
    }

    /**
     * When the student has never started (count 0), the DEFAULT states are published and
     * visibility is left unchanged. After a start, an abnormal last exit hides the card and treats
     * the class as in progress. Otherwise the card shows, enabled, with the end time and remaining
     * chances, and END_UP_CLASS is reported.
     */
    private void keepOnUp(long classEndime, int remainClassCount) {

        UpClassStateHelper.UpClassState status = UpClassStateHelper.UpClassState.DEFAULT_UP_CLASS;
        ClassViewHelper.OpOcState auto_class_state = ClassViewHelper.OpOcState.DEFAULT_CLASS;

        if (opocStuDetail.getStuStartCount() != 0) {
            if (CrashHandler2.getInstance().readLastExitIsExceptionExit()) {
                setVisibility(GONE);
                ClassViewHelper.setOpOcState(ClassViewHelper.OpOcState.UP_CLASS);
                status = UpClassStateHelper.UpClassState.UP_CLASS;
                auto_class_state = ClassViewHelper.OpOcState.UP_CLASS;
                setDefaultCase(UP_CASE);

            } else {
                setVisibility(VISIBLE);
                String study_statu = "结束时间：";
                // Builds a date pattern that places TimeUtil.way's result for the end time between
                // the date and the clock time, then formats classEndime with it.
                String upClassStatus = study_statu + TimeUtil.timeConvert("MM月dd日" + "(" + TimeUtil.way(classEndime) + ")" + "HH:mm", classEndime);
                changeState(upClassStatus + "; 还有" + remainClassCount + "次上课机会", R.drawable.keep_on_class, true);
                status = UpClassStateHelper.UpClassState.END_UP_CLASS;
                auto_class_state = ClassViewHelper.OpOcState.CONTINUE_CLASS;
                setDefaultCase(CONTINUE_CASE);
            }
        }

        LogUtils.e("cb", "AutoView keep on State:" + auto_class_state);
        ClassViewHelper.setOpOcState(auto_class_state);
        UpClassStateHelper.getInstance();
        UpClassStateHelper.doUpState(status);
    }

    /**
     * Uses the stored detail's end time, so setStuDetail must have been called first.
     */
    public void keepOnUp(int remainClassCount) {
        keepOnUp(opocStuDetail.getEndTime(), remainClassCount);
    }

    /**
     * 改变自动上课状态
     */
    public void changeState(String con, int imgId, boolean enable) {

        // A disabled container ignores clicks. enable also chooses between the active and the
        // inactive background.
        upContainer.setEnabled(enable);

        int bg = enable ? R.drawable.auto_class_shape_bg : R.drawable.auto_un_class_shape_bg;

        upContainer.setBackgroundResource(bg);
        upImg.setImageResource(imgId);
        tipTv.setText(con);
    }

    public void upClick(OnClickListener onClickListener) {
        upContainer.setOnClickListener(onClickListener);
    }

    /**
     * True only when a detail is set, the class has ended and the homework is handed in.
     */
    public boolean showAll() {
        if (opocStuDetail == null) {
            return false;
        }
        if (opocStuDetail.isClassEnd() && opocStuDetail.isHandIn()) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hand_tv) {
            showTip();
        }
        // Runs for every click, after the notice toast.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void showTip() {
        StudentClassRoomConfig studentClassRoomConfig = StudentClassRoomConfig.getInstance();
        ToastUtils.showShort("未在上课时间内完成作业，如有疑问请联系"+studentClassRoomConfig.getTeacherName()+"老师");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
