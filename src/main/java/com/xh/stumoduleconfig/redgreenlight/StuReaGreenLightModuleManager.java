/*
 * Chooses which red-green-light manager to start and stop, based on the client role. The
 * non-simple app uses the student manager. The simple app starts the assistant manager for
 * assistants and the teacher manager for everyone else.
 */
package com.xh.stumoduleconfig.redgreenlight;

import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.red_green_light.stu.manager.StuRedGreenLightManager;
import com.xh.red_green_light.tea.manager.AssRedGreenLightManager;
import com.xh.red_green_light.tea.manager.TeaRedGreenLightManager;

public class StuReaGreenLightModuleManager {

    public static StuReaGreenLightModuleManager getInstance() {
        return StuReaGreenLightModuleManagerHolder.INSTANCE;
    }

    public void initRedGreenLight() {
        if (!RoleJudgmentHelper.getInstance().isSimpleApp()) {
            StuRedGreenLightManager.Companion.get().init();
        } else {
            if (RoleJudgmentHelper.getInstance().isAssistant()) {
                AssRedGreenLightManager.Companion.getInstance().init();
            } else {
                TeaRedGreenLightManager.Companion.getInstance().init();
            }
        }
    }

    public void clear() {
        if (!RoleJudgmentHelper.getInstance().isSimpleApp()) {
            StuRedGreenLightManager.Companion.get().clearStuRedGreenLight();
        } else {
            // In the simple app, clear resets both the assistant and the teacher managers,
            // whichever one init started.
            AssRedGreenLightManager.Companion.getInstance().clear();
            TeaRedGreenLightManager.Companion.getInstance().clear();
        }
    }


    /**
     * The holder class is loaded on the first getInstance call, which creates the single instance
     * without explicit locking.
     */
    private static class StuReaGreenLightModuleManagerHolder {
        private static StuReaGreenLightModuleManager INSTANCE = new StuReaGreenLightModuleManager();
    }
}
