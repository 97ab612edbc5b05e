/*
 * Configures the student Q&A module. init hands the screen width and height to WendaStuManager.
 * managerStuWenda installs a StuWenDaModuleHelper callback that saves a screenshot and its strokes
 * as a new note through NoteManager. The same callback asks NoteManager whether another note may
 * be added.
 */
package com.xh.stumoduleconfig.wenda;

import com.xh.common.log.HLog;
import com.xh.notestu.NoteManager;
import com.xh.wenda.stu.manager.StuWenDaModuleHelper;
import com.xh.wenda.stu.manager.WendaStuManager;
import com.xh.xhcore.common.util.XHScreenUtil;

/**
 * 问答配置管理类
 *
 */
public class StuWendaModuleManager {

    private static StuWendaModuleManager instance;

    private StuWendaModuleManager() {
    }

    public static StuWendaModuleManager getInstance() {
        // Double-checked creation: the lock is taken only while the instance is still null.
        if (instance == null) {
            synchronized (StuWendaModuleManager.class) {
                if (instance == null) {
                    instance = new StuWendaModuleManager();
                }
            }
        }
        return instance;
    }

    public void managerStuWenda() {
        initManagerWenDa();
    }

    public void init(int width, int height) {
        WendaStuManager.getInstance().setWH(width, height);
    }

    /**
     * 保存截图和笔顺到笔记本
     */
    private void initManagerWenDa() {
        StuWenDaModuleHelper.getInstance().setStuWenDaCallback(new StuWenDaModuleHelper.StuWenDaCallback() {
            @Override
            public void addNote(String screenShoot, String strokes, String dateTime) {
                // screenW holds the screen height and screenH the width. addNewNote therefore
                // receives the width first and the height second, e.g. on a 1920x1200 landscape
                // screen it gets 1920 then 1200.
                int screenW = XHScreenUtil.getScreenHeight();
                int screenH = XHScreenUtil.getScreenWidth();

                // Logs the screenshot string's length and the full strokes string.
                HLog.d("StuWendaModuleManager", "截图到笔记本: strokes: " + screenShoot.length() + " imagePath: " + strokes
                        + " screenHeight :  " + screenW + " screenWidth: " + screenH);
                // The two zeros are fixed values passed for every note saved this way.
                NoteManager.getInstance().addNewNote(screenShoot,
                        strokes, screenH, screenW, 0, 0, dateTime);
            }

            @Override
            public boolean canAddNewNote() {
                return NoteManager.getInstance().canAddNewNote();
            }
        });
    }
}
