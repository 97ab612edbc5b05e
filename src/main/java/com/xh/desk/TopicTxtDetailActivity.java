/*
 * Shows a text title passed in through the Intent under KEY, with a back button that closes the
 * page. Its presenter adds nothing beyond the base attach and detach, and network changes are
 * ignored.
 */
package com.xh.desk;

import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.OneDrawableUnits;
import com.xh.xhcore.common.base.XhBasePresenter;

public class TopicTxtDetailActivity extends BaseActivity {

    /**
     * Extra name read in initView, and a launch without it leaves the title set to null.
     */
    public static final String KEY = "key";

    @Override
    public int getLayoutResId() {
        return R.layout.desk_topic_txt_detail;
    }

    @Override
    public void initView() {
        ImageView ivBack = findViewById(R.id.ivBack);
        ivBack.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.comm_blackback_icon));
        ivBack.setOnClickListener(view -> {
            finish();
            // Tracking runs after finish(), in the same click.
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        TextView tvTitle = findViewById(R.id.tv_desk_topic);
        String title = getIntent().getStringExtra(KEY);
        tvTitle.setText(title);

    }

    @Override
    protected void netWorkChange(boolean isNet, int type) {

    }

    @Override
    public XhBasePresenter initPresenter() {
        // Anonymous presenter that only forwards to the base attach and detach, because the page
        // has no logic of its own.
        return new XhBasePresenter() {
            @Override
            public void attach(Object view) {
                super.attach(view);
            }

            @Override
            public void detach() {
                super.detach();
            }
        };
    }
}
