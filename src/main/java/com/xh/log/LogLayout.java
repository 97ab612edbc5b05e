/*
 * Builds an on-screen log panel: a scrolling vertical list placed over an activity's content view,
 * where each added line is a LogTextView that removes itself later. The panel view is built on the
 * first show and reused across activities. addLog does nothing until that first show has created
 * the list.
 */
package com.xh.log;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.xh.common.base.BaseActivity;

import frame.utils.ViewUtil;

public class LogLayout {

    private boolean isShow;

    private View contentView;
    private Context mContext;
    private LinearLayout llMain;

    public LogLayout(Context context) {
        mContext = context;
    }

    public void addLog(String log){

        if (mContext==null || llMain==null){
            return;
        }

        // Each line adds itself to the list and leaves after LogTextView's auto-remove delay.
        LogTextView tv = new LogTextView(mContext);
        tv.setText(log);
        tv.addView(llMain);

    }

    public void show(BaseActivity activity) {
        try {
            // The reused panel is first detached from its previous parent, since a view can have
            // only one parent.
            hide();
            if (contentView == null) {
                contentView = genContentView(activity);
            }
            isShow = true;

            // The panel wraps its content and is added over the activity's content view at
            // ViewUtil's HIGH level.
            ViewGroup vp = (ViewGroup) activity.getContentView();
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );

            contentView.setLayoutParams(layoutParams);
            ViewUtil.addView(vp, contentView, ViewUtil.ViewLevel.HIGH);
        } catch (Exception e) {
            Log.e("LogLayout", "show: e = " + e);
        }
    }

    public boolean isShow() {
        return isShow;
    }

    public void hide() {
        ViewUtil.removeFromParent(contentView);
        isShow = false;
    }

    private View genContentView(Context context) {
        ScrollView sv = new ScrollView(context);
        sv.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
        ));


        llMain = new LinearLayout(context);
        sv.addView(llMain, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        llMain.setOrientation(LinearLayout.VERTICAL);
        return sv;
    }







    public void clear() {


    }
}
