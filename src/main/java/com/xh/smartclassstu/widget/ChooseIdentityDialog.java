/*
 * Offers a dialog with two role options and an exit option, and forwards each click to an
 * IChooseIdentityListener. The constructor sets the layout and finds the three views, while click
 * handlers are attached only when show is called. The listener field is read at click time, so
 * setChooseResultListener works whether it is called before or after show.
 */
package com.xh.smartclassstu.widget;

import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.BaseDialog;
import com.xh.ztkt.R;

/**
 * 选择身份对话框
 */
public class ChooseIdentityDialog extends BaseDialog {

    private TextView tvNormalRole;
    private TextView tvSuperRole;
    private TextView tvExit;

    public ChooseIdentityDialog(BaseActivity activity) {
        super(activity);
        setContentView(R.layout.dialog_choose_identity);
        findView();
    }

    private void findView() {
        tvNormalRole = findViewById(R.id.tv_normal_role);
        tvSuperRole = findViewById(R.id.tv_super_role);
        tvExit = findViewById(R.id.tv_exit);
    }

    @Override
    public void show() {
        // Listeners are attached after super.show, and each show call attaches them again,
        // replacing the earlier ones.
        super.show();
        //设置监听
        initListener();
    }

    //设置各选项点击监听
    private void initListener() {
        // The two role options never dismiss the dialog; closing it is left to the listener.
        tvNormalRole.setOnClickListener(v -> {
            //普通管理员登陆
            if (iChooseIdentityListener != null) {
                iChooseIdentityListener.onNormalRoleChoice();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        tvSuperRole.setOnClickListener(v -> {
            //超级管理员登录
            if (iChooseIdentityListener != null) {
                iChooseIdentityListener.onSuperRoleChoice();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        tvExit.setOnClickListener(v -> {
            //退出登录
            if (iChooseIdentityListener!=null){
                // Dismissal sits inside the null check, so with no listener the exit click is only
                // tracked and the dialog stays open. With a listener, the dialog closes before
                // onExit runs.
                dismiss();
                iChooseIdentityListener.onExit();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * 选择身份监听事件
     */
    public interface IChooseIdentityListener {
        public void onNormalRoleChoice();

        public void onSuperRoleChoice();

        public void onExit();
    }

    /**
     * Stays null until setChooseResultListener is called, and each click handler checks it before
     * use.
     */
    private IChooseIdentityListener iChooseIdentityListener;

    public void setChooseResultListener(IChooseIdentityListener listener) {
        iChooseIdentityListener = listener;
    }
}
