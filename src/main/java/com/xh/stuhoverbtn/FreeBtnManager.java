/*
 * Keeps a process-wide list of draggable floating buttons, at most one per concrete class, and
 * shows each at a requested position. Showing a new instance of a class already listed replaces
 * the old entry in place. List order does not affect placement: removeLayout() shows the remaining
 * visible layouts again at their current translations, so they stay where the user left them.
 * dismiss() hides a view but keeps it in the list.
 */
package com.xh.stuhoverbtn;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.xh.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class FreeBtnManager {
    private static volatile FreeBtnManager instance = null;

    private List<BaseFreeLayout> mLayoutList;

    public static FreeBtnManager getInstance() {
        if (instance == null) {
            synchronized (FreeBtnManager.class) {
                if (instance == null) {
                    instance = new FreeBtnManager();
                }
            }
        }
        return instance;
    }

    private FreeBtnManager() {
    }

    public void  show(BaseActivity activity, BaseFreeLayout baseLayout,int left,int top) {
        // Created on the first show; the other methods do nothing until then.
        if (mLayoutList == null) {
            mLayoutList = new ArrayList<>();
        }

        if (baseLayout != null && activity != null) {

            // Matching is by class name, so a new instance of the same subclass takes the old
            // one's list position; the old instance's view is not touched here.
            BaseFreeLayout findLayout = null;
            for (BaseFreeLayout temp : mLayoutList) {
                if (TextUtils.equals(temp.getClass().getName(), baseLayout.getClass().getName())) {
                    findLayout = temp;
                    break;
                }
            }

            if (findLayout != null) {
                int index = mLayoutList.indexOf(findLayout);
                mLayoutList.remove(findLayout);
                mLayoutList.add(index, baseLayout);
            } else {
                mLayoutList.add(baseLayout);
            }
            // left and top take effect only if this instance has no position yet, because
            // BaseFreeLayout.show keeps an earlier one.
            baseLayout.show(activity, (ViewGroup) activity.getContentView(), left,top);
            return;
        }
    }

    public void  removeLayout(BaseActivity activity, BaseFreeLayout baseLayout) {
        if (mLayoutList != null) {
            mLayoutList.remove(baseLayout);
            if (activity != null && mLayoutList.size()>0) {
                for (BaseFreeLayout layout : mLayoutList) {
                    if (layout.isShow()){
                        // Passing the current translation back attaches the view again without
                        // moving it.
                        layout.show(activity, (ViewGroup) activity.getContentView(), layout.getLeft(),layout.getTop());
                    }
                }
            }
        }
    }

    public void clearAll(){
        if (mLayoutList!=null){
            mLayoutList.clear();
        }
    }

    public void  dismiss( BaseFreeLayout baseLayout) {
        if (baseLayout != null ) {
            baseLayout.dismiss();
        }
    }
}
