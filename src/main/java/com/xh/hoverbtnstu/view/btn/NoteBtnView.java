/*
 * Builds the note button as a fixed-height row holding a centered KeepImageView, with an icon and
 * a white note-count text on top of it. Tapping the row calls NoteManager.show() unless
 * QuickClickCheckHelper intercepts the tap as too fast, and every tap is reported to
 * SensorsDataAutoTrackHelper. During init the view registers with NoteManager for enable and count
 * callbacks and with OnNoteStatusHelper for can-use callbacks; clearAll detaches them. Count and
 * can-use updates are posted to Utils.sHandler before they touch the text or the permission flag.
 * The button is valid only while no choice is shown and permission is held.
 */
package com.xh.hoverbtnstu.view.btn;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.autority.ClassRoomPermissionManager;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.communits.OnNoteStatusHelper;
import com.xh.hoverbtnstu.BtnPopupManager;
import com.xh.hoverbtnstu.view.KeepImageView;
import com.xh.hoverbtnstu.view.base.BaseBtnView;
import com.xh.notestu.NoteManager;
import com.xh.smartclassstu.R;

public class NoteBtnView extends BaseBtnView {
    private static final String TAG = "NoteBtnView";

    private int height;
    private TextView tvNumberView;
    private KeepImageView mKeepImageView;
    /**
     * Field initializers run after super() returns but before init, so init's call to
     * setHasPermission replaces this default with the classroom switch value.
     */
    private boolean hasPermission = true;
    /**
     * Holds the permission-side enable flag; setEnable ANDs it with the requested value, so either
     * flag being false keeps the view disabled.
     */
    private boolean isPermissionEnable = true;
    /**
     * Holds the last value passed to setEnable, so setPermissionEnable can reapply it when only
     * the permission side changes.
     */
    private boolean isNormalEnable = true;

    private BtnStatus mBtnStatus;

    public NoteBtnView(Context context) {
        super(context);
        init(context);
    }

    public NoteBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NoteBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LLog.d(TAG, "DoubtBtnView: ");
        init(context);
    }


    public void setShowChoice(boolean isShowChoice) {
        this.isShowChoice = isShowChoice;
    }

    /**
     * Defaults to false, so until setShowChoice(true) is called, isValid depends on hasPermission
     * alone.
     */
    private boolean isShowChoice;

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
        height = (int) context.getResources().getDimension(R.dimen.dp_58);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getItemHeight(context));
        setLayoutParams(lp);
        setGravity(Gravity.CENTER);
        mKeepImageView = genContentView(context);
        addView(mKeepImageView);
        setHasPermission(ClassRoomPermissionManager.getInstance().getSwitchInfo().isShowNote());
        initListener();

        // Seeds the label with the current count; later counts arrive through the listener set in
        // initListener.
        showNumber(NoteManager.getInstance().getNoteNumber());
    }

    @Override
    public int getLeft(Context context) {
        return 0;
    }

    @Override
    public void clearAll() {
        OnNoteStatusHelper.getInstance().removeSyncStatusListener(mNoteCanUseListener);
        NoteManager.getInstance().setOnNoteBtnStatusListener(null);
        NoteManager.getInstance().setNoteNumberListener(null);
    }

    @Override
    public boolean isValid() {
        // Example: with permission but isShowChoice true, this returns false; the button counts as
        // valid only when no choice is shown.
        return !isShowChoice && hasPermission;
    }

    @Override
    public int getItemHeight(Context context) {
        return height;
    }

    /**
     * Example: setPermissionEnable(false) followed by setEnable(true) leaves the view disabled; a
     * later setPermissionEnable(true) reapplies the stored true and enables it.
     */
    public void setPermissionEnable(boolean permissionEnable) {
        isPermissionEnable = permissionEnable;
        setEnable(isNormalEnable);
    }

    @Override
    public void setEnable(boolean enable) {
        isNormalEnable = enable;
        setEnabled(isPermissionEnable&&enable);
    }

    @Override
    public void setIsLast(boolean isLast) {
    }

    @Override
    public void setShowArray(int arrayRes, boolean isShow) {
    }

    @Override
    public void teaSetEnable(boolean teaEnable) {
        setEnable(teaEnable);
    }

    @Override
    public void setValue(float value) {
        mKeepImageView.setTargetValue(value);
    }

    private void initListener() {
        setOnClickListener(v -> {
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                NoteManager.getInstance().show();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // NoteManager's button-status callback goes straight to setEnable, so it changes
        // isNormalEnable and is still gated by the permission flag.
        NoteManager.getInstance().setOnNoteBtnStatusListener(NoteBtnView.this::setEnable);
        NoteManager.getInstance().setNoteNumberListener(number -> {
            // The value passed in is ignored and the count is read again from NoteManager when the
            // posted task runs, so the label shows the latest value.
            Utils.sHandler.post(() -> showNumber(NoteManager.getInstance().getNoteNumber()));
        });
        OnNoteStatusHelper.getInstance().addNoteStatusListener(mNoteCanUseListener);
    }

    @Override
    public String getDescribe() {
        return "疑问";
    }

    private KeepImageView genContentView(Context context) {
        int itemWidth = (int) context.getResources().getDimension(R.dimen.dp_70);
        int itemHeight = (int) context.getResources().getDimension(R.dimen.dp_36);
        int contentHeight = (int) context.getResources().getDimension(R.dimen.dp_36);
        KeepImageView result = new KeepImageView(context);
        // The icon and the text are both sized with itemWidth and the dp_36 height, so they share
        // one box.
        result.setSize(itemWidth, contentHeight);
        RelativeLayout.LayoutParams itemLayoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        itemLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        result.setLayoutParams(itemLayoutParams);

        // icon
        ImageView hasViewBottomRightSettingIconImage = new ImageView(context);
        ViewGroup.LayoutParams iconLayoutParams = new ViewGroup.LayoutParams(itemWidth, itemHeight);
        hasViewBottomRightSettingIconImage.setLayoutParams(iconLayoutParams);
        // 设置 未点击 的背景
        hasViewBottomRightSettingIconImage.setImageResource(R.drawable.hoverbtns_icon_note_normal);
        // FIT_XY stretches the drawable to fill the icon's full width and height without keeping
        // its aspect ratio.
        hasViewBottomRightSettingIconImage.setScaleType(ImageView.ScaleType.FIT_XY);
        result.addView(hasViewBottomRightSettingIconImage);

        tvNumberView = new TextView(context);
        int tvWidth = (int) context.getResources().getDimension(R.dimen.dp_38);
        int tvMarginTop = (int) context.getResources().getDimension(R.dimen.dp_13);
        int tvTextSize = (int) context.getResources().getDimension(R.dimen.dp_11);
        ViewGroup.LayoutParams tvLayoutParams = new ViewGroup.LayoutParams(tvWidth, contentHeight);
        tvNumberView.setLayoutParams(tvLayoutParams);
        // Top padding pushes the count text down inside the full-height text box rather than
        // centering it vertically.
        tvNumberView.setPadding(0,tvMarginTop,0,0);
        tvNumberView.setTextColor(Color.WHITE);
        // The size comes from getDimension, which is already in pixels, so COMPLEX_UNIT_PX keeps
        // it from being scaled a second time.
        tvNumberView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTextSize);
        tvNumberView.setGravity(Gravity.CENTER_HORIZONTAL);
        result.addView(tvNumberView);
        return result;
    }

    private void showNumber(int number) {
        // Returns quietly if called before genContentView has created the text view.
        if (tvNumberView != null) {
            tvNumberView.setText(String.valueOf(number));
        }
    }

    private OnNoteStatusHelper.AbstractNoteStatusListener mNoteCanUseListener = new OnNoteStatusHelper.AbstractNoteStatusListener() {

        @Override
        public void isCanUseNote(boolean canUseNote) {
            // Posts to Utils.sHandler so the flag change and the refreshBtn call happen on that
            // handler's thread; refreshBtn runs after the flag is updated.
            Utils.sHandler.post(() -> {
                HLog.d(TAG, "isCanUseNote: " + canUseNote);
                setHasPermission(canUseNote);
                BtnPopupManager.getInstance().refreshBtn();
            });
        }
    };
}
