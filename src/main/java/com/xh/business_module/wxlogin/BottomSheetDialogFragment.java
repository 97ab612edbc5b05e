/*
 * Shows a bottom-anchored dialog with two choices: simple_icon sets the simple-app flag in
 * RoleJudgmentHelper to true and standard_icon sets it to false. After setting the flag, each
 * choice forwards the click to an optional listener, dismisses the dialog and reports the click to
 * Sensors analytics. onResume styles the window with a transparent background, the animation style
 * and bottom gravity, full width and 70% of screen height. It also makes the dialog
 * non-cancelable, so only the two buttons close it. A listener must be set with setClickListener
 * before a tap to receive it.
 */
package com.xh.business_module.wxlogin;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.clientrole.RoleJudgmentHelper;

import frame.utils.ScreenUtil;

public class BottomSheetDialogFragment extends BaseDialogFragment {

    public final static String VERSION_TAG = "version_tag";
    public View.OnClickListener clickListener;

    public interface onClickListener extends View.OnClickListener {
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_dialog_version_layout;
    }

    @Override
    protected void initView() {
        //设置控件
        mRootView.findViewById(R.id.simple_icon).setOnClickListener((v) -> {
            // The flag is set before the listener runs, so the listener already sees the new
            // choice.
            RoleJudgmentHelper.getInstance().setSimpleApp(true);
            if (clickListener != null) {
                clickListener.onClick(v);
            }
            // Dismisses before tracking; the view passed to the tracker is still the tapped one.
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mRootView.findViewById(R.id.standard_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoleJudgmentHelper.getInstance().setSimpleApp(false);
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void netWorkChange(boolean netWorkError, int netWorkType) {

    }//此例不需要此功能

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null) {
            // Runs before setCancelable below: on a Dialog, enabling outside-touch cancel also
            // turns cancelable on, so the later setCancelable call decides the final state.
            getDialog().setCanceledOnTouchOutside(getOnCancelTouchOutside());
            Window win = getDialog().getWindow();
            if (win != null) {
                //去边框显示
                win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // 0 is treated as no animation override; -1 below is the matching sentinel for
                // gravity.
                if (getWindowAnimations() != 0)
                    win.getAttributes().windowAnimations = getWindowAnimations();
                if (getDialogGravity() != -1)
                    win.setGravity(getDialogGravity());
                // Example: on a 2000 px tall screen the height becomes 1400 px.
                WindowManager.LayoutParams params = win.getAttributes();
                //宽度铺满
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                //按照百分比设置高度
                params.height = (int) (ScreenUtil.getScreenHeight(getContext()) * 0.7);
                win.setLayout(params.width, params.height);
                // setLayout and setAttributes both apply the same width and height, so the sizes
                // must stay in step.
                win.setAttributes(params);
            }
        }
        //设置是否可取消
        setCancelable(getOnCancelEnable());
    }


    @Override
    protected boolean getOnCancelEnable() {
        // False keeps back presses and outside touches from cancelling the dialog once onResume
        // has run.
        return false;
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected int getWindowAnimations() {
        return R.style.image_folder_dialog_fragment;
    }

    /**
     * 弹框在窗口中的位置
     */
    @Override
    protected int getDialogGravity() {
        // Together with the full width from onResume, this makes the dialog a sheet rising from
        // the bottom edge.
        return Gravity.BOTTOM;
    }


    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
