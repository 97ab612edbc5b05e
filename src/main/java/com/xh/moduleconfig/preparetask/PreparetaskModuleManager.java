/*
 * Keeps one lazily created shared instance with entry points for preparation tasks on the student
 * and teacher sides; each of these entry points has an empty body, so calling it has no effect.
 */
package com.xh.moduleconfig.preparetask;

public class PreparetaskModuleManager {

    private static PreparetaskModuleManager instance;

    private PreparetaskModuleManager() {
    }

    /**
     * The second null check inside the class lock stops two threads that both saw null from each
     * building an instance.
     */
    public static PreparetaskModuleManager getInstance() {
        if (instance == null) {
            synchronized (PreparetaskModuleManager.class) {
                if (instance == null) {
                    instance = new PreparetaskModuleManager();
                }
            }
        }
        return instance;
    }


    public void managerPreparetask() {
    }

    public void stuClear() {

    }

    public void teaClear() {
    }

    public void showList() {

    }


    public void openPrepareTask() {
    }

    public void closePrepareTask() {
    }


}
