/*
 * Gives one shared instance, created lazily under a class lock, and holds one
 * ICropBtinViewCallback slot. The setter overwrites that slot and the getter reads it back.
 */
package com.xh.moduleconfig.wenda;

import android.content.Intent;

import com.xh.business_module.arouter.IWendaListener;

public class WendaModuleManager {

    private WendaModuleManager(){}

    private static WendaModuleManager instance;

    public static WendaModuleManager getInstance(){
        if (instance==null){
            // Only threads that see null take the lock, and the inner check keeps creation to one.
            synchronized (WendaModuleManager.class){
                if (instance==null){
                    instance = new WendaModuleManager();
                }
            }
        }
        return instance;
    }

    public void startTeaTotalQuestionAnswerActivity(Intent intent){

    }

    public void startStuTotalQuestionAnswerActivity(Intent intent){

    }

    public void managerWenda(){

    }

    public void stuClear(){

    }

    public void teaClear(){

    }

    public void addScreenShotCountListener(){

    }

    public void removeScreenShotCountListener(){

    }

    public void addOnWendaListener(IWendaListener iWendaListener){

    }

    public void removeOnWendaListener(IWendaListener iWendaListener){

    }

    public void showWenDaDialog(){

    }


    
    public interface ICropBtinViewCallback {
        void callback(int type);
    }
    /**
     * Null until setiCropBtinViewCallback is called. Callers of the getter must handle null, and
     * passing null to the setter clears the slot.
     */
    private ICropBtinViewCallback iCropBtinViewCallback;

    public ICropBtinViewCallback getiCropBtinViewCallback() {
        return iCropBtinViewCallback;
    }

    public void setiCropBtinViewCallback(ICropBtinViewCallback iCropBtinViewCallback) {
        // Replaces any earlier callback, so only the most recently set one is kept.
        this.iCropBtinViewCallback = iCropBtinViewCallback;
    }
}
