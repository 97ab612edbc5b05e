/*
 * Teacher-side preview screen for a slide deck. It hides the status bar, the title bar and all
 * handwriting views, and sends timeline, media and sync events to the presenter, always flagged as
 * teacher. On destroy it saves the current page's note cache and then tears down the presenter.
 */
package com.xh.ppt.ui.impl.tea;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.xh.ppt.ui.impl.base.BasePptDisplayActivity;

import java.lang.ref.SoftReference;

/**
 * 老师端 预览模式
 */
public class TeaPreviewPptDisplayActivity extends BasePptDisplayActivity {
    /**
     * Starts the given class, which need not be this activity, and passes the bundle under the
     * "bundle" extra.
     */
    public static void launcher(Context context, Class clz, Bundle bundle) {
        SoftReference<Context> softReference = new SoftReference<>(context);
        Intent intent = new Intent(softReference.get(), clz);
        intent.putExtra("bundle", bundle);
        softReference.get().startActivity(intent);
    }

    /**
     * Page changes trigger no extra work in preview mode.
     */
    @Override
    public void onPageChanged(int index) {

    }

    @Override
    public void initView() {
        // The base setup runs first, and the views are hidden only after it returns.
        super.initView();
        statusBar.setVisibility(View.INVISIBLE);
        rlTitleLayout.setVisibility(View.GONE);
        handWritingView.setVisibility(View.INVISIBLE);
        handWritingWritingPaperView.setVisibility(View.INVISIBLE);
        handWritingTools.setVisibility(View.INVISIBLE);
    }

    @Override
    public void baseSendCurrentTimeLine(int pageNo, int stepNo, int mediaId, boolean isPlay, long timeLine) {
        // isTeacher always returns true in this class, so every forwarded event carries the
        // teacher flag.
        presenter.sendCurrentTimeLine(pageNo, stepNo, mediaId, isPlay, timeLine, isTeacher());
    }

    @Override
    public void baseSendMediaTimeLine(int pageNo, int stepNo, int mediaId, int type, long timeLine) {
        presenter.baseSendMediaTimeLine(pageNo, stepNo, mediaId, type, timeLine, isTeacher());
    }

    @Override
    public void baseSendSynchronous(String json) {
        presenter.baseSendSynchronous(json);
    }

    @Override
    public void onPageLoadedOper() {
        presenter.onPageLoadedExecute(isTeacher(), false);
    }

    @Override
    public void baseOnClick(View v) {

    }

    @Override
    protected void onMyDestroy() {
        super.onMyDestroy();
        presenter.saveCurrentPageNoteCache(false);
        presenter.onPresenterDestory();
    }

    @Override
    public boolean isTeacher() {
        return true;
    }

    @Override
    public void handlingRoleBusiness() {

    }
}
