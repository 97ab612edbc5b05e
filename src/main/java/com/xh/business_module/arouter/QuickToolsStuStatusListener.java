/*
 * An abstract base whose callbacks are all empty, so subclasses override only the quick-tool
 * events they need.
 */
package com.xh.business_module.arouter;

public abstract class QuickToolsStuStatusListener {
    public void onAlreadySubmit(int action){

    }

    public void onSubmitRate(int action, int one, int two) {
    }

    public void onSubmitNum(int action, int show, int one, int two, String choiceStr, int showNum){
    }

    public void openToolFailed(int action) {

    }
}
