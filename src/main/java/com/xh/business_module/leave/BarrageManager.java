/*
 * Process-wide singleton that attaches a barrage overlay to the current activity's content view
 * and feeds text and image items into it through a BarrageBuilder. addItem and addImgItem do
 * nothing before init has built the builder and after remove has cleared it. isImageEnable gates
 * image items only. Switching it off empties the views already shown, and initAll and clearAll
 * both switch it back on.
 */
package com.xh.business_module.leave;

import android.widget.FrameLayout;

import androidx.appcompat.widget.ContentFrameLayout;

import com.xh.business_module.R;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.common.widget.barrage.BarrageBuilder;
import com.xh.common.widget.barrage.BarrageContainerView;

import frame.utils.ViewUtil;

/**
 * 弹幕管理类
 */
public class BarrageManager {

    private static BarrageManager instance;

    private BarrageBuilder mBarrageBuilder;
    private BarrageContainerView mBarrageContainerView;

    /**
     * Image items are shown only while this flag is true. Text items ignore it.
     */
    private boolean isImageEnable = true;

    private BarrageManager() { }

    public static BarrageManager getInstance() {
        if (null == instance) {
            synchronized (BarrageManager.class) {
                if (null == instance) {
                    instance = new BarrageManager();
                }
            }
        }
        return instance;
    }

    public void initAll(){
        isImageEnable = true;//弹幕默认显示
    }

    public void init() {
        BaseActivity currentActivity = AppManager.getAppManager().currentActivity();
        // Returns with no activity or on a page whose class name contains that string. In that
        // case the container and builder keep whatever values they had before.
        if(currentActivity == null || currentActivity.getClass().getSimpleName().contains("TeaCloudBeanActivity")){
            //该页面不需要弹幕
            return;
        }
        mBarrageContainerView = new BarrageContainerView(Utils.getContext());
        // The cast assumes the activity content view is a ContentFrameLayout; any other type
        // throws ClassCastException here.
        ContentFrameLayout contentView = (ContentFrameLayout) currentActivity.getContentView();
        //这个强转没问题的，不放心可以判空下
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) currentActivity.getResources().getDimension(R.dimen.dp_250));
        layoutParams.setMargins(0, 100, 0, 0);
        mBarrageContainerView.setLayoutParams(layoutParams);
        ViewUtil.addView(contentView, mBarrageContainerView, ViewUtil.ViewLevel.NONE);
        mBarrageBuilder = new BarrageBuilder(mBarrageContainerView);
    }

    public void addItem(String content){
        if(null != mBarrageBuilder)
            mBarrageBuilder.buildBarrage(content);
    }

    public void addImgItem(String content,String url){
        // Text items need only the builder, while image items also need the image flag to be on.
        if(null != mBarrageBuilder && isImageEnable)
            mBarrageBuilder.buildImageBarrage(content,url);
    }

    public void remove(){
        ViewUtil.removeFromParent(mBarrageContainerView);
        // With both fields null, the add methods do nothing until init runs again.
        mBarrageContainerView = null;
        mBarrageBuilder = null;
    }

    public void clearAll(){
        isImageEnable = true;
    }

    public void setImageEnable(boolean isImageEnable){
        this.isImageEnable = isImageEnable;
        HLog.d("BarrageManager","设置图片弹幕开关：isImageEnable：  "+isImageEnable);
        // removeAllViews clears every barrage currently on screen, text ones included, not only
        // the images.
        if(null != mBarrageContainerView && !isImageEnable)
            mBarrageContainerView.removeAllViews();
    }
}
