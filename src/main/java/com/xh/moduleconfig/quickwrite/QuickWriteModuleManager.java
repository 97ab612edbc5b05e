/*
 * Sets up the quick-handwrite module for either the teacher role or the student role. Each role
 * method first runs three private hooks for PDF, sync and PPT, whose bodies are empty, and then
 * initialises the matching handwrite manager singleton.
 */
package com.xh.moduleconfig.quickwrite;

import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.quickhandwrite.stu.manger.QuickWriteStuManger;
import com.xh.quickhandwrite.tea.manager.QuickWriteTeaManger;
import com.xh.xhcore.common.util.XHScreenUtil;

public class QuickWriteModuleManager {
    private static QuickWriteModuleManager instance;

    private QuickWriteModuleManager() {
    }

    public static QuickWriteModuleManager getInstance() {
        if (instance == null) {
            synchronized (QuickWriteModuleManager.class) {
                if (instance == null) {
                    instance = new QuickWriteModuleManager();
                }
            }
        }
        return instance;
    }
    public void managerTeaQuickWrite() {
        managerTeaPdf();
        managerTeaSync();
        managerTeaPpt();
        // The teacher manager gets only its no-argument init and no screen size.
        QuickWriteTeaManger.getInstance().init();
    }

    public void managerStuQuickWrite() {
        managerStuPdf();
        managerStuSync();
        managerStuPpt();
        // The student manager is initialised through both overloads in turn: first with the screen
        // width and the real screen height, then through its no-argument init.
        QuickWriteStuManger.getInstance().init(XHScreenUtil.getScreenWidth(),SimpleCommonUtils.getRealHeight());
        QuickWriteStuManger.getInstance().init();

    }

    private void quickWriteTeaInit(int sampleWidth, int sampleHeight) {

    }
    private void managerTeaPpt() {

    }

    private void managerTeaSync() {

    }

    private void managerTeaPdf() {

    }

    private void quickWriteStuInit(int sampleWidth, int sampleHeight) {

    }

    private void managerStuPpt() {
    }

    private void managerStuSync() {
    }

    private void managerStuPdf() {

    }



}
