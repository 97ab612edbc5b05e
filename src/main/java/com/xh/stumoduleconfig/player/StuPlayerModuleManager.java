/*
 * Sets up the student side of a synchronous class played through the sync player. initSyn handles
 * course types 11 and 14. For both it starts quick writing, the student list listener, explain,
 * barrage and hands-up sync, and marks leave messages as in-sync. Only type 11 also forwards the
 * sync player's question-answer events to WendaStuManager and starts the question-answer module.
 * Hand-raise requests from the sync player and from the sound player helper are routed to
 * StuHandsUpManager. exitSyn detaches the question-answer forwarding, turns the leave-message sync
 * flag back off, removes the barrage and clears explain.
 */
package com.xh.stumoduleconfig.player;

import android.graphics.Bitmap;

import com.xh.business_module.leave.BarrageManager;
import com.xh.explain.stu.manager.ExplainStuManager;
import com.xh.handsup.stu.StuHandsUpManager;
import com.xh.leaveingmsg.stu.manager.StuSendLeavingMsgManager;
import com.xh.quickhandwrite.stu.manger.QuickWriteStuManger;
import com.xh.record_sound.manager.StuSoundPlayerHelper;
import com.xh.studentlist.manager.StudentListStuManager;
import com.xh.stumoduleconfig.wenda.StuWendaModuleManager;
import com.xh.stusynplayer.stu.manager.SynstuplayerHandupManager;
import com.xh.stusynplayer.stu.manager.SynstuplayerWendaManager;
import com.xh.wenda.stu.manager.WendaStuManager;

public class StuPlayerModuleManager {

    /**
     * The holder class is loaded only on the first call, so INSTANCE is built lazily, and the
     * JVM's class initialisation makes that thread-safe without a lock.
     */
    public static StuPlayerModuleManager getInstance() {
        return TeaPlayerStatusHelperHolder.INSTANCE;
    }

    private static class TeaPlayerStatusHelperHolder {
        private static StuPlayerModuleManager INSTANCE = new StuPlayerModuleManager();
    }

    public void init() {

    }

    public void clear() {

    }

    /**
     * Case trace: 11 runs every step, including managerSynStuplayer and the question-answer init.
     * 14 runs every step except those two. Any other value does nothing.
     */
    public void initSyn(int roomId, int classId, int modleType, String teaId) {
        switch (modleType) {
            case 14:
            case 11:
                QuickWriteStuManger.getInstance().init(roomId, classId);
                StudentListStuManager.getInstance().initListener();
                ExplainStuManager.getInstance().init(roomId, classId);
                // Set true here and set false in exitSyn, so the two calls must stay paired.
                StuSendLeavingMsgManager.getInstance().setLeaveSynState(true);
                BarrageManager.getInstance().init();
                StuHandsUpManager.getInstance().synInit();
                if (modleType != 14) {
                    managerSynStuplayer();
                    StuWendaModuleManager.getInstance().init(roomId, classId);
                }
                // Hand raises coming from the sync player are passed through with their question
                // id and type unchanged.
                SynstuplayerHandupManager.getInstance().setiSynstuplayerHandupManagerInterface(new SynstuplayerHandupManager.ISynstuplayerHandupManagerInterface() {
                    @Override
                    public void sendStuHandsUpToTea(String questionId, int type) {
                        StuHandsUpManager.getInstance().sendStuHandsUpToTea(questionId, type);
                    }
                });
                // Passes the field listener, which sends sound-player hand raises to the teacher
                // the same way.
                StuSoundPlayerHelper.getInstance().setHandsUpListener(mHandsUpListener);
                break;

        }
    }

    public void exitSyn() {
        // Setting the interface to null detaches what managerSynStuplayer installed; for type 14
        // nothing was installed, and this still leaves it null.
        SynstuplayerWendaManager.getInstance().setiSynstuplayerWendaManagerInterface(null);
        StuSendLeavingMsgManager.getInstance().setLeaveSynState(false);
        BarrageManager.getInstance().remove();
        ExplainStuManager.getInstance().clear();
    }

    /**
     * 将同步播放器的问答回调转发给 WendaStuManager
     */
    private void managerSynStuplayer() {
        // Each of the four callback methods forwards its call directly to WendaStuManager, so
        // screenshots and handwriting show/hide from the sync player reach the question-answer
        // module.
        SynstuplayerWendaManager.getInstance().setiSynstuplayerWendaManagerInterface(new SynstuplayerWendaManager.ISynstuplayerWendaManagerInterface() {

            @Override
            public void screenShot(Bitmap bitmap) {
                WendaStuManager.getInstance().screenShot(bitmap);

            }

            @Override
            public void stuShowHandWriting() {
                WendaStuManager.getInstance().stuShowHandWriting();

            }

            @Override
            public void stuHideHandWriting() {
                WendaStuManager.getInstance().stuHideHandWriting();

            }

            @Override
            public void stuGetScreenshootNum() {
                WendaStuManager.getInstance().stuGetScreenshootNum();
            }
        });
    }

    private StuSoundPlayerHelper.HandsUpListener mHandsUpListener = new StuSoundPlayerHelper.HandsUpListener() {
        @Override
        public void sendStuHandsUpToTea(String questionId, int type) {
            StuHandsUpManager.getInstance().sendStuHandsUpToTea(questionId, type);
        }
    };
}
