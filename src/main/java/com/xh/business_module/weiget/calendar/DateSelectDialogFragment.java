/*
 * Presents a month-by-month calendar dialog for picking either a single date or a date range, and
 * hands the result to an ICalendarSelectCallback. initView finds the views and wires the close
 * button and the previous/next arrows. initData then builds a DayPickerView.DataModel, installs a
 * DatePickerController and scrolls to the month holding the preselected date or today. The
 * controller formats each selection into tvSelectTime; a finished choice is read back from the
 * picker after 300 ms, passed to the callback, and the dialog closes. curPos is shared by the
 * arrow buttons and the controller's onMonth, so both follow the visible month.
 */
package com.xh.business_module.weiget.calendar;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.log.LLog;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;

import java.util.Calendar;
import java.util.List;

public class DateSelectDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private DayPickerView dayPickerView;
    private ImageView ivClose;
    private TextView tvSelectTime;
    private ICalendarSelectCallback iCalendarSelectCallback;
    /**
     * Current selection. It starts as a copy of the constructor argument and is replaced by the
     * picker's range on each committed choice.
     */
    private SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> calendarDaySelectedDays;
    private boolean enableFuture;
    /**
     * Switches between single-day mode (24 months forward, with dates before today refused) and
     * range mode (61 months ending at the current month).
     */
    private boolean isSingleDate = false;
    private int normalColor;
    private TextView tvCurMonth;
    /**
     * Index of the month page on screen, counted from 0 at the first month of the data model.
     */
    private int curPos = 0;

    /**
     * 设置普通颜色
     */
    public void setNormalColor(int color) {
        normalColor = color;
    }

    public DateSelectDialogFragment(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays) {
        if (selectedDays != null) {
            // A new SelectedDays holding the same first and last days, so the dialog keeps its own
            // holder.
            this.calendarDaySelectedDays = new SimpleMonthAdapter.SelectedDays<>(selectedDays.getFirst(), selectedDays.getLast());
        }
    }

    public DateSelectDialogFragment(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays, boolean isSingleDate) {
        this.isSingleDate = isSingleDate;
        if (selectedDays != null) {
            this.calendarDaySelectedDays = new SimpleMonthAdapter.SelectedDays<>(selectedDays.getFirst(), selectedDays.getLast());
        }
    }

    public DateSelectDialogFragment() {
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.dialog_date_select;
    }

    @Override
    protected void initView() {
        dayPickerView = (DayPickerView) generateFindViewById(R.id.dpv_calendar);
        ivClose = (ImageView) generateFindViewById(R.id.iv_close);
        ivClose.setOnClickListener(this::onClick);
        tvSelectTime = (TextView) generateFindViewById(R.id.tvSelectTime);
        if (isSingleDate) {
            tvSelectTime.setText("选择时间");
        }
        tvCurMonth = (TextView) generateFindViewById(R.id.tvCurMonth);
        ImageView ivLeft = (ImageView) generateFindViewById(R.id.ivLeft);
        ImageView ivRight = (ImageView) generateFindViewById(R.id.ivRight);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first page the left arrow hides and nothing scrolls.
                if (curPos <= 0) {
                    ivLeft.setVisibility(View.INVISIBLE);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                    return;
                }
                // Scrolls first, then steps curPos. The arrow hides as soon as curPos reaches 0,
                // so no tap is wasted on a page that cannot move back.
                dayPickerView.scrollToPosition(curPos - 1);
                curPos--;
                if (curPos <= 0) {
                    ivLeft.setVisibility(View.INVISIBLE);
                }
                ivRight.setVisibility(View.VISIBLE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last page is itemCount - 1; on that page the right arrow hides.
                if (curPos >= dayPickerView.mAdapter.getItemCount() - 1) {
                    ivRight.setVisibility(View.INVISIBLE);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                    return;
                }
                dayPickerView.scrollToPosition(curPos + 1);
                curPos++;
                if (curPos >= dayPickerView.mAdapter.getItemCount() - 1) {
                    ivRight.setVisibility(View.INVISIBLE);
                }
                ivLeft.setVisibility(View.VISIBLE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
        initData();
    }

    /*
     * 格式化时间，变成"2018.03.06 - 2018.03.06"
     */
    private void setTime(TextView editText, SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays) {
        // Nothing is shown until a start day exists.
        if (selectedDays.getFirst() == null) {
            return;
        }
        if (selectedDays.getLast() == null) {
            // Single mode prints only the start day, centred; range mode prints the start and pads
            // the missing end with spaces. Months are stored from 0, hence the +1, so stored month
            // 2 prints as 03.
            if (isSingleDate) {
                String date = String.format("%d.%02d.%02d", selectedDays.getFirst().year,
                        selectedDays.getFirst().month + 1, selectedDays.getFirst().day);
                editText.setText(date);
                editText.setGravity(Gravity.CENTER);
            } else {
                String date = String.format("%d.%02d.%02d -                     ",
                        selectedDays.getFirst().year,
                        selectedDays.getFirst().month + 1, selectedDays.getFirst().day);
                editText.setText(date);
            }
        } else {
            String date = String.format("%d.%02d.%02d - %d.%02d.%02d", selectedDays.getFirst().year,
                    selectedDays.getFirst().month + 1, selectedDays.getFirst().day, selectedDays.getLast().year,
                    selectedDays.getLast().month + 1, selectedDays.getLast().day);
            editText.setText(date);
        }
    }

    private void initData() {
        DayPickerView.DataModel dataModel = new DayPickerView.DataModel();
        Calendar calendar = Calendar.getInstance();
        if (isSingleDate) {
            // Adding zero years keeps the current date, so single mode starts at this month.
            calendar.add(Calendar.YEAR, 0);
            dataModel.yearStart = calendar.get(Calendar.YEAR);
            dataModel.monthStart = calendar.get(Calendar.MONTH);
            dataModel.monthCount = 24;
        } else {
            // Going back five years and then showing 61 months makes page 0 this month five years
            // ago and page 60 this month.
            calendar.add(Calendar.YEAR, -5);
            dataModel.yearStart = calendar.get(Calendar.YEAR);
            dataModel.monthStart = calendar.get(Calendar.MONTH);
            dataModel.monthCount = 61;
        }
        // Range bounds passed to the picker; the 365-day limit matches the one-year message in
        // getFailStr.
        dataModel.leastDaysNum = 1;
        dataModel.mostDaysNum = 365;
        dataModel.selectedDays = calendarDaySelectedDays;
        // enableFuture and normalColor are read here only once, so their setters take effect only
        // if called before the view is built.
        dataModel.enableFutureDay = enableFuture;
        dataModel.normalColor = normalColor;
        if (calendarDaySelectedDays != null) {
            setTime(tvSelectTime, calendarDaySelectedDays);
        }
        dayPickerView.setParameter(dataModel, new DatePickerController() {
            @Override
            public void onDayOfMonthSelected(SimpleMonthAdapter.CalendarDay day) {
                LLog.d("dateSelect", "onDayOfMonthSelected:" + day.year + day.month + day.day);
                // Wraps the tapped day as a range with no end, so setTime prints it as a start
                // only.
                SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> data = new SimpleMonthAdapter.SelectedDays<>(day, null);
                if (isSingleDate) {
                    // A day before today is refused with a toast, and the dialog stays open.
                    if (dataTimeCheck(day)) {
                        setTime(tvSelectTime, data);
                        // After 300 ms the selection is read back from the picker rather than
                        // taken from the tapped day. It is then sent to the callback, and the
                        // dialog closes.
                        ivClose.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (dayPickerView != null) {
                                    calendarDaySelectedDays = dayPickerView.getRangeDays();
                                }
                                if (iCalendarSelectCallback != null) {
                                    iCalendarSelectCallback.onSelected(calendarDaySelectedDays);
                                }
                                dismiss();
                            }
                        }, 300);
                    }
                } else {
                    setTime(tvSelectTime, data);
                }

            }

            @Override
            public void onDateRangeSelected(List<SimpleMonthAdapter.CalendarDay> selectedDays) {
                LLog.d("dateSelect", "onDateRangeSelected:" + selectedDays.size());
                // A single day means only a start is chosen. The text already shows it from
                // onDayOfMonthSelected, and the delayed task does nothing.
                if (selectedDays.size() >= 2) {
                    if (dayPickerView != null) {
                        setTime(tvSelectTime, dayPickerView.getRangeDays());
                    }
                }
                // The size is checked again inside the task, so only a full range is committed and
                // closes the dialog.
                ivClose.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (selectedDays.size() >= 2) {
                            if (dayPickerView != null) {
                                calendarDaySelectedDays = dayPickerView.getRangeDays();
                            }
                            if (iCalendarSelectCallback != null) {
                                iCalendarSelectCallback.onSelected(calendarDaySelectedDays);
                            }
                            dismiss();
                        }
                    }
                }, 300);
            }

            @Override
            public void onMonth(int index, int year, int month) {
                // Keeps curPos in step with scrolling, so the arrows move on from the page
                // actually shown.
                curPos = index;
                tvCurMonth.setText(year + "年" + month + "月");
            }

            @Override
            public void alertSelectedFail(FailEven even) {
                ToastUtils.showLong(getFailStr(even));
            }

            @Override
            public boolean isSingleDate() {
                return isSingleDate;
            }
        });

        // 滚动到当前位置(显示出已选择的日期)
        if (calendarDaySelectedDays != null) {
            if (isSingleDate) {
                // The page index is the month difference from the start month. With the start at
                // month 2 of year Y and the chosen day in month 5 of year Y+1, the index is 12 + 5
                // - 2 = 15.
                int curPos = (calendarDaySelectedDays.getFirst().year - calendar.get(Calendar.YEAR)) * 12 + calendarDaySelectedDays.getFirst().month - calendar.get(Calendar.MONTH);
                dayPickerView.scrollToPosition(curPos);
            } else {
                // In range mode the start month is five years back, so the same kind of month
                // difference gives indices up to 60.
                int curPos = (calendarDaySelectedDays.getLast().year - calendar.get(Calendar.YEAR)) * 12 + calendarDaySelectedDays.getFirst().month - calendar.get(Calendar.MONTH);
                dayPickerView.scrollToPosition(curPos);
            }
        } else {
            Calendar todayCalendar = Calendar.getInstance();
            // With no selection, the dialog scrolls to today: page 0 in single mode and page 60 in
            // range mode.
            int curPos = (todayCalendar.get(Calendar.YEAR) - calendar.get(Calendar.YEAR)) * 12 + todayCalendar.get(Calendar.MONTH) - calendar.get(Calendar.MONTH);
            dayPickerView.scrollToPosition(curPos);
        }
    }

    /**
     * 数据验证,判断时间有效性
     */
    public boolean dataTimeCheck(SimpleMonthAdapter.CalendarDay day) {
        // 获取当前日期
        Calendar calendar = Calendar.getInstance();
        // CalendarDay.month is compared directly with Calendar.MONTH, so both count months from 0.
        int yearCur = calendar.get(Calendar.YEAR);
        int monthCur = calendar.get(Calendar.MONTH);
        int dayCur = calendar.get(Calendar.DAY_OF_MONTH);
        // Compares year first, then month, then day. A day equal to today passes and returns true.
        if (!(day.year > yearCur || (day.year == yearCur && day.month > monthCur) || (day.year == yearCur && day.month == monthCur && day.day >= dayCur))) {
            ToastUtils.showShort("请选择大于等于今天的日期");
            return false;
        }
        return true;
    }

    private String getFailStr(DatePickerController.FailEven even) {
        if (even == DatePickerController.FailEven.CONTAIN_NO_SELECTED) {
            return "日期被占用";
        } else if (even == DatePickerController.FailEven.CONTAIN_INVALID) {
            return "所选日期范围内有无效的日期";
        } else if (even == DatePickerController.FailEven.NO_REACH_LEAST_DAYS) {
            return "所选的日期范围小于最小限制";
        } else if (even == DatePickerController.FailEven.NO_REACH_MOST_DAYS) {
            return "间隔日期最长为1年";
        } else if (even == DatePickerController.FailEven.END_MT_START) {
            return "结束日期不能在开始日期之前";
        }
        // Fallback for null or any value not matched above.
        return "日期选择错误";
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected int getDialogWidth() {
        return (int) Utils.getDimension(R.dimen.dp_600);
    }

    @Override
    protected int getDialogHeight() {
        return (int) Utils.getDimension(R.dimen.dp_520);
    }

    @Override
    protected void netWorkChange(boolean isConnected, int netType) {

    }

    @Override
    public void onClick(View v) {
        // Only the close button dismisses the dialog; every click is still reported to the
        // tracking helper.
        if (v.getId() == R.id.iv_close) {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        } else {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public ICalendarSelectCallback getiCalendarSelectCallback() {
        return iCalendarSelectCallback;
    }

    public void setiCalendarSelectCallback(ICalendarSelectCallback iCalendarSelectCallback) {
        this.iCalendarSelectCallback = iCalendarSelectCallback;
    }

    public void setEnableFuture(boolean enableFuture) {
        this.enableFuture = enableFuture;
    }

    public void setSingleDate(boolean isSingleDate) {
        this.isSingleDate = isSingleDate;
    }

    public interface ICalendarSelectCallback {
        void onSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays);
    }

}
