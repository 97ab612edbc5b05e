/*
 * Draws a ring whose highlighted arc shows the share of online students, with the online count in
 * the center, and opens a dialog of students not yet online when tapped. PersonStatisticsHelper
 * pushes online and total lists to mOnlineChangedListener, which calls setPercentage; that stores
 * count and angle and posts a redraw, and onDraw uses the size saved in onSizeChanged. The
 * listener is registered at construction and on each attach and removed on detach. resetView
 * zeroes the display and also clears the helper's data.
 */
package com.xh.tea.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.common.log.HLog;
import com.xh.common.manager.RelationManager;
import com.xh.common.util.Utils;
import com.xh.common.widget.ChoiceSearchStudentDialogFragment;
import com.xh.view.ToastUtil;

import java.util.ArrayList;

/**
 * 同步扇形图、次数
 */
public class SynchronousSectorView extends View implements View.OnClickListener {

    private Paint paint, paintText, paintGray;
    /**
     * Sweep of the highlighted arc in degrees; 0 to 360 while count does not exceed the total.
     */
    private float angle;
    private int count = 0;
    /**
     * Stored by onSizeChanged; zero until the first layout, so onDraw draws nothing useful before
     * then.
     */
    private int w, h;
    private RectF rectF;
    private Paint.FontMetrics fontMetrics;

    /**
     * Created lazily on the first click and reused on later clicks.
     */
    private ChoiceSearchStudentDialogFragment mSearchStudentDialogFragment;

    public SynchronousSectorView(Context context) {
        this(context, null);
    }

    public SynchronousSectorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SynchronousSectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initPaint();
    }

    /**
     * The helper listener is registered here, at construction, and again on each attach.
     */
    private void initView() {
        setOnClickListener(this);
        // With a total of 0 the angle keeps its default of 0; this only sets the count to 0 and
        // requests a redraw.
        setPercentage(0, 0);
        HLog.d("xhhyj", "SynchronousSectorView 添加监听");
        PersonStatisticsHelper.getInstance().setOnlineChangedListener(mOnlineChangedListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        PersonStatisticsHelper.getInstance().setOnlineChangedListener(mOnlineChangedListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        HLog.d("xhhyj", "SynchronousSectorView 移除监听");
        // Without this the shared helper would keep calling back into a detached view.
        PersonStatisticsHelper.getInstance().removeOnlineChangedListener(mOnlineChangedListener);
        // The field is kept so that onAttachedToWindow can register it again.
    }

    private void initPaint() {
        paint = new Paint();
        paintText = new Paint();
        paintGray = new Paint();
        paint.setColor(getResources().getColor(R.color.comm_btn_menu_text_color));
        paintText.setColor(getResources().getColor(R.color.comm_btn_menu_text_color));
        paintGray.setColor(getResources().getColor(R.color.gray));
        paint.setStyle(Paint.Style.STROKE);
        paintGray.setStyle(Paint.Style.STROKE);
        paintText.setStyle(Paint.Style.FILL);
        paint.setTextSize(Utils.getPixelsFromDp(3));
        paintGray.setTextSize(Utils.getPixelsFromDp(3));
        paintText.setTextSize(Utils.getPixelsFromDp(16));
        paintText.setFakeBoldText(true);
        paintText.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        paintGray.setAntiAlias(true);
        paintText.setAntiAlias(true);

        paint.setDither(true);
        paintGray.setDither(true);

        // A 3 px stroke pairs with the 3 px subtracted from the radius in onDraw, keeping the ring
        // inside the view bounds.
        paint.setStrokeWidth(3);
        paintGray.setStrokeWidth(3);

        rectF = new RectF();

        // Read once, as the text size of paintText is not changed after this.
        fontMetrics = paintText.getFontMetrics();
    }

    public void setPercentage(int count, int allCount) {
        this.count = count;
        if (allCount > 0) {
            // Example: 15 of 60 online gives 0.25 * 360 = 90 degrees; a total of 0 leaves the
            // previous angle while the count still updates.
            angle = ((float) count / (float) allCount) * 360f;
        }
        // postInvalidate can be called from a non-UI thread, unlike invalidate.
        postInvalidate();
    }

    public void resetView() {
        this.count = 0;
        angle = 0;
        // Also wipes the shared helper's data, not just this view's state.
        PersonStatisticsHelper.getInstance().clearData();
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.w = w;
        this.h = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Moves the origin to the center, so the arc rectangle can be symmetric around zero.
        canvas.translate(w / 2, h / 2);
        // Integer division on the size; e.g. 100 x 80 gives 40 - 3 = 37.
        float radius = Math.min(w, h) / 2 - 3;
        rectF.set(-radius, -radius, radius, radius);
        // Full gray circle as the track behind the progress arc.
        canvas.drawArc(rectF, -90f, 360f, false, paintGray);
        // Starts at 12 o'clock; the negative sweep runs counterclockwise, so 90 degrees ends at 9
        // o'clock.
        canvas.drawArc(rectF, -90f, -angle, false, paint);

        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;
        // centerY is 0 after the translate; with top -20 and bottom 5 the baseline is 0 + 10 - 2.5
        // = 7.5, truncated to 7, which centers the glyphs vertically.
        int baseLineY = (int) (rectF.centerY() - top / 2 - bottom / 2);

        canvas.drawText(count + "", rectF.centerX(), baseLineY, paintText);
    }

    private PersonStatisticsHelper.OnlineChangedListener mOnlineChangedListener = (onlineList, allList) -> {
        // A null list is ignored, keeping the last drawn value.
        if (onlineList != null && allList != null) {
            int onlineCount = onlineList.size();
            int allCount = allList.size();
            setPercentage(onlineCount, allCount);
        }
    };

    @Override
    public void onClick(View v) {
        if (mSearchStudentDialogFragment == null) {
            mSearchStudentDialogFragment = ChoiceSearchStudentDialogFragment.newInstance(null, "未同步学生名单");
        }
        // isAdded prevents showing the same dialog while it is already on screen.
        if (mSearchStudentDialogFragment != null && !mSearchStudentDialogFragment.isAdded()) {
            BaseActivity activity = AppManager.getAppManager().currentActivity();
            if (activity != null) {
                ArrayList<ClassRoomStuListBean> allStudentClassItems = RelationManager.getInstance().getAllStudentClassItems();
                if (allStudentClassItems == null || allStudentClassItems.size() == 0) {
                    ToastUtil.showLong(Utils.getContext(), Utils.getContext().getString(R.string.no_stu));
                    // Each early return tracks the click itself, because the trailing call is
                    // skipped.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                ArrayList<StudentAnswerInfo> unonlineList = PersonStatisticsHelper.getInstance().getUnonlineList();
                if (unonlineList == null || unonlineList.size() == 0) {
                    ToastUtil.showLong(Utils.getContext(), Utils.getContext().getString(R.string.all_online));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                mSearchStudentDialogFragment.setStudentAnswerInfos(unonlineList)
                        .show(activity.getSupportFragmentManager(), "");
            }
        }
        // Reached after showing the dialog, when it is already added, or when there is no current
        // activity.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
