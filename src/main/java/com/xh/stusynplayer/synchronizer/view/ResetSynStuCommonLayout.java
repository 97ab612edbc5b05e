/*
 * Synchronizer panel that shows the online count over the total as text in a bold DIN typeface.
 * Its layout is inflated into itself during construction. Only the two-argument setOnlineNum
 * refreshes the text; the inherited single-value setters change the counts without touching it.
 */
package com.xh.stusynplayer.synchronizer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.util.Utils;
import com.xh.stusynplayer_module.R;
import com.zalnerex.provider.core.font.FontProvider;
import com.zalnerex.provider.core.font.FontType;

public class ResetSynStuCommonLayout extends CommonSynLayout {
    private TextView mSynNumTv;

    public ResetSynStuCommonLayout(Context context) {
        this(context, null);
    }

    public ResetSynStuCommonLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResetSynStuCommonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Stores both counts and writes them joined by a slash, so 12 and 40 give "12/40".
     */
    public void setOnlineNum(int onlineNum, int maxNum) {
        this.onlineNum = onlineNum;
        this.maxNum = maxNum;
        mSynNumTv.setText(onlineNum + "/" + maxNum);
    }

    private void initView() {
        // Inflates from Utils.getContext() and attaches the layout to this view, so mSynNumTv
        // exists before any setter can be called.
        View contentView = LayoutInflater.from(Utils.getContext()).inflate(R.layout.reset_syn_stu_common_layout, this);

        mSynNumTv = (TextView)contentView.findViewById(R.id.stu_online_syn_num_tv);
        mSynNumTv.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));

        // This click listener only reports the click to the analytics tracker.
        contentView.setOnClickListener(v -> {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

}
