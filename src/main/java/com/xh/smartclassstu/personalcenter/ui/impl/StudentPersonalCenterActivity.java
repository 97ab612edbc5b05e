/*
 * Shows the signed-in student's name, school, id and app version, and hides developer tools behind
 * gestures on the profile rows. Eight taps on the name open the DNS dialog unless the stored
 * environment is 1. Eight taps on the sex field open the file-check dialog, and holding the name
 * row for ten seconds toggles the on-screen log. The upload-log row opens the report dialog, and
 * each click routed through onClick is also reported to SensorsData tracking.
 */
package com.xh.smartclassstu.personalcenter.ui.impl;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.app.StudentApplication;
import com.xh.business_module.log.LogReportHelper;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.Utils;
import com.xh.dns.DnsManager;
import com.xh.filecheck.FileCheckManager;
import com.xh.log.LogManager;
import com.xh.smartclassstu.R;
import com.xh.smartclassstu.personalcenter.presenter.impl.StudentPersonalCenterPresenter;
import com.xh.smartclassstu.personalcenter.ui.IStudentPersonalCenterView;
import com.xh.xhcore.common.util.XHAppUtil;
import com.zalnerex.provider.core.db.CPVDUserData;
import com.zalnerex.provider.core.dto.CPVDUser;

import frame.toast.UnifiedToast;

/**
 * 学生个人中心
 */
public class StudentPersonalCenterActivity extends BaseActivity<IStudentPersonalCenterView, StudentPersonalCenterPresenter> implements IStudentPersonalCenterView, View.OnClickListener {
    private TextView tvSchoolName;
    private TextView tvName;

    /**
     * Taps on the name counted toward the DNS dialog; reset to 0 when the dialog opens.
     */
    private int clickNameTimes = 0;
    private TextView tvClassName;
    private TextView tvSubjectName;
    /**
     * Taps on the sex field counted toward the file-check dialog; reset to 0 when the dialog
     * opens.
     */
    private int clickSexTimes = 0;
    private TextView tvSex;
    private RelativeLayout rlName;

    @Override
    public int getLayoutResId() {
        return R.layout.student_personal_center_activity;
    }

    private int getEnvironment() {
        // Reads the user from the local user store, not the application's in-memory user that
        // initView displays.
        CPVDUser dbUser = CPVDUserData.getUser(Utils.getContext());
        if (dbUser == null) {
            // 没有数据，返回环境参数为线上环境，手动输入ip时，不弹框。
            return 1;
        }
        return dbUser.getEnvironment();
    }

    @Override
    public void initView() {
        TextView tvVersionCode = (TextView) generateFindViewById(R.id.tvVersionInfo);
        tvVersionCode.setText("当前版本: " + XHAppUtil.getVersionName());
        CPVDUser cpvdUser = StudentApplication.getIns().getCpvdUser();
        rlName = (RelativeLayout) generateFindViewById(R.id.rl_name);
        tvName = (TextView) generateFindViewById(R.id.tvName);
        tvSex = (TextView) generateFindViewById(R.id.tvSex);
        tvSchoolName = (TextView) generateFindViewById(R.id.tvSchoolName);
        tvClassName = (TextView) generateFindViewById(R.id.tvClassName);
        tvSubjectName = (TextView) generateFindViewById(R.id.tvSubjectName);
        ivPressBack = (ImageView) generateFindViewById(R.id.ivPressBack);
        // Without a user the text views keep their layout defaults. Otherwise sex and class show a
        // fixed placeholder, and the subject field shows the numeric user id.
        if (cpvdUser != null) {
            tvName.setText(cpvdUser.getUsername());
            tvSchoolName.setText(cpvdUser.getSchoolName());
            tvSex.setText("无");
            tvClassName.setText("无");
            tvSubjectName.setText("" + cpvdUser.getUserId());
        }
        ivPressBack.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.common_back_icon));
        tvName.setOnClickListener(this);
        ivPressBack.setOnClickListener(this);
        tvSex.setOnClickListener(this);
        initListener();

        findViewById(R.id.llUploadLog).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogReportHelper.showReportDialog(v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public boolean nativeStatusBarIsDark() {
        return false;
    }

    @Override
    protected void netWorkChange(boolean isNetWorkConnect, int netWorkType) {

    }

    @Override
    public StudentPersonalCenterPresenter initPresenter() {
        return new StudentPersonalCenterPresenter();
    }

    private ImageView ivPressBack;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvName) {
            showIpDialog();
        } else if (id == R.id.tvSex) {
            showFileCheckDialog();
        } else if (id == R.id.ivPressBack) {
            finish();
        }
        // Tracking runs after dispatch for every view routed here, including one that matches no
        // branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void initListener() {
        rlName.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Cancelling before posting keeps at most one pending toggle if down events
                    // repeat.
                    Utils.sHandler.removeCallbacks(mShowLogRunnable);
                    // 1 * 10 * 1000 = 10000 ms, so the row must stay pressed for ten seconds; an
                    // up event before then cancels the toggle.
                    Utils.sHandler.postDelayed(mShowLogRunnable, 1 * 10 * 1000);
                    break;
                case MotionEvent.ACTION_UP:
                    Utils.sHandler.removeCallbacks(mShowLogRunnable);
                    break;
            }
            // Returning true consumes every touch event on the row.
            return true;
        });
    }

    /**
     * If the log is already running it is cleared, so logs can be turned off in any environment
     * but turned on only when the environment is not 1.
     */
    private Runnable mShowLogRunnable = () -> {
        if (LogManager.getInstance().isInit()) {
            UnifiedToast.showMsg("开发模式，关闭Log显示...");
            LogManager.getInstance().clearAll();
        } else {
            if (getEnvironment() == 1) {
                return;
            }
            UnifiedToast.showMsg("开发模式，开启Log显示...");
            LogManager.getInstance().init(this);
        }
    };

    private void showFileCheckDialog() {
        // Taps accumulate for the activity's lifetime with no time limit and no environment check,
        // so the eighth tap in total opens the dialog.
        ++clickSexTimes;
        if (clickSexTimes == 8) {
            clickSexTimes = 0;
            FileCheckManager.getInstance().showDialog(this);
        }
    }

    private void showIpDialog() {
        // The check comes before counting, so taps made in environment 1 are never counted.
        if (getEnvironment() == 1) {
            // 线上模式，不管点击几次，都直接返回
            return;
        }
        ++clickNameTimes;
        if (clickNameTimes == 8) {
            clickNameTimes = 0;
            DnsManager.getInstance().showDialog(this);
        }
    }
}
