/*
 * Builds a thin horizontal divider row, one dp_1 high, for the hover button list. It has no click
 * handling, listeners or content value. It is valid only when sync, playing and permission are all
 * true. Enable requests, including teacher ones, go straight to setEnabled.
 */
package com.xh.hoverbtnstu.view.btn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.xh.hoverbtnstu.view.base.BaseBtnView;
import com.xh.smartclassstu.R;

public class SplitView extends BaseBtnView {
    private static final String TAG = "SplitView";

    private int height;
    private boolean isSync;
    /**
     * Defaults to true while isSync and hasPermission default to false, so setSync(true) and
     * setHasPermission(true) are both needed before isValid can return true.
     */
    private boolean isPlaying = true;
    private boolean hasPermission;

    private BtnStatus mBtnStatus;

    public SplitView(Context context) {
        super(context);
        init(context);
    }

    public SplitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SplitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setSync(boolean sync) {
        isSync = sync;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public void setHasPermission(boolean hasPermission) {
        this.hasPermission = hasPermission;
    }

    @Override
    public void teaSetEnable(boolean teaEnable) {
        setEnable(teaEnable);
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
        // height is stored before getItemHeight is used on the next line, which only returns this
        // field.
        height = (int) context.getResources().getDimension(R.dimen.dp_1);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getItemHeight(context));
        setLayoutParams(lp);
        addView(genLineView(context));
        setGravity(Gravity.CENTER);
        initListener();
        // Passed false during init, after the listener hook and before any caller can change
        // state.
        setUseEnable(false);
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
        // Example: sync on and permission held but setPlaying(false) gives false, so the divider
        // counts as invalid.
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
    public void setIsLast(boolean isLast) {
    }

    @Override
    public void setShowArray(int arrayRes, boolean isShow) {
    }


    private void initListener() {

    }

    @Override
    public String getDescribe() {
        return "分割线";
    }

    private View genLineView(Context context) {
        View result;
        result = new View(context);
        int margin = (int) context.getResources().getDimension(R.dimen.dp_6);
        // The padding goes on this SplitView, not on the line view, so the line is inset by dp_6
        // from each horizontal edge of the row.
        setPadding(margin, 0, margin, 0);

        result.setBackgroundColor(0x14000000);
        return result;
    }

    @Override
    public void setValue(float value) {

    }
}
