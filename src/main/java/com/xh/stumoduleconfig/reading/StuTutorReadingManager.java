/*
 * Provides one shared StuTutorReadingManager, created lazily by getInstance with a check, a class
 * lock and a second check. Its public managerStuReading passes straight to the private
 * managerSynstuplayer.
 */
package com.xh.stumoduleconfig.reading;

public class StuTutorReadingManager {
    private static StuTutorReadingManager instance;

    private StuTutorReadingManager() {

    }

    public static StuTutorReadingManager getInstance() {
        if (instance == null) {
            synchronized (StuTutorReadingManager.class) {
                if (instance == null) {
                    instance = new StuTutorReadingManager();
                }
            }
        }
        return instance;
    }


    public void managerStuReading() {
        managerSynstuplayer();
    }

    private void managerSynstuplayer() {
    }
}
