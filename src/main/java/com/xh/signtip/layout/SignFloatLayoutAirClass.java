/*
 * A variant of the floating countdown that pairs the draggable small button with a large round
 * panel shown for the final seconds. genAddView wraps both views in a full-screen FrameLayout.
 * setRemainTime switches between them at 10 seconds and reports the timeout at 0 or below. A tap
 * on the panel also reports the timeout. initListener needs centerLlView, so it relies on the base
 * show() calling genAddView before initListener.
 */
package com.xh.signtip.layout;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.manager.TypeFaceDjiManager;

import frame.view.alpha.AlphaLinearLayout;

public class SignFloatLayoutAirClass extends BaseSignFloatLayout {

    private static final String TAG = "SignFloatLayout";
    /**
     * Set in genAddView and handed to the base class through genBtnLlView, so the base drag logic
     * moves this same view.
     */
    private AlphaLinearLayout btnLlView;
    private TextView timeTextView;
    private LinearLayout centerLlView;
    private TextView centerTimeTextView;
    /**
     * These sizes are read in initConfig and used by genAddView. The base show() runs initConfig
     * first; otherwise the padding and text widths would be 0.
     */
    private int centerBtnTimePadding;
    private int centerBtnLlTopMargin;
    private int centerRemainSize;

    public SignFloatLayoutAirClass(OnSignFloatListener listener) {
        super(listener);
    }

    @Override
    public void initConfig(Activity activity) {
        super.initConfig(activity);
        centerBtnTimePadding = (int) activity.getResources().getDimension(R.dimen.dp_12);
        centerBtnLlTopMargin = (int) activity.getResources().getDimension(R.dimen.dp_285);
        centerRemainSize = (int) activity.getResources().getDimension(R.dimen.dp_196);
    }

    /**
     * The panel is resized and centred again on every show, using screenWidth from the latest
     * initConfig.
     */
    @Override
    public void realToShow(BaseActivity activity) {
        super.realToShow(activity);
        setCenterLayoutInfo(centerRemainSize);
    }

    /**
     * The views must already exist from show(). At 11 seconds the small button shows; at 10 the
     * panel takes over and any common dialog is dismissed. onTimeOut fires on every call at or
     * below 0, so each such tick reports it again.
     */
    @Override
    public void setRemainTime(long remainTime) {
        timeTextView.setText(getStrTime(remainTime));
        if (remainTime <= 10) {
            CommonDialogHelper.getInstance().dissmissDialog();
            btnLlView.setVisibility(View.GONE);
            centerTimeTextView.setText(getStrTime(remainTime));
            centerLlView.setVisibility(View.VISIBLE);
        } else {
            btnLlView.setVisibility(View.VISIBLE);
            // The background is reset to the normal style on every tick above 10 seconds.
            btnLlView.setBackgroundResource(R.drawable.sign_count_down_btn_bg_normal);
            centerLlView.setVisibility(View.GONE);
        }
        if (remainTime <= 0) {
            /**
             * 所有倒计时时长结束进入签到
             */
            HLog.d(TAG, "所有倒计时时长结束进入签到");
            if (onSignFloatListener != null) {
                onSignFloatListener.onTimeOut();
            }
        }
    }

    @Override
    protected View genAddView(Context context) {
        FrameLayout parent = new FrameLayout(context);
        // The frame fills the content, so the panel's margins are measured from the content's
        // top-left corner.
        parent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        btnLlView = new AlphaLinearLayout(context);
        btnLlView.setOrientation(LinearLayout.VERTICAL);
        btnLlView.setGravity(Gravity.CENTER_VERTICAL);
        btnLlView.setBackgroundResource(R.drawable.sign_count_down_btn_bg_normal);
        LinearLayout linearLayout1 = new LinearLayout(context);
        linearLayout1.setOrientation(LinearLayout.VERTICAL);
        linearLayout1.setGravity(Gravity.CENTER);
        // The inner column has a fixed width, independent of btnWidth.
        int dimension = (int) context.getResources().getDimension(R.dimen.dp_70);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dimension, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnLlView.addView(linearLayout1, layoutParams);

        TextView textView = new TextView(context);
        textView.setText("点到");
        textView.setIncludeFontPadding(false);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(0xffffffff);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dp_18));
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout1.addView(textView, layoutParams1);

        timeTextView = new TextView(context);
        timeTextView.setText("");
        timeTextView.setGravity(Gravity.CENTER);
        timeTextView.setTextColor(0xffffffff);
        timeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dp_20));
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout1.addView(timeTextView, layoutParams2);

        parent.addView(btnLlView);
        LinearLayout centerLlView = new LinearLayout(context);
        centerLlView.setBackgroundResource(R.drawable.shape_oval_ba2c2c);
        centerLlView.setGravity(Gravity.CENTER);
        centerLlView.setOrientation(LinearLayout.VERTICAL);

        TextView centerTextView = new TextView(context);
        centerTextView.setText("点到倒计时");
        centerTextView.setIncludeFontPadding(false);
        centerTextView.setGravity(Gravity.CENTER);
        centerTextView.setTextColor(0xffffffff);
        centerTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dp_24));
        // centerRemainSize comes from initConfig, so both panel texts get the panel's width.
        LinearLayout.LayoutParams centerLayoutParams = new LinearLayout.LayoutParams(centerRemainSize, ViewGroup.LayoutParams.WRAP_CONTENT);
        centerLlView.addView(centerTextView, centerLayoutParams);

        centerTimeTextView = new TextView(context);
        centerTimeTextView.setText("");
        centerTimeTextView.setGravity(Gravity.CENTER);
        centerTimeTextView.setTextColor(0xffffffff);
        centerTimeTextView.setTypeface(TypeFaceDjiManager.getInstance().getTypeFace());
        centerTimeTextView.setPadding(0, centerBtnTimePadding, 0, 0);
        centerTimeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dp_32));
        LinearLayout.LayoutParams centerTimeParams = new LinearLayout.LayoutParams(centerRemainSize, ViewGroup.LayoutParams.WRAP_CONTENT);
        centerLlView.addView(centerTimeTextView, centerTimeParams);
        // The panel is visible at creation; the first setRemainTime call decides which view stays
        // shown.
        centerLlView.setVisibility(View.VISIBLE);
        this.centerLlView = centerLlView;
        parent.addView(centerLlView);
        return parent;
    }

    @Override
    protected LinearLayout genBtnLlView() {
        return btnLlView;
    }

    @Override
    public void initListener() {
        // A tap on the panel ends the countdown early through the same onTimeOut path as reaching
        // zero, then records the click for analytics tracking. The listener is set before the base
        // touch listener, so both are in place on the first show.
        centerLlView.setOnClickListener((view) -> {
            HLog.d(TAG, "10s内收到点击结束签到");
            if (onSignFloatListener != null) {
                onSignFloatListener.onTimeOut();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        super.initListener();
    }

    private void setCenterLayoutInfo(int size) {
        LLog.d(TAG, "centerLayout: size = " + size);
        ViewGroup.LayoutParams params = centerLlView.getLayoutParams();
        if (params != null) {
            params.width = size;
            params.height = size;
            if (params instanceof ViewGroup.MarginLayoutParams) {
                // Example: a screenWidth of 1080 and a size of 196 give a left margin of 442,
                // which centres the panel.
                int marginLeft = (screenWidth - size) / 2;
                ((ViewGroup.MarginLayoutParams) params).setMargins(marginLeft, centerBtnLlTopMargin, 0, 0);
            }
            centerLlView.setLayoutParams(params);
        }
    }
}
