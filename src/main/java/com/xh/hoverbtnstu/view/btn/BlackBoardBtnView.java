/*
 * Floating blackboard toggle button for the student side. It builds a resting icon and a
 * highlighted icon, and a tap starts or closes the blackboard through the IBlackboardStuManager
 * singleton. The manager's reported state is mirrored back into the inherited button status. init
 * loads the item height, runs the base initialisation and then registers the click handler and the
 * status listener; clearAll removes that listener again. The click branch reads btnStatus, so what
 * a tap does follows the status last set, which the listener keeps in step with the manager.
 */
package com.xh.hoverbtnstu.view.btn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.authority.AppPermissionManager;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.hoverbtnstu.view.KeepImageView;
import com.xh.hoverbtnstu.view.base.BaseAnimView;
import com.xh.hoverbtnstu.view.base.BaseBtnView;
import com.xh.moduleconfig.blackboard.OnIBlackboardStatusHelper;
import com.xh.smartclassstu.R;
import com.xh.stumoduleconfig.blackboard.IBlackboardStuManager;

public class BlackBoardBtnView extends BaseAnimView {

    /**
     * Item height in pixels, loaded from dp_58 and returned by getItemHeight.
     */
    private int height;
    /**
     * Kept in a field so clearAll can pass the same listener object to the remove call that
     * initListener passed to the add call.
     */
    private OnIBlackboardStatusHelper.OnBlackboardStatusListener mBlackboardStatusListener;

    public BlackBoardBtnView(Context context) {
        super(context);
    }

    public BlackBoardBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlackBoardBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context) {
        // Loaded before super.init(context), so any getItemHeight call made during the base
        // initialisation gets this value rather than the default 0.
        height = (int) context.getResources().getDimension(R.dimen.dp_58);
        super.init(context);

        initListener();
    }

    @Override
    public void clearAll() {
        // Undoes the addBlackboardStatusListener registration made in initListener, using the same
        // stored listener instance.
        IBlackboardStuManager.getInstance().removeBlackboardStatusListener(mBlackboardStatusListener);
    }

    @Override
    public boolean isValid() {
        // The button is valid only when permission id 18 is granted and the base class also
        // reports it valid.
        boolean isValid = AppPermissionManager.getInstance().hasPermission(18);
        return isValid && super.isValid();
    }

    @Override
    public KeepImageView genNormalView(Context context) {
        int width = (int) context.getResources().getDimension(R.dimen.dp_70);
        int imageViewHeight = (int) context.getResources().getDimension(R.dimen.dp_36);
        int keepImageViewHeight = (int) context.getResources().getDimension(R.dimen.dp_36);
        KeepImageView keepImageView = new KeepImageView(context);
        keepImageView.setSize(width, keepImageViewHeight);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, imageViewHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        keepImageView.setLayoutParams(layoutParams);

        ImageView imageView = new ImageView(context);
        ViewGroup.LayoutParams linearParams = new ViewGroup.LayoutParams(width, imageViewHeight);
        imageView.setLayoutParams(linearParams);
        imageView.setImageResource(R.drawable.hoverbtns_icon_blackboard_normal);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        keepImageView.addView(imageView);
        return keepImageView;
    }

    @Override
    public KeepImageView genAnimIconView(Context context) {
        // Same structure as genNormalView, and only the drawable differs, so a size change has to
        // be made in both methods.
        int width = (int) context.getResources().getDimension(R.dimen.dp_70);
        int imageViewHeight = (int) context.getResources().getDimension(R.dimen.dp_36);
        int keepImageViewHeight = (int) context.getResources().getDimension(R.dimen.dp_36);
        KeepImageView keepImageView = new KeepImageView(context);
        keepImageView.setSize(width, keepImageViewHeight);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, imageViewHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        keepImageView.setLayoutParams(layoutParams);

        ImageView imageView = new ImageView(context);
        ViewGroup.LayoutParams linearParams = new ViewGroup.LayoutParams(width, imageViewHeight);
        imageView.setLayoutParams(linearParams);
        imageView.setImageResource(R.drawable.hoverbtns_icon_blackboard_checked);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        keepImageView.addView(imageView);
        return keepImageView;
    }

    @Override
    public int getItemHeight(Context context) {
        return height;
    }

    @Override
    public int getLeft(Context context) {
        return 0;
    }

    @Override
    public void teaSetEnable(boolean isTeaSetEnable) {
        // The teacher's switch is applied directly, with no other flag gating it.
        setEnable(isTeaSetEnable);
    }

    @Override
    public void setValue(float value) {
        // Forwards the animation value to the inherited normalView.
        normalView.setTargetValue(value);
    }

    private void initListener() {
        setOnClickListener(v -> {
            // Intercepted quick taps do nothing, but the analytics call below still runs for every
            // tap.
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                // NORMAL means the blackboard is closed, so the tap starts it; any other status,
                // CLOSE included, makes the tap close it.
                if (btnStatus == BaseBtnView.BtnStatus.NORMAL) {
                    IBlackboardStuManager.getInstance().startBlackboard();
                } else {
                    IBlackboardStuManager.getInstance().close();
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // 1: blackboard closed (the button starts it), 2: blackboard open (the button closes it)
        mBlackboardStatusListener = status -> {
            // Any other status value leaves the button status unchanged.
            if (status == 1) {
                setStatus(BaseBtnView.BtnStatus.NORMAL);
            } else if (status == 2) {
                setStatus(BaseBtnView.BtnStatus.CLOSE);
            }
        };
        IBlackboardStuManager.getInstance().addBlackboardStatusListener(mBlackboardStatusListener);
    }

    @Override
    public String getDescribe() {
        return "黑板";
    }
}
