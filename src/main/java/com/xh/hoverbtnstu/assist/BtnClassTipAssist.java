/*
 * Drives a class-tip button whose label, enabled state and visibility follow the scheme type
 * reported by the calendar services. The constructor registers three listeners only in auto-class
 * or formal one-to-one mode. Each listener funnels into setType, which works out the text, the
 * enabled flag and whether to show the button. setVisible then shows or hides the button and
 * viewBg3 and moves viewBg2's bottom margin. A click advances the scheme, after a network check on
 * the non-type-1 path, and clearAll unregisters what initListener added.
 */
package com.xh.hoverbtnstu.assist;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.desktophelper.OpOcClassHelper;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.calendar_service.bean.SchemeStateBean;
import com.xh.common.log.HLog;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ViewUtils;
import com.xh.hoverbtnstu.BtnPopupManager;
import com.xh.hoverbtnstu.view.btn.ClassTipBtnView;
import com.xh.pdf.OnPdfStatusHelper;
import com.xh.pdf.PdfManager;
import com.xh.smartclassstu.R;
import com.xh.stumoduleconfig.calendarservice.CalendarServiceModuleManager;
import com.xh.stumoduleconfig.calendarservice.ISchemeStateHelper;
import com.xh.stumoduleconfig.calendarservice.SecondCalendarServiceModuleManager;

public class BtnClassTipAssist {
    private static final String TAG = "BtnClassTipAssist";
    /**
     * Bottom margin for viewBg2 while the button is shown, resolved once from dp_60; it drops to 0
     * when hidden.
     */
    private int viewBg2MarginBottom;
    private View viewBg2;
    private View viewBg3;
    private ClassTipBtnView classTipBtnView;
    /**
     * Refreshed from the calendar service on every setType, so the click handler sees the value
     * from the last update, not from click time.
     */
    private boolean isLast;
    /**
     * Last type passed to setType; both the click handler and the PDF listener branch on it.
     */
    private int type;
    /**
     * Second-level type, set only on the type 1 path and forced to 0 for every other type before
     * it reaches the button.
     */
    private int secondType;
    private ISchemeStateHelper.ISchemeStateListener mSchemeStateListener = i -> setType(i);

    private SecondCalendarServiceModuleManager.OnPlayerPauseTimeListener onPlayerPauseTimeListener = new SecondCalendarServiceModuleManager.OnPlayerPauseTimeListener() {
        @Override
        public void timeDown(int time) {
            ViewUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    setResumePlayerTime(time);
                }
            });
        }

        @Override
        public void setSecondType() {
            // Re-enters the type 1 branch, which reads the second scheme state again.
            setType(1);
        }
    };
    private OnPdfStatusHelper.OnPdfStatusListener mPdfStatusListener = (name, flag) -> {
        // Refreshes only while in class and already in type 6, so a change in
        // PdfManager.isSubmit() can show or hide the button.
        if (UpClassStateHelper.isUpClass() && type == 6) {
            setType(6);
        }
    };

    public BtnClassTipAssist(Activity activity, View vBg2, View vBg3, ClassTipBtnView bv) {
        viewBg2MarginBottom = (int) activity.getResources().getDimension(R.dimen.dp_60);
        viewBg2 = vBg2;
        viewBg3 = vBg3;
        classTipBtnView = bv;
        // In any other mode no listener is registered and no click handler is set, so the button
        // just stays hidden.
        if (StudentClassRoomConfig.getInstance().isAutoClass() || StudentClassRoomConfig.getInstance().isFormalToOne()) {
            initListener();
            // Syncs with the current type at once instead of waiting for the first listener
            // callback.
            setType(CalendarServiceModuleManager.getInstance().getSchemeType());
        } else {
            setVisible(false);
        }
    }

    private void setResumePlayerTime(int time) {

    }

    private void setType(int type) {
        this.type = type;
        isLast = CalendarServiceModuleManager.getInstance().isLastOne();
        boolean isShow;
        boolean isEnable;
        String text = "";
        HLog.d(TAG, "mSchemeStateListener: type: " + type + " isLast：" + isLast);
        switch (type) {
            case 1:
                SchemeStateBean schemeStateBean = SecondCalendarServiceModuleManager.getInstance().getSecondSchemeState();
                if (schemeStateBean != null) {
                    schemeStateBean.getStatus();
                    isEnable = schemeStateBean.isEnable();
                    secondType = schemeStateBean.getSecondType();
                    text = getSecondType(secondType);

                    // Only second types 13 and 14 show the button, and 14 shows it disabled; for
                    // example 14 gives isShow true, isEnable false and the label from
                    // getSecondType(14).
                    if (13 == secondType || 14 == secondType) {
                        isShow = true;
                        isEnable = 14 != secondType;
                    } else {
                        isShow = false;
                    }
                    // Passes status == 0, the label and the second type on to the second calendar
                    // manager, whether or not the button is shown.
                    SecondCalendarServiceModuleManager.getInstance().showScheme(schemeStateBean.getStatus() == 0, text, secondType);
                } else {
                    //空数据吧， 按钮可点击，下一步执行什么看整体
                    isShow = true;
                    isEnable = true;
                }
                break;
            case 2:
                isShow = true;
                text = "结束\n问答";
                isEnable = true;
                break;
            case 6:
                isShow = PdfManager.getInstance().isSubmit();
                text = "结束\n作业";
                isEnable = true;
                break;
            case 7:
                isShow = true;
                text = "结束\n任务";
                isEnable = true;
                break;
            default:
                isShow = false;
                isEnable = true;
                break;
        }
        // For the last scheme every type except 1 uses the end-of-class label; for example type 7
        // with isLast shows 下课 instead of 结束\n任务.
        if (type != 1) {
            if (isLast) {
                text = "下课";
            }
        }
        // Every type except 1 leaves with secondType 0 and the button enabled.
        if (type != 1) {
            secondType = 0;
            isEnable = true;
        }
        classTipBtnView.setText(secondType, text);
        classTipBtnView.setTextViewEnable(secondType, isEnable);
        boolean currentIsShow = classTipBtnView.getVisibility() == View.VISIBLE;
        Log.d(TAG, "setType: getVisibility: " + classTipBtnView.getVisibility() + " isShow: " + isShow + " isAttachedToWindow: " + classTipBtnView.isAttachedToWindow());
        // Visibility is reapplied and the popup manager refreshed only when the wanted state
        // differs or the view is detached, so repeated updates in the same state cause no
        // relayout.
        if (isShow != currentIsShow || !classTipBtnView.isAttachedToWindow()) {
            setVisible(isShow);
            BtnPopupManager.getInstance().refreshBtn();
        }
    }

    /**
     * Maps a second type to a label and also stores it in this.secondType. 8, 9, 10, 15 and 16
     * give the end-answering label, 11 and 12 the continue-class label, 13 and 14 the pause label,
     * and any other value the data-error label.
     */
    private String getSecondType(int secondType) {
        HLog.d(TAG, "二级类型 getSecondType： secondType： " + secondType);
        this.secondType = secondType;
        String text = "暂停";
        switch (secondType) {
            //结束答题
            case 8:
            case 9:
            case 10:
            case 15:
            case 16:
                text = "结束\n答题";
                break;
            //继续上课
            case 11:
            case 12:
                text = "继续\n上课";
                break;
            //暂停
            case 13:
            case 14:
                text = "暂停";
                break;
            //数据错误
            default:
                text = "数据\n错误";
                break;

        }
        return text;
    }

    /**
     * Undoes initListener; the second-level listener can only be cleared by setting it to null.
     */
    public void clearAll() {
        CalendarServiceModuleManager.getInstance().removeSchemeStateListener(mSchemeStateListener);
        SecondCalendarServiceModuleManager.getInstance().setOnPlayerPauseTimeListener(null);
        PdfManager.getInstance().removePdfStatusListener(mPdfStatusListener);
    }

    public void setVisible(boolean visible) {
        // The cast needs viewBg2's parent to use margin layout params, or it throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) viewBg2.getLayoutParams();
        if (visible) {
            viewBg3.setVisibility(View.VISIBLE);
            classTipBtnView.setVisibility(View.VISIBLE);
            marginLayoutParams.setMargins(marginLayoutParams.leftMargin, marginLayoutParams.topMargin, marginLayoutParams.rightMargin, viewBg2MarginBottom);
        } else {
            viewBg3.setVisibility(View.GONE);
            classTipBtnView.setVisibility(View.GONE);
            marginLayoutParams.setMargins(marginLayoutParams.leftMargin, marginLayoutParams.topMargin, marginLayoutParams.rightMargin, 0);
        }
        // Reassigning the edited params is what makes the new margin take effect in layout.
        viewBg2.setLayoutParams(marginLayoutParams);
    }

    private void initListener() {
        CalendarServiceModuleManager.getInstance().addSchemeStateListener(mSchemeStateListener);
        SecondCalendarServiceModuleManager.getInstance().setOnPlayerPauseTimeListener(onPlayerPauseTimeListener);
        PdfManager.getInstance().addPdfStatusListener(mPdfStatusListener);
        classTipBtnView.setOnClickListener(view -> {
            // A click caught as too quick does nothing, but it is still tracked at the end.
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                if (type == 1) {
                    //下一步
                    SecondCalendarServiceModuleManager.getInstance().doSecondNextScheme(secondType);
                } else {
                    if (isLast) {
                        // The early return skips the tracking call at the end, so it is made here
                        // before returning.
                        if (checkNetNotEnable()) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            return;
                        }
                        // On the last scheme, formal one-to-one advances normally; other modes
                        // call oneUp(3, null) and then start the class evaluation.
                        if (StudentClassRoomConfig.getInstance().isFormalToOne()) {
                            CalendarServiceModuleManager.getInstance().nextScheme();
                        } else {
                            OpOcClassHelper.oneUp(3, null);
                            CalendarServiceModuleManager.getInstance().startClassEvaluation();
                        }
                    } else {
                        if (checkNetNotEnable()) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            return;
                        }
                        CalendarServiceModuleManager.getInstance().nextScheme();
                    }
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    /**
     * Returns true and logs when there is no network; callers then skip the next step.
     */
    public boolean checkNetNotEnable() {
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            HLog.d(TAG," BtnClassTipAssist 没有网络,不执行下一步行事例！");
            return true;
        }
        return false;
    }
}
