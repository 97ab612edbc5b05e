/*
 * Places a full-screen handwriting layer at the LOW level of the current activity's content view.
 * show() removes any earlier layer, inflates a new one, links the tool bar to the writing surface
 * and registers a message listener. removeView unregisters that listener and detaches the layer,
 * so the two always stay paired. showHandWriting and hideHandWriting only change visibility, which
 * keeps the ink, while getStrokes and clearStrokes read and reset it.
 */
package com.xh.wenda.stu.ui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xh.business_module.leave.LeaveChannelManager;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.handwritingtool.listener.HandToolObserver;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.new_wenda_module.R;
import com.pelnotor.xh_handwriting.HandWritingView;

import frame.utils.ViewUtil;

/**
 * 手写
 */
public class StuWendaWritingLayout implements HandToolObserver.IScreenshotObserver {

    private static String TAG = "StuWendaWritingLayout";

    private View contentView;

    private HandWritingToolView mHandWritingToolsView;

    private HandWritingView mHandWritingView;

    private int realWidth;
    private int realHeight;

    /**
     * The constructor only stores the sizes it is given. Nothing is inflated until show().
     */
    public StuWendaWritingLayout(int realWidth, int realHeight) {
        this.realWidth = realWidth;
        this.realHeight = realHeight;
    }

    public void show() {
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        init();
        ViewGroup mainView = (ViewGroup) activity.getContentView();
        // 设置宽高参数
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(params);
        ViewUtil.addView(mainView, contentView, ViewUtil.ViewLevel.LOW);
    }

    /**
     * Removing first ensures the listener is never registered twice and that the old layer is
     * detached before the new one is inflated.
     */
    private void init() {
        HLog.d(TAG, "StuWendaWritingLayout init");
        removeView();
        contentView = LayoutInflater.from(Utils.getContext()).inflate(R.layout.layout_stu_wenda_writing, null);
        initView();
        ContextMessage.addMessageListener(messageListener);
    }

    private ContextMessage.IMessageListener messageListener = new ContextMessage.IMessageListener() {
        @Override
        public void onMessage(String action, Object object) {
        }
    };

    private LeaveChannelManager.LeaveHandPermission lastPermission;


    private void removeView() {
        ContextMessage.removeMessageListener(messageListener);
        ViewUtil.removeFromParent(contentView);
    }

    public void hide() {
        removeView();
    }

    private void initView() {
        mHandWritingView = (HandWritingView) contentView.findViewById(R.id.handwriting_view);
        mHandWritingToolsView = (HandWritingToolView) contentView.findViewById(R.id.handwriting_tools_view);
        // The tool view drives this writing surface, so its pen and eraser actions apply to the
        // strokes that getStrokes returns.
        mHandWritingToolsView.setHandWritingView(mHandWritingView);
    }


    @Override
    public void onScreenshotClicked() {

    }

    /**
     * The writing view is only set by show(), so this must not be called before show().
     */
    public String getStrokes() {
        return mHandWritingView.getStrokes();
    }

    public void showHandWriting() {
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE keeps the layer attached and its strokes intact, so showHandWriting brings the
     * same ink back.
     */
    public void hideHandWriting() {
        if (contentView != null) {
            contentView.setVisibility(View.INVISIBLE);
        }
    }

    public void setScreenShotVisibility(boolean b) {
    }

    /**
     * The null check lets this be called before show() without effect.
     */
    public void clearStrokes() {
        if (mHandWritingView != null) {
            mHandWritingView.clear();
        }
    }

}
