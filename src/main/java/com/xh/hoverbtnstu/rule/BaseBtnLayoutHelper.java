/*
 * The base button-layout helper, whose hooks are all empty so subclasses override only the ones
 * they need.
 */
package com.xh.hoverbtnstu.rule;

import android.app.Activity;
import android.content.Context;

import com.xh.hoverbtnstu.BtnLayout;

public class BaseBtnLayoutHelper {
    public BaseBtnLayoutHelper(Context context, BtnLayout view) {
    }

    public void checkValidStatus(Activity activity){

    }

    public void clearAll(){

    }

    public void setLinkClass(boolean isLinking){

    }
}
