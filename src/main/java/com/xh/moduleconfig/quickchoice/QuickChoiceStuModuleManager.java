/*
 * Adapts the student quick-choice module to IQuickChoiceStuManager by forwarding each call to the
 * StuQuickChoiceManager singleton. init sets up that delegate and then subscribes an internal
 * event listener to OnQuickChoiceEventHelper. clearAll clears the delegate and unsubscribes the
 * same listener, so the two calls bracket a session. Events that reach the listener go back
 * through this class's own checkStatisticShow and clearStatistic, so event-driven calls and direct
 * calls take the same path.
 */
package com.xh.moduleconfig.quickchoice;

import com.xh.business_module.arouter.IQuickChoiceStuManager;
import com.xh.business_module.arouter.OnQuickChoiceEventHelper;
import com.xh.business_module.arouter.OnQuickChoiceStuHelper;
import com.xh.common.base.BaseActivity;
import com.xh.quickchoice.stu.manager.StuQuickChoiceManager;

public class QuickChoiceStuModuleManager implements IQuickChoiceStuManager {
    private static QuickChoiceStuModuleManager instance;




    private QuickChoiceStuModuleManager() {
    }

    /**
     * Double-checked creation: locking happens only while the instance is still null, and the
     * re-check under the lock keeps concurrent first calls from creating two.
     */
    public static QuickChoiceStuModuleManager getInstance() {
        if (instance == null) {
            synchronized (QuickChoiceStuModuleManager.class) {
                if (instance == null) {
                    instance = new QuickChoiceStuModuleManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void init() {
        StuQuickChoiceManager.getInstance().init();
        OnQuickChoiceEventHelper.getInstance().addQuickChoiceEventListener(onQuickChoiceEventListener);

    }

    @Override
    public void clearAll() {
        StuQuickChoiceManager.getInstance().clearAll();
        OnQuickChoiceEventHelper.getInstance().removeQuickChoiceEventListener(onQuickChoiceEventListener);

    }


    @Override
    public void addQuickChoiceListener(OnQuickChoiceStuHelper.OnQuickChoiceListener listener) {
        StuQuickChoiceManager.getInstance().addQuickChoiceListener(listener);
    }

    @Override
    public void removeQuickChoiceListener(OnQuickChoiceStuHelper.OnQuickChoiceListener listener) {

        StuQuickChoiceManager.getInstance().removeQuickChoiceListener(listener);
    }

    @Override
    public void checkStatisticShow(BaseActivity activity, int statisticType, String openClassId) {
        StuQuickChoiceManager.getInstance().checkStatisticShow(activity, statisticType, openClassId);
    }

    @Override
    public void clearStatistic() {
        StuQuickChoiceManager.getInstance().clearStatistic();
    }

    /**
     * The field initialiser builds this object during construction, so it exists before init first
     * registers it. init and clearAll must pass this same object so that the removal matches the
     * registration.
     */
    private OnQuickChoiceEventHelper.OnQuickChoiceEventListener onQuickChoiceEventListener = new OnQuickChoiceEventHelper.OnQuickChoiceEventListener() {

        @Override
        public void checkStatisticStuShow(BaseActivity activity, int statisticType, String openClassId) {
            QuickChoiceStuModuleManager.this.checkStatisticShow(activity,statisticType,openClassId);
        }

        @Override
        public void clearStatistic() {
            QuickChoiceStuModuleManager.this.clearStatistic();
        }
    };

}
