/*
 * Shows a small banner over the current activity while the presenter teacher's link exit is in
 * progress, through one shared instance. showExitLinkIng posts to the main handler and builds a
 * PageChangeHelper whose listener calls realToShow when the page is shown and realToHide when it
 * is hidden. hideExitLinkIng hides that page, drops the listener and clears the helper. The isShow
 * flag and mView are shared between the show and hide paths, and both public methods post to the
 * main handler so all view work happens on the main thread.
 */
package com.xh.business_module.exitLinkage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xh.business_module.R;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.xhcore.common.base.XhBaseApplication;

import frame.activity.PageChangeHelper;
import frame.utils.ScreenUtil;
import frame.utils.ViewUtil;

/**
 * <pre>
 *     desc   : 主讲退联中图层
 * </pre>
 */
public class PresenterExitLinkLayout {

    private PageChangeHelper mPageChangeHelper;
    private View mView;
    private boolean isShow;

    /**
     * Uses the holder idiom: Holder is initialised on the first call, and the JVM runs class
     * initialisation once, so every caller gets the same instance.
     */
    public static PresenterExitLinkLayout getInstance() {
        return Holder.layout;
    }

    private static class Holder {
        static PresenterExitLinkLayout layout = new PresenterExitLinkLayout();
    }

    public void showExitLinkIng() {
        XhBaseApplication.mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The helper is built with the application context and a title. Calling showPage
                // on the current activity triggers the listener's showPage, which leads to
                // realToShow.
                mPageChangeHelper = new PageChangeHelper(XhBaseApplication.getXhBaseApplication(), "主讲老师退联中");
                mPageChangeHelper.setPageChangeListener(new PageChangeHelper.BasePageChangeListener() {
                    @Override
                    public void showPage(BaseActivity activity) {
                        super.showPage(activity);
                        realToShow();
                    }

                    @Override
                    public void hidePage() {
                        super.hidePage();
                        realToHide();
                    }
                });
                mPageChangeHelper.showPage(AppManager.getAppManager().currentActivity());
            }
        });
    }

    private void realToShow() {
        // Stops a second banner from being added if showPage fires again before a hide.
        if (isShow) {
            return;
        }
        isShow = true;
        BaseActivity currentActivity = AppManager.getAppManager().currentActivity();
        int width = ScreenUtil.getScreenWidth(currentActivity);
        int height = ScreenUtil.getScreenHeight(currentActivity);
        // The banner is sized from dimension resources, and heightTop is its distance above the
        // bottom of the screen.
        int baseWidth = (int) currentActivity.getResources().getDimension(R.dimen.dp_240);
        int baseHeight = (int) currentActivity.getResources().getDimension(R.dimen.dp_48);
        int heightTop = (int) currentActivity.getResources().getDimension(R.dimen.dp_84);

        mView = LayoutInflater.from(currentActivity).inflate(R.layout.layout_presenter_exit_link, null);
        ViewUtil.addView((ViewGroup) currentActivity.getContentView(), mView, ViewUtil.ViewLevel.HIGH);

        ViewGroup.LayoutParams layoutParams = mView.getLayoutParams();

        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams menuLp = (ViewGroup.MarginLayoutParams) layoutParams;
            menuLp.width = baseWidth;
            menuLp.height = baseHeight;
            // This centres the banner horizontally. For example, if the screen is 1080 px wide and
            // dp_240 resolves to 480 px, left is (1080 - 480) / 2 = 300.
            int totalWidth = width - baseWidth;
            int left = totalWidth / 2;

            // The top margin puts the banner's bottom edge heightTop above the screen bottom. With
            // height 1920, baseHeight 96 and heightTop 168, the top margin is 1920 - 96 - 168 =
            // 1656.
            menuLp.setMargins(left, height - baseHeight - heightTop, 0, 0);
            mView.setLayoutParams(menuLp);
        }

    }

    private void realToHide() {
        // Resetting the flag lets a later realToShow inflate and add a fresh view.
        isShow = false;
        ViewUtil.removeFromParent(mView);
    }

    public void hideExitLinkIng() {
        XhBaseApplication.mMainHandler.post(() -> {
            // The null check makes repeated hide calls no-ops. The listener is cleared only after
            // hidePage, so realToHide still runs through the callback.
            if (mPageChangeHelper != null) {
                mPageChangeHelper.hidePage();
                mPageChangeHelper.clearPageChangeListener();
                mPageChangeHelper = null;
            }
        });
    }

}
