/*
 * Keeps a process-wide ordered list of fixed buttons and turns each one's position in the list
 * into its stacking slot for BaseLayout.show(). At most one layout per concrete class is kept. A
 * new instance of a class already listed takes over that class's slot, so the other slots do not
 * shift. removeLayout() drops an entry and shows every still-visible layout again, so the stack
 * closes the gap. dismiss() only hides the view and leaves its slot reserved.
 */
package com.xh.stuhoverbtn;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.xh.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class FixedBtnManager {
    private static volatile FixedBtnManager instance = null;

    private List<BaseLayout> mLayoutList;

    public static FixedBtnManager getInstance() {
        if (instance == null) {
            synchronized (FixedBtnManager.class) {
                if (instance == null) {
                    instance = new FixedBtnManager();
                }
            }
        }
        return instance;
    }

    private FixedBtnManager() {
    }

    public void  show(BaseActivity activity, BaseLayout baseLayout) {
        // The list is created on the first show; until then removeLayout and clearAll do nothing.
        if (mLayoutList == null) {
            mLayoutList = new ArrayList<>();
        }

        if (baseLayout != null && activity != null) {

            BaseLayout findLayout = null;
            for (BaseLayout temp : mLayoutList) {
                if (TextUtils.equals(temp.getClass().getName(), baseLayout.getClass().getName())) {
                    findLayout = temp;
                    break;
                }
            }

            if (findLayout != null) {
                int index = mLayoutList.indexOf(findLayout);
                mLayoutList.remove(findLayout);
                // Reinserting at the old index keeps the replaced layout's slot.
                mLayoutList.add(index, baseLayout);
            } else {
                mLayoutList.add(baseLayout);
            }
            baseLayout.show(activity, (ViewGroup) activity.getContentView(), mLayoutList.indexOf(baseLayout));
            return;
        }
    }

    public void  removeLayout(BaseActivity activity, BaseLayout baseLayout) {
        if (mLayoutList != null) {
            mLayoutList.remove(baseLayout);
            // Example: with A, B and C listed, removing A shows B again at slot 0 and C at slot 1,
            // each one step lower.
            if (activity != null && mLayoutList.size()>0) {
                for (BaseLayout layout : mLayoutList) {
                    if (layout.isShow()){
                        layout.show(activity, (ViewGroup) activity.getContentView(), mLayoutList.indexOf(layout));
                    }
                }
            }
        }
    }

    /**
     * Empties the list without removing any views from their containers.
     */
    public void clearAll(){
        if (mLayoutList!=null){
            mLayoutList.clear();
        }
    }

    public void  dismiss( BaseLayout baseLayout) {
        if (baseLayout != null ) {
            baseLayout.dismiss();
        }
    }
}
