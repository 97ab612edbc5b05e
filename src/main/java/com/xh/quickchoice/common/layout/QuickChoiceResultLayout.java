/*
 * Shows a draggable, closable result panel over the current activity. show removes any earlier
 * panel, inflates a new one with its list adapter, works out its height from the items, positions
 * it and adds it to the activity's content root at a high level; hide detaches it. The position is
 * kept as fractions of the screen size, which survive hide, so the next show reopens the panel
 * where it was last dragged. Dragging the handle moves the panel, and clicking the close view
 * hides it.
 */
package com.xh.quickchoice.common.layout;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.quick_choice_module.R;
import com.xh.quickchoice.common.ResultConvert;
import com.xh.quickchoice.common.adapter.ResultAdapter;
import com.xh.view.util.DisplayUtil;
import com.xh.xhcore.common.http.strategy.LogUtils;

import frame.utils.MathUtil;
import frame.utils.ScreenUtil;
import frame.utils.ViewUtil;

import java.util.List;

public class QuickChoiceResultLayout implements View.OnTouchListener, View.OnClickListener {
    public final String TAG = "QuickChoiceResultLayout";
    private boolean isShow;


    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public int screenWidth;
    public int screenHeight;

    private RecyclerView resultRecycler;
    private View contentView;
    private ResultAdapter resultAdapter;
    private float downX;
    private float downY;
    private int downLastX;
    private int downLastY;
    /**
     * -1 marks that no position has been set yet. initConfig replaces it with a centred position
     * on the first show only.
     */
    private float curPercentX = -1;
    private float curPercentY = -1;
    /**
     * Panel height in pixels, computed by ResultConvert for the current list. hide resets it to 0,
     * and show recomputes it through init.
     */
    private int height = 0;

    private void init(List<MultiItemEntity> list) {
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        if (activity == null) {
            HLog.d(TAG, "act is null!");
            return;
        }
        //加载布局
        contentView = View.inflate(activity, R.layout.quick_choice_result_layout, null);
        resultRecycler = contentView.findViewById(R.id.result_recycler);
        View closeLayout = contentView.findViewById(R.id.close_view);
        View dragLayout = contentView.findViewById(R.id.drag_view);
        dragLayout.setOnTouchListener(this);
        closeLayout.setOnClickListener(this);
        initAdapter(activity, list);
        initConfig(activity, list);
    }

    private void initAdapter(Context context, List<MultiItemEntity> list) {
        resultAdapter = new ResultAdapter(list);
        resultRecycler.setLayoutManager(new LinearLayoutManager(context));
        resultRecycler.setAdapter(resultAdapter);
    }

    private void initConfig(Context context, List<MultiItemEntity> list) {
        DisplayUtil.dp2px(context, 430f);
        screenWidth = ScreenUtil.getScreenWidth(context);
        // The cast requires an Activity; init always passes the current BaseActivity.
        screenHeight = ScreenUtil.getContentHeight((Activity) context);
        height = ResultConvert.getHeight(context, list);
        if ((curPercentX == -1) || (curPercentY == -1)) { // 第一次执行默认居中
            // Centres the fixed 280 dp panel width. With a 1920 px screen and 280 dp equal to 560
            // px, sx = 960 - 280 = 680 and curPercentX = 680 / 1920 ≈ 0.354.
            int sx = screenWidth / 2 - DisplayUtil.dp2px(context, 280) / 2;
            int sy = screenHeight / 2 - height / 2;
            curPercentX = sx * 1f / screenWidth;
            curPercentY = sy * 1f / screenHeight;
            contentView.setTranslationX(sx);
            contentView.setTranslationY(sy);
        }
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        LogUtils.e("cb", "action:" + event.getAction());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                // Converts the stored fractions back to pixels so the drag starts from where the
                // panel currently sits.
                downLastX = (int) (curPercentX * screenWidth);
                downLastY = (int) (curPercentY * screenHeight);
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) (event.getRawX() - downX);
                int moveY = (int) (event.getRawY() - downY);
                // Either axis must move at least 10 px before the panel follows the drag, so a
                // straight horizontal or vertical drag also moves it.
                if (Math.abs(moveX) >= 10 || Math.abs(moveY) >= 10) {
                    // The new position is the start position plus the pointer displacement. It is
                    // passed to MathUtil with 0 and the screen size less the view's measured size
                    // as bounds.
                    int movedRealX = MathUtil.limitValue(0, screenWidth
                            - contentView.getWidth(), (downLastX + moveX));
                    int movedRealY = MathUtil.limitValue(0, screenHeight
                            - contentView.getHeight(), (downLastY + moveY));
                    contentView.setTranslationX(movedRealX);
                    contentView.setTranslationY(movedRealY);
                    // Storing fractions rather than pixels lets the next ACTION_DOWN and the next
                    // show reuse this position.
                    curPercentX = movedRealX * 1f / screenWidth;
                    curPercentY = movedRealY * 1f / screenHeight;
                }
                break;
        }
        // Returning true consumes ACTION_DOWN, which Android requires before it delivers the later
        // ACTION_MOVE events to this listener.
        return true;
    }

    public void show(List<MultiItemEntity> list) {
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        if (activity == null) {
            HLog.d(TAG, "show  act is null");
            return;
        }
        // hide must run before init because init replaces contentView. Otherwise the old panel
        // would stay attached with no reference left here to remove it.
        hide();
        init(list);
        LogUtils.e("cb", "宽高：" + contentView.getWidth());
        LogUtils.e("cb", "width:" + contentView.getWidth() + contentView.getHeight());
        setShow(true);
        int preTx = (int) (curPercentX * screenWidth);
        int preTY = (int) (curPercentY * screenHeight);
        // Clamps using the fixed 280 dp width and computed height, the same size set in the layout
        // params below, so a panel left near an edge still fits after reopening on a smaller
        // screen.
        preTx = MathUtil.limitValue(0, screenWidth
                - DisplayUtil.dp2px(activity, 280), preTx);
        preTY = MathUtil.limitValue(0, screenHeight - height, preTY);

        curPercentX = preTx * 1f / screenWidth;
        curPercentY = preTY * 1f / screenHeight;
        contentView.setTranslationX(preTx);
        contentView.setTranslationY(preTY);
        ViewGroup rootView = (ViewGroup) activity.getContentView();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DisplayUtil.dp2px(activity, 280), height);
        contentView.setLayoutParams(layoutParams);
        ViewUtil.addView(rootView, contentView, ViewUtil.ViewLevel.HIGH);
    }

    public void hide() {
        height = 0;
        setShow(false);
        ViewUtil.removeFromParent(contentView);
    }

    @Override
    public void onClick(View v) {
        hide();
        LogUtils.e("cb", "点击了点击了");
    }
}
