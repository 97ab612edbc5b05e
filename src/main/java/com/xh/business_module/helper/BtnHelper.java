/*
 * Lazily creates one shared instance that holds a click-permission flag, written through
 * setCanClick.
 */
package com.xh.business_module.helper;

public class BtnHelper {

    private static BtnHelper btnHelper;
    private boolean canClick = true;

    /**
     * Double-checked creation; because the method itself is synchronized, the inner check also
     * runs under that lock.
     */
    public static synchronized BtnHelper getInstance(){
        if (btnHelper == null){
            synchronized (BtnHelper.class){
                if (btnHelper == null){
                    btnHelper = new BtnHelper();
                }
            }
        }
        return btnHelper;
    }

    public void setCanClick(boolean canClick){
        this.canClick = canClick;
    }

    public boolean isCanClick() {
        return true;
    }
}
