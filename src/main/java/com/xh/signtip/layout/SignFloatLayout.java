/*
 * Shows a draggable floating countdown button, with the title "点到" above an mm:ss time, on the
 * current activity's content view, and follows activity switches through a PageChangeHelper. The
 * constructor registers the page-change listener. show() refreshes the sizes, builds the view
 * once, and passes the activity to the helper. The listener's showBtn and hideBtn callbacks then
 * attach or detach the view through realToShow and realToHide, and the isShow flag keeps those two
 * in step. The vertical position is stored as a fraction of the content height, so the button
 * keeps its place when it moves to another activity; setRemainTime drives the text, the colour and
 * the timeout callback.
 */
package com.xh.signtip.layout;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.business_module.R;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.LLog;

import frame.activity.PageChangeHelper;
import frame.utils.MathUtil;
import frame.utils.ScreenUtil;
import frame.utils.ViewUtil;
import frame.view.alpha.AlphaLinearLayout;

/**
 * @描述 - 签到倒计时按钮布局
 */
public class SignFloatLayout {
    private static final int CLICK_MIX_DISTANCE = 10;
    /**当前所占比例（高度）*/
    private  float curTopPercent = -1;
    /**
     * True only while realToShow has added btnLlView to a content view; it stops the view being
     * added twice or removed when it has no parent.
     */
    private boolean isShow= false;
    /**
     * Set by the constructor and cleared by clearAll, so callers can ask isInit() whether this
     * instance has been released.
     */
    private boolean isInit = false;
    private OnSignFloatListener onSignFloatListener;
    private PageChangeHelper mPageChangeHelper;
    public interface OnSignFloatListener{
        void  onClick();
        void  onTimeOut();
    }

    /**
     * Needs AppManager to have a current activity, whose Application is handed to the helper; the
     * button view itself is not built until show().
     */
    public SignFloatLayout(OnSignFloatListener onSignFloatListener) {
        isInit = true;
        this.onSignFloatListener = onSignFloatListener;
        mPageChangeHelper = new PageChangeHelper(AppManager.getAppManager().currentActivity().getApplication(),"签到倒计时按钮");
        mPageChangeHelper.setPageChangeListener(mPageChangeListener);
        // 设置不需要activity拿焦点
        mPageChangeHelper.setRequestActivityFocus(false);

    }

    /**
     * initConfig runs on every call and re-reads the screen height and sizes, but the view and its
     * touch listener are created only on the first call, so later calls reuse the same view and
     * its dragged position.
     */
    public void show(){
        BaseActivity baseActivity = AppManager.getAppManager().currentActivity();
        initConfig(baseActivity);
        if (btnLlView== null) {
            btnLlView = genBtnView(baseActivity);
            initListener();
        }
        mPageChangeHelper.showBtn(baseActivity);
    }

    /**
     * show() must have run first, because timeTextView and btnLlView are created there; remainTime
     * is in seconds, as getStrTime shows. At 10 or less the background switches to the checked
     * drawable, and every call with 0 or less fires onTimeOut again.
     */
    public void setRemainTime(long remainTime) {
        timeTextView.setText(getStrTime(remainTime));
        if (remainTime<=10){
            btnLlView.setBackgroundResource(R.drawable.sign_count_down_btn_bg_checked);
        }else{
            btnLlView.setBackgroundResource(R.drawable.sign_count_down_btn_bg_normal);
        }
        if (remainTime<=0&& onSignFloatListener!=null){
            onSignFloatListener.onTimeOut();
        }
    }

    /**
     * Only asks the helper to hide; the view is actually detached in realToHide when the
     * listener's hideBtn callback runs.
     */
    public void hide(){
        mPageChangeHelper.hideBtn();
    }

    public boolean isInit() {
        return isInit;
    }

    /**
     * 清空所有的数据与关联
     */
    public void clearAll(){
        // btnLlView and curTopPercent are kept; resetting isShow means a later realToShow adds the
        // view again rather than skipping it.
        isInit = false;
        mPageChangeHelper.clearAll();
        onSignFloatListener = null;
        isShow= false;
    }


    /** 需要隐藏浮窗的activity */
    private String[] hideClass = new String[]{"TeacherHomePageActivity","TakeCameraActivity","CropImageActivity"};
    /** 容器页面切换监听 */
    private PageChangeHelper.BasePageChangeListener mPageChangeListener = new PageChangeHelper.BasePageChangeListener() {
        @Override
        public void showBtn(BaseActivity baseActivity) {
            super.showBtn(baseActivity);
            // The base implementation runs first, and only then is the view moved onto the given
            // activity.
            realToShow(baseActivity);
        }

        @Override
        public void hideBtn(boolean isOpenNewActivity) {
            super.hideBtn(isOpenNewActivity);
            realToHide();
        }

        @Override
        public boolean isCanShow(Class cls) {
            // Only the simple class name is compared, without the package, so an activity named
            // TakeCameraActivity in any package makes this return false and the button stays off
            // that page.
            String className = cls.getSimpleName();
            boolean isCanShow = true;// 是否能显示浮窗
            for (String clsName : hideClass) {
                if (TextUtils.equals(clsName, className)) {
                    isCanShow = false;
                    break;
                }
            }
            return isCanShow;
        }
    };

    /**
     * 真正展示
     */
    private void realToShow(BaseActivity baseActivity) {
        // Detaching first removes the view from the previous activity's content view, since a View
        // can have only one parent and adding it while attached elsewhere would fail.
        realToHide();
        LLog.d(TAG, "realToShow: activity = " + baseActivity);

        if (btnLlView!=null && !isShow){
            ViewUtil.addView((ViewGroup)baseActivity.getContentView(),btnLlView,ViewUtil.ViewLevel.LOW);
            // The layout params only exist once the view has been added, so sizing must follow
            // addView; for example 0.4 × 2000 px gives a top margin of 800.
            setContentInfo(btnWidth,btnHeight, (int) (curTopPercent * screenHeight));
            isShow = true;
        }
    }

    /**
     * 真正隐藏
     */
    private void realToHide(){
        if (btnLlView!=null && isShow) {
            ViewUtil.removeFromParent(btnLlView);
            isShow = false;
        }
    }


    private static final String TAG = "SignFloatLayout";
    private TextView timeTextView;
    private LinearLayout btnLlView;

    /**
     * Builds a vertical, centred AlphaLinearLayout holding two full-width white TextViews, and
     * stores the second one in timeTextView for setRemainTime.
     */
    private LinearLayout genBtnView(Context context){

        LinearLayout containerView = new AlphaLinearLayout(context);
        containerView.setOrientation(LinearLayout.VERTICAL);
        containerView.setGravity(Gravity.CENTER);
        containerView.setBackgroundResource(R.drawable.sign_count_down_btn_bg_normal);

        TextView titleTextView = new TextView(context);
        titleTextView.setText("点到");
        titleTextView.setIncludeFontPadding(false);
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setTextColor(Color.WHITE);
        // The unit is given as pixels because getDimension already returns pixels; the default sp
        // unit would scale the size a second time.
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen.dp_18));
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        containerView.addView(titleTextView,titleParams);

        timeTextView = new TextView(context);
        timeTextView.setText("");
        timeTextView.setGravity(Gravity.CENTER);
        timeTextView.setTextColor(Color.WHITE);
        timeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen.dp_20));
        LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        containerView.addView(timeTextView,timeParams);

        return containerView;
    }


    /**
     * This is the content height, not the whole display; it is refreshed in initConfig and again
     * on every ACTION_DOWN.
     */
    private int screenHeight;
    private int btnWidth,btnHeight;
    private void initConfig(Context context) {
        screenHeight = ScreenUtil.getContentHeight(AppManager.getAppManager().currentActivity());
        btnWidth = (int) context.getResources().getDimension(R.dimen.dp_88);
        btnHeight = (int) context.getResources().getDimension(R.dimen.dp_80);
        if (curTopPercent==-1){
            LLog.d(TAG,"initConfig: btnHeight = "+btnHeight);
            // Only on first use, while the -1 marker is still there, the button is centred: with a
            // height of 2000 and a button of 80, the result is (2000−80)/2/2000 = 0.48.
            curTopPercent = (screenHeight- btnHeight)*1f/2/screenHeight;
        }
        // Clamped to [0, (H−h)/H], 0 to 0.96 in the example, so the button's bottom stays inside
        // the content even after the height changes.
        curTopPercent = MathUtil.limitValue(0f,(screenHeight- btnHeight)*1f/screenHeight,curTopPercent);
    }

    private void initListener() {
        // Always returns true, so the view consumes every event, and a click is produced by hand
        // on release only if no drag happened.
        btnLlView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isClickValid = true;
                    downX = event.getRawX();
                    downY = event.getRawY();
                    // The view's top at the moment of the press; the drag adds the raw Y delta to
                    // it, so the button follows the finger without jumping.
                    downLastY = btnLlView.getTop();
                    screenHeight = ScreenUtil.getContentHeight(AppManager.getAppManager().currentActivity());
                    break;
                case MotionEvent.ACTION_MOVE:
                    int disX = (int) (event.getRawX() - downX);
                    int disY = (int) (event.getRawY() - downY);
                    // While the finger stays within 10 px on both axes the gesture is still a
                    // click and nothing moves; once it goes past that, isClickValid stays false
                    // and even small later moves keep dragging.
                    if (isClickValid && Math.abs(disX) <= CLICK_MIX_DISTANCE && Math.abs(disY) <= CLICK_MIX_DISTANCE) {
                        break;
                    } else {
                        isClickValid = false;
                    }
                    // For example downLastY 800, disY 150 and a height of 2000 give 950/2000 =
                    // 0.475, within the range 0 to (2000−80)/2000 = 0.96; the fraction keeps the
                    // position when the button moves to another activity.
                    curTopPercent = MathUtil.limitValue(0f,(screenHeight- btnLlView.getHeight())*1f/screenHeight,(downLastY + disY)*1f / screenHeight);
                    setContentInfo(btnLlView.getWidth(),btnLlView.getHeight(),(int) (curTopPercent*screenHeight));
                    break;
                case MotionEvent.ACTION_UP:
                // A cancel with no drag is reported as a click too, just like an up.
                case MotionEvent.ACTION_CANCEL:
                    if (isClickValid) {
                        isClickValid = false;
                        onClick();
                    }
                    break;
            }
            return true;
        });
    }

    /**
     * 点击事件
     */
    private void onClick() {
        LLog.d(TAG,"onClick: ");
        if (onSignFloatListener!=null){
            onSignFloatListener.onClick();
        }
    }


    private  float downX,downY;
    private  int downLastY;
    private  boolean isClickValid;

    /**
     * Does nothing when the view has no layout params yet, that is before it is added; only the
     * top margin is set and the other margins are zeroed.
     */
    private void setContentInfo(int width,int height,int marginTop) {
        LLog.d(TAG,"setContentInfo: width = "+ width+" height = "+height +" top = "+marginTop);
        ViewGroup.LayoutParams params = btnLlView.getLayoutParams();
        if (params!=null){
            params.width = width;
            params.height = height;
            if (params instanceof ViewGroup.MarginLayoutParams){
                ((ViewGroup.MarginLayoutParams) params).setMargins(0,marginTop,0,0);
            }
            btnLlView.setLayoutParams(params);
        }
    }

    /**
     * Whole seconds become zero-padded mm:ss, for example 125 gives "02:05"; minutes are not
     * capped, so 6000 gives "100:00".
     */
    private String getStrTime(long second){
        long minute = second / 60;
        long remainSecond = second % 60;
        String minuteStr = minute < 10 ? "0" + minute : minute+"";
        String secondStr = remainSecond < 10 ? "0" + remainSecond : remainSecond +"";
        return minuteStr+":"+secondStr;
    }


}
