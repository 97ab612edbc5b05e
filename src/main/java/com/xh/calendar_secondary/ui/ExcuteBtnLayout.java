/*
 * Routes type codes to one of two shared overlays: the bottom text button or the movable countdown
 * button. Both handleMsg and timeDown do nothing unless the classroom config reports auto class or
 * formal one-to-one mode. The state is static, so a single pair of buttons is shared by every
 * caller.
 */
package com.xh.calendar_secondary.ui;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.log.HLog;
import com.xh.common.util.ViewHandler;

public class ExcuteBtnLayout {

    private static MovableBtnLayout movableBtnLayout = new MovableBtnLayout();
    private static BottomBtnLayout bottomBtnLayout = new BottomBtnLayout();
    private static String mTextStr = "";
    /**
     * Type from the latest handleMsg call that passed the mode check; the delayed task for type 12
     * compares against it.
     */
    private static int mSecondType = 0;

    public static void handleMsg(boolean isShow, String msg, int secondType) {

        HLog.d("getSecondType", "isShow: " + isShow + " secondType:  " + secondType);

        if(!StudentClassRoomConfig.getInstance().isAutoClass() && !StudentClassRoomConfig.getInstance().isFormalToOne()){
            return;
        }
        mSecondType = secondType;
        switch (secondType) {
            case 8:
            case 9:
            case 10:
            case 15:
            case 16:
                // For these types the button is only ever shown; a call with isShow false leaves
                // any existing button where it is.
                if(isShow){
                    bottomBtnLayout.show("结束答题", secondType);
                }
                break;
            case 11:
                bottomBtnLayout.show("继续上课", secondType);
                break;
            case 12:
                // The button appears after 300 ms only if no other type arrived in between. For
                // example, 12 followed by 13 within 300 ms leaves mSecondType at 13, so nothing is
                // shown.
                ViewHandler.runOnMainDelayed(new Runnable() {
                    @Override
                    public void run() {
                        HLog.d("ExcuteBtnLayout", "mSecondType: " + mSecondType);
                        if(mSecondType == 12){
                            mTextStr = "继续上课";
                            bottomBtnLayout.show(mTextStr, secondType);
                        }

                    }
                },300);

                break;
            case 13:
                // Hides both overlays at once.
                HLog.d("ExcuteBtnLayout", "暂停 mSecondType: " + mSecondType);
                bottomBtnLayout.hide();
                movableBtnLayout.hide();
                break;
            case 14:
                movableBtnLayout.show(secondType);
                break;
        }
    }
    /**
     * Countdown ticks pass to the movable button, subject to the same mode check as handleMsg.
     */
    public static void timeDown(int time) {
        if(!StudentClassRoomConfig.getInstance().isAutoClass() && !StudentClassRoomConfig.getInstance().isFormalToOne()){
            return;
        }
        movableBtnLayout.timeDown(time);
    }


}
