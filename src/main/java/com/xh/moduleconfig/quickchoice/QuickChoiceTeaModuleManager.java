/*
 * Adapts the teacher quick-choice module to IQuickChoiceTeaManager by forwarding most interface
 * calls to the TeaQuickChoiceManager singleton, sometimes under a different method name. init
 * prepares the delegate and then subscribes an internal listener to OnQuickChoiceEventHelper.
 * clear only resets the delegate and leaves that subscription in place, while clearAll resets it
 * and also unsubscribes. Events that reach the listener re-enter through setSyncType,
 * checkStatisticShow and clearStatistic, so broadcast calls and direct calls share one path.
 */
package com.xh.moduleconfig.quickchoice;

import com.xh.business_module.arouter.IQuickChoiceTeaManager;
import com.xh.business_module.arouter.OnQuickChoiceEventHelper;
import com.xh.business_module.arouter.OnQuickChoiceStateListener;
import com.xh.business_module.arouter.OnQuickChoiceViewStatusListener;
import com.xh.quickchoice.tea.manager.TeaQuickChoiceManager;

public class QuickChoiceTeaModuleManager implements IQuickChoiceTeaManager {

    private static QuickChoiceTeaModuleManager instance;


    private QuickChoiceTeaModuleManager() {
    }

    /**
     * Lazily creates the single instance; the re-check under the class lock stops concurrent first
     * calls from each creating one.
     */
    public static QuickChoiceTeaModuleManager getInstance() {
        if (instance == null) {
            synchronized (QuickChoiceTeaModuleManager.class) {
                if (instance == null) {
                    instance = new QuickChoiceTeaModuleManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void init() {
        TeaQuickChoiceManager.getInstance().init();
        OnQuickChoiceEventHelper.getInstance().addQuickChoiceEventListener(onQuickChoiceEventListener);

    }

    @Override
    public void clear() {
        // Unlike clearAll, this leaves the event listener subscribed, so sync and statistic events
        // keep reaching the delegate afterwards.
        TeaQuickChoiceManager.getInstance().clear();

    }

    @Override
    public void clearAll() {
        TeaQuickChoiceManager.getInstance().clearAll();
        OnQuickChoiceEventHelper.getInstance().removeQuickChoiceEventListener(onQuickChoiceEventListener);

    }

    @Override
    public void setSyncType(int syncType, String syncInfo) {
        TeaQuickChoiceManager.getInstance().setSyncType(syncType,syncInfo);
    }

    @Override
    public void addOnQuickChoiceStateListener(OnQuickChoiceStateListener listener) {
        TeaQuickChoiceManager.getInstance().addOnQuickChoiceStateListener(listener);
    }

    @Override
    public void removeQuickChoiceStateListener(OnQuickChoiceStateListener listener) {
        TeaQuickChoiceManager.getInstance().removeQuickChoiceStateListener(listener);
    }

    @Override
    public void addOnQuickChoiceViewStatusListener(OnQuickChoiceViewStatusListener listener) {
        // Forwarded to the delegate's setter rather than to an add method, under a different name
        // from this interface method.
        TeaQuickChoiceManager.getInstance().setOnQuickHandChoiceListener(listener);
    }

    @Override
    public void removeQuickChoiceViewStatusListener(OnQuickChoiceViewStatusListener listener) {
        TeaQuickChoiceManager.getInstance().removeQuickViewStatusListener();
    }

    @Override
    public void requestToStart() {
        // The interface names map to different delegate names: requestToStart goes to
        // requestStartQuickChoice, and requestToClose goes to requestStopQuickChoice.
        TeaQuickChoiceManager.getInstance().requestStartQuickChoice();
    }

    @Override
    public void requestToClose() {
        TeaQuickChoiceManager.getInstance().requestStopQuickChoice();
    }

    @Override
    public void requestForceToClose(boolean forceClose) {
        TeaQuickChoiceManager.getInstance().requestForceToClose(forceClose);

    }

    @Override
    public void requestToShow() {
        TeaQuickChoiceManager.getInstance().requestToShow();

    }

    @Override
    public void checkStatisticShow(String openClassId) {
        TeaQuickChoiceManager.getInstance().checkStatisticShow(openClassId);
    }

    @Override
    public void clearStatistic() {
        TeaQuickChoiceManager.getInstance().clearStatistic();

    }

    @Override
    public void autoRequestToStart(boolean autoPre, String pathKey, String title) {

    }

    /**
     * Built during construction, so init and clearAll add and remove this same object.
     * onSyncEnterWithInfo passes its test id on as the sync info string; for example, type 2 with
     * id "abc" becomes setSyncType(2, "abc").
     */
    private OnQuickChoiceEventHelper.OnQuickChoiceEventListener onQuickChoiceEventListener = new OnQuickChoiceEventHelper.OnQuickChoiceEventListener() {
        @Override
        public void onSyncEnterWithInfo(int quickSyncType, String openTestId) {
            QuickChoiceTeaModuleManager.this.setSyncType(quickSyncType,openTestId);
        }

        @Override
        public void checkStatisticTeaShow(String openTestClassId) {
            QuickChoiceTeaModuleManager.this.checkStatisticShow(openTestClassId);
        }

        @Override
        public void clearStatistic() {
            QuickChoiceTeaModuleManager.this.clearStatistic();
        }
    };
}
