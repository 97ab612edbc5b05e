/*
 * Gives the tutor reading feature one shared entry point on the teacher and student sides,
 * covering setup, clearing, listener registration, open and close requests, and list display. Each
 * of these methods has an empty body, so calling it has no effect.
 */
package com.xh.moduleconfig.reading;

import com.xh.business_module.arouter.OnTeaReadingListener;

public class TutorReadingManager {
    private static TutorReadingManager instance;

    private TutorReadingManager() {
    }

    /**
     * Double-checked creation: the class lock is taken only while the instance is still null.
     */
    public static TutorReadingManager getInstance() {
        if (instance == null) {
            synchronized (TutorReadingManager.class) {
                if (instance == null) {
                    instance = new TutorReadingManager();
                }
            }
        }
        return instance;
    }

    public void managerReading() {

    }

    public void teaMessageInit() {
    }

    public void stuInit() {
    }

    public void teaClearAll() {
    }

    public void stuClearAll() {

    }

    public void setOnTeaReadingListener(OnTeaReadingListener readingListener) {

    }

    public void removeTeaReadingListener() {
    }

    public void autoOpenReadingWithMaterial(boolean is_bj_compose) {
    }

    public void requestOpenReading() {
    }

    public void requestCloseReading() {
    }

    public void requestForceCloseReading(boolean isBjMode) {

    }

    public void showReadingList() {
    }
}
