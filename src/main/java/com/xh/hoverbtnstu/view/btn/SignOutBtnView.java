/*
 * Builds the sign-out button as a fixed-height row showing only a sign-out icon inside a centered
 * KeepImageView. Tapping it opens StuSignBeforehandManager's sign-out confirm dialog unless
 * QuickClickCheckHelper intercepts the tap as too fast, and every tap goes to
 * SensorsDataAutoTrackHelper. It registers no outside listeners, so clearAll has nothing to
 * release. It stays hidden until both setShowSignOut(true) and the permission flag allow it.
 */
package com.xh.hoverbtnstu.view.btn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.sign.manager.StuSignBeforehandManager;
import com.xh.common.log.LLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.hoverbtnstu.view.KeepImageView;
import com.xh.hoverbtnstu.view.base.BaseBtnView;
import com.xh.smartclassstu.R;

public class SignOutBtnView extends BaseBtnView {
    private static final String TAG = "SignOutBtnView";

    private int height;
    private KeepImageView mKeepImageView;
    private boolean hasPermission = true;

    private BtnStatus mBtnStatus;

    public SignOutBtnView(Context context) {
        super(context);
        init(context);
    }

    public SignOutBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SignOutBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    public void setShowSignOut(boolean isShowSignOut) {
        this.isShowSignOut = isShowSignOut;
    }

    /**
     * Defaults to false, so isValid returns false until a caller sets this to true.
     */
    private boolean isShowSignOut;

    public void setHasPermission(boolean hasPermission) {
        LLog.d(TAG, "setHasPermission: hasPermission: " + hasPermission);
        this.hasPermission = hasPermission;
    }

    @Override
    public void setStatus(BtnStatus status) {
        mBtnStatus = status;
    }

    @Override
    public BtnStatus getStatus() {
        return mBtnStatus;
    }

    @Override
    public void init(Context context) {
        // Must be assigned before getItemHeight is used on the next line, which only returns this
        // field.
        height = (int) context.getResources().getDimension(R.dimen.dp_58);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getItemHeight(context));
        setLayoutParams(lp);
        mKeepImageView = genContentView(context);
        addView(mKeepImageView);
        initListener();

        // Starts the button enabled; setEnable here forwards straight to setEnabled with no second
        // flag to combine.
        setEnable(true);
    }

    @Override
    public int getLeft(Context context) {
        return 0;
    }

    @Override
    public void clearAll() {
    }

    @Override
    public boolean isValid() {
        // Both flags must be true; hasPermission starts true, so in practice isShowSignOut decides
        // visibility until setHasPermission(false) is called.
        return isShowSignOut && hasPermission;
    }

    @Override
    public int getItemHeight(Context context) {
        return height;
    }

    @Override
    public void setEnable(boolean enable) {
        // Unlike the note button, no permission flag is kept here, so the latest call alone
        // decides whether the view is enabled.
        setEnabled(enable);
    }


    @Override
    public void setIsLast(boolean isLast) {
    }

    @Override
    public void setShowArray(int arrayRes, boolean isShow) {
    }

    @Override
    public void teaSetEnable(boolean teaEnable) {
    }

    @Override
    public void setValue(float value) {
        mKeepImageView.setTargetValue(value);
    }

    private void initListener() {
        setOnClickListener(v -> {
            // The dialog opens only when the quick-click check lets the tap through, but the
            // analytics call below runs for every tap.
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                StuSignBeforehandManager.getInstance().showSignOutConfirmDialog();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }


    @Override
    public String getDescribe() {
        return "签退";
    }

    private KeepImageView genContentView(Context context) {
        int itemWidth = (int) context.getResources().getDimension(R.dimen.dp_70);
        int itemHeight = (int) context.getResources().getDimension(R.dimen.dp_36);
        // Width comes from dp_70 and both heights from dp_36, so the icon fills exactly the
        // content box given to KeepImageView.
        int contentHeight = (int) context.getResources().getDimension(R.dimen.dp_36);
        KeepImageView result = new KeepImageView(context);
        result.setSize(itemWidth, contentHeight);
        RelativeLayout.LayoutParams itemLayoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        itemLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        result.setLayoutParams(itemLayoutParams);

        // icon
        ImageView hasViewBottomRightSettingIconImage = new ImageView(context);
        ViewGroup.LayoutParams iconLayoutParams = new ViewGroup.LayoutParams(itemWidth, itemHeight);
        hasViewBottomRightSettingIconImage.setLayoutParams(iconLayoutParams);
        // 设置 未点击 的背景
        hasViewBottomRightSettingIconImage.setImageResource(R.drawable.hoverbtns_icon_sign_out);
        // FIT_XY stretches the sign-out drawable to the full item box.
        hasViewBottomRightSettingIconImage.setScaleType(ImageView.ScaleType.FIT_XY);
        result.addView(hasViewBottomRightSettingIconImage);
        return result;
    }

}
