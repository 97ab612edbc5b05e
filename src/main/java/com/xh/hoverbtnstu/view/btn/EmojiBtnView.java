/*
 * Builds a fixed-height hover-bar button whose centred icon switches between an open and a closed
 * emoji image each time toggleOpenStatus runs, with isOpen reporting the current state. Every
 * constructor runs init, which sizes the row and builds the icon inside a KeepImageView wrapper
 * that setValue forwards to. The flags set by setSync, setPlaying and setHasPermission only feed
 * isValid. teaSetEnable and setEnable change the view's enabled state directly, with nothing
 * deferring them.
 */
package com.xh.hoverbtnstu.view.btn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.hoverbtnstu.view.KeepImageView;
import com.xh.hoverbtnstu.view.base.BaseBtnView;
import com.xh.smartclassstu.R;

public class EmojiBtnView extends BaseBtnView {
    private final static String TAG = "EmojiBtnView";

    /**
     * Starts false, so isValid stays false until setSync(true) is called.
     */
    private boolean isSync;
    private boolean isPlaying = true;
    /**
     * Also starts false, so setSync(true) and setHasPermission(true) are both needed before the
     * button counts as valid.
     */
    private boolean hasPermission;
    /**
     * Starts true to match the emoji_open image that genContentView installs.
     */
    private boolean isOpen = true;
    private int height;
    /**
     * Kept as a field so toggleOpenStatus can swap the drawable after construction.
     */
    private ImageView imageView;
    private KeepImageView mKeepImageView;
    private BtnStatus mBtnStatus;
    private boolean isTeaSetEnable = true;

    public EmojiBtnView(Context context) {
        super(context);
        init(context);
    }

    public EmojiBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmojiBtnView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setSync(boolean sync) {
        isSync = sync;
    }

    public void setPlaying(boolean playing) {
        LLog.d(TAG, "setPlaying: isPlaying: " + playing);
        isPlaying = playing;
    }

    public void setHasPermission(boolean hasPermission) {
        LLog.d(TAG, "setHasPermission: hasPermission: " + hasPermission);
        this.hasPermission = hasPermission;
    }

    /**
     * Flips the open flag and repaints the icon to match, so calling it twice restores both the
     * flag and the image.
     */
    public void toggleOpenStatus() {
        isOpen = !isOpen;
        HLog.d(TAG, "学生主动设置表情开关状态: isOpen: " + isOpen);
        // imageView is assigned in genContentView during init, so this check only skips the
        // repaint if the toggle runs before that has happened.
        if (imageView != null) {
            imageView.setImageResource(isOpen ? R.drawable.emoji_open : R.drawable.emoji_close);
        }
    }

    public boolean isOpen() {
        return isOpen;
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
        // height must be set first, because getItemHeight returns this field and the layout params
        // below read it; moving this line down would give a zero-height row.
        height = (int) context.getResources().getDimension(R.dimen.dp_58);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getItemHeight(context)));
        mKeepImageView = genContentView(context);
        addView(mKeepImageView);
    }

    @Override
    public boolean isValid() {
        // Example: after setSync(true) and setHasPermission(true), with isPlaying left at its
        // default true, this returns true, and a later setPlaying(false) makes it false. The open
        // or closed state plays no part.
        return isSync && isPlaying && hasPermission;
    }

    @Override
    public int getItemHeight(Context context) {
        return height;
    }

    @Override
    public void setEnable(boolean enable) {
        setEnabled(enable);
    }

    @Override
    public void teaSetEnable(boolean enable) {
        // The teacher's value is stored and applied at once, since no cooldown or other state
        // holds it back here.
        isTeaSetEnable = enable;
        setEnable(isTeaSetEnable);
    }

    @Override
    public void setValue(float value) {
        mKeepImageView.setTargetValue(value);
    }

    private KeepImageView genContentView(Context context) {
        // progressHeight reads the same dp_36 resource as contentHeight, so the wrapper's size
        // matches its layout height.
        int contentWidth = (int) context.getResources().getDimension(R.dimen.dp_70);
        int contentHeight = (int) context.getResources().getDimension(R.dimen.dp_36);
        int progressHeight = (int) context.getResources().getDimension(R.dimen.dp_36);
        KeepImageView keepImageView = new KeepImageView(context);
        keepImageView.setSize(contentWidth, progressHeight);
        // The wrapper is centred in this view, and the icon fills the wrapper with FIT_XY, which
        // stretches the image to exactly that width and height.
        RelativeLayout.LayoutParams contentViewFrameLayout =
                new RelativeLayout.LayoutParams(contentWidth, contentHeight);
        contentViewFrameLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        keepImageView.setLayoutParams(contentViewFrameLayout);

        imageView = new ImageView(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(contentWidth, contentHeight);
        imageView.setLayoutParams(lp);
        imageView.setImageResource(R.drawable.emoji_open);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        keepImageView.addView(imageView);
        return keepImageView;
    }

    @Override
    public void setIsLast(boolean isLast) {

    }

    @Override
    public int getLeft(Context context) {
        return 0;
    }

    @Override
    public void clearAll() {

    }

    @Override
    public void setShowArray(int count, boolean canShow) {

    }

    @Override
    public String getDescribe() {
        return "表情控制按钮";
    }
}
