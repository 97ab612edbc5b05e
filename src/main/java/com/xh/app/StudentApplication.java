package com.xh.app;

import com.xh.xhcore.common.data.XmData;
import com.zalnerex.provider.core.dto.CPVDUser;

/**
 * The student client's app-wide state that its screens ask for: the platform's signed-in user.
 * The app object itself is the manifest's BusinessApp; this holds no Android state.
 */
public class StudentApplication {
    /**
     * One instance, made when the class loads.
     */
    private static final StudentApplication INSTANCE = new StudentApplication();

    private StudentApplication() {
    }

    public static StudentApplication getIns() {
        return INSTANCE;
    }

    /**
     * The signed-in user as the platform's provider has it now, or null when nobody is signed in.
     */
    public CPVDUser getCpvdUser() {
        // Read anew on each call; nothing is cached here.
        return XmData.getUser();
    }
}
