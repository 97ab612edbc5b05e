/*
 * One whiteboard page made of an inflated layout: a handwriting canvas and a text field inside a
 * RelativeLayout. The View subclass draws nothing itself; callers place the public mRootView into
 * their own hierarchy. setInputMode switches between drawing and typing. It enables drawing on the
 * canvas, or makes the text field editable and focused with the keyboard open, restoring the key
 * listener saved at init. Content moves in and out as a stroke string and plain text. setLayout
 * drops focus and an empty hint so getBitmap can render mRootRl into a bitmap.
 */
package com.xh.tea.blankboard.blank.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.text.method.KeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.xhcore.common.util.XHKeyBoardUtil;
import com.pelnotor.xh_handwriting.HandWritingView;

public class BlankInViewPagerView extends View implements View.OnClickListener {

    /**
     * The inflated page content; callers add this to their view hierarchy, not the instance
     * itself.
     */
    public View mRootView;
    private OnItemClickListener mOnClickListener;
    /**
     * Passed to the item click listener so the caller knows which mode the page was in when the
     * canvas was tapped.
     */
    private boolean mIsHandMode = false;
    private HandWritingView mHandWritingView;
    private EditText mEditText;
    private RelativeLayout mRootRl;
    private Context mContext;
    /**
     * Captured once at init so setInputMode(false) can restore typing after hand mode has set the
     * listener to null.
     */
    private KeyListener mKeyListener;

    public BlankInViewPagerView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        // Inflated with no parent, so layout parameters come from whatever container later adds
        // mRootView.
        mRootView = View.inflate(Utils.getContext(), R.layout.blank_create_in_view_pager_layout, null);
        mRootRl = mRootView.findViewById(R.id.blank_create_rl);
        mHandWritingView = mRootView.findViewById(R.id.blank_create_hand_write_view);
        mEditText = mRootView.findViewById(R.id.blank_create_edit_text);
        mKeyListener = mEditText.getKeyListener();
        // Canvas taps route to onClick; setOnItemClickListener later turns the canvas's
        // clickability on or off.
        mHandWritingView.setOnClickListener(this);
    }

    public HandWritingView getHandWritingView() {
        return mHandWritingView;
    }

    public String getTeacherStrokes() {
        return mHandWritingView.getStrokes();
    }

    /**
     * A null or empty stroke string is skipped, leaving the canvas unchanged.
     */
    public void setTeacherStrokes(String strokes) {
        if (!TextUtils.isEmpty(strokes)) {
            mHandWritingView.restoreToImage(strokes);
        }
    }

    public String getInputString() {
        return mEditText.getText().toString();
    }

    public void setTeacherInput(String inputString) {
        mEditText.setText(inputString);
    }

    /**
     * In text mode the field is made focusable and focused before the keyboard opens; in hand mode
     * the keyboard closes while the field still has focus, and only then is focus dropped.
     */
    public void setInputMode(boolean handMode) {
        mIsHandMode = handMode;
        mHandWritingView.setCanDraw(handMode);
        if (!handMode) {
            mEditText.setClickable(true);
            mEditText.setFocusable(true);
            mEditText.setFocusableInTouchMode(true);
            mEditText.requestFocus();
            mEditText.setKeyListener(mKeyListener);
            mEditText.setHint("说点什么? 最多输入20行");
            XHKeyBoardUtil.openKeybord(mEditText, mContext);
        } else {
            XHKeyBoardUtil.closeKeybord(mEditText, mContext);
            mEditText.clearFocus();
            mEditText.setClickable(false);
            mEditText.setFocusable(false);
            mEditText.setFocusableInTouchMode(false);
            mEditText.setHint("");
            // With no key listener the field cannot be typed into, even if it regains focus.
            mEditText.setKeyListener(null);
        }

    }

    /**
     * True only when there are no strokes and the text is blank after trimming: no strokes and
     * text of "  " counts as unfinished.
     */
    public boolean checkUnFinish() {

        return TextUtils.isEmpty(mHandWritingView.getStrokes()) && TextUtils.isEmpty(mEditText.getText().toString().trim());
    }

    /**
     * Leaves the field unfocusable with the keyboard closed. The hint is cleared only when the
     * text is blank, because the hint shows only in that case.
     */
    public void setLayout() {
        mEditText.clearFocus();
        mEditText.setClickable(false);
        mEditText.setFocusable(false);
        mEditText.setFocusableInTouchMode(false);
        XHKeyBoardUtil.closeKeybord(mEditText, mContext);


        if (TextUtils.isEmpty(mEditText.getText().toString().trim())) {
            mEditText.setHint("");
        }
        mRootRl.buildDrawingCache();
    }

    public void hideKeyBoard() {
        XHKeyBoardUtil.closeKeybord(mEditText, mContext);
    }

    public Bitmap getBitmap() {
        // Sized from the measured dimensions, so mRootRl must have been measured; a zero width or
        // height makes createBitmap throw. RGB_565 stores no alpha channel.
        Bitmap bmp = Bitmap.createBitmap(mRootRl.getMeasuredWidth(), mRootRl.getMeasuredHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmp);
        mRootRl.draw(canvas);
        return bmp;
    }

    private Bitmap drawBg4Bitmap(int color, Bitmap bitmap) {
        Paint paint = new Paint();
        paint.setColor(color);
        Bitmap bmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(bmp);
        canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return bmp;
    }

    private Bitmap shotScrollView(ScrollView scrollView) {
        int hh = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            hh += scrollView.getChildAt(i).getMeasuredHeight();
        }
        HLog.d("xiaoer", "高度： " + hh + "  宽度：" + scrollView.getMeasuredWidth());
        int height = (int) mContext.getResources().getDimension(R.dimen.dp_576);
        if (hh < height) {
            hh = height;
        }
        Bitmap bm = Bitmap.createBitmap(scrollView.getMeasuredWidth(), hh, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bm);
        scrollView.draw(canvas);
        return bm;
    }

    /**
     * Clears the strokes and closes the keyboard; the typed text is left as it is.
     */
    public void detach() {
        XHKeyBoardUtil.closeKeybord(mEditText, mContext);
        mHandWritingView.clear();
    }

    /**
     * Returns the page's text field.
     */
    public EditText getBgImage() {
        return mEditText;
    }

    public HandWritingView getWritableHandwriting() {
        return mHandWritingView;
    }

    /**
     * A null listener makes the canvas non-clickable, so taps on it no longer reach onClick.
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mOnClickListener = itemClickListener;
        if (itemClickListener == null) {
            mHandWritingView.setClickable(false);
        } else {
            mHandWritingView.setClickable(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (mOnClickListener != null) {
            // Reports the mode at the moment of the tap, then records the click for analytics.
            mOnClickListener.onItemClick(mIsHandMode);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface OnItemClickListener {
        void onItemClick(boolean isHandMode);
    }

}
