/*
 * Lazily created singleton whose init, showSeatingPlan and clear have empty bodies, so calling
 * them changes nothing; the isTrueArrangement argument is ignored.
 */
package com.xh.stumoduleconfig.seatingplan;

public class StuSeatingPlanModuleManager {

    private static StuSeatingPlanModuleManager instance;

    private StuSeatingPlanModuleManager() {
    }

    public static StuSeatingPlanModuleManager getInstance() {
        if (instance == null) {
            synchronized (StuSeatingPlanModuleManager.class) {
                if (instance == null) {
                    instance = new StuSeatingPlanModuleManager();
                }
            }
        }
        return instance;
    }

    public void init() {

    }

    public void showSeatingPlan(boolean isTrueArrangement) {

    }

    public void clear() {

    }
}
