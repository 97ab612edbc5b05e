/*
 * Connects the quick-write, tutor hands-up and student-list modules to the explain feature by
 * registering a callback interface on each module. Each interface forwards to the teacher or
 * student explain manager. After that, one of those two managers is initialized for the screen
 * size. The PDF, PPT and sync steps have empty bodies. Calling managerExplain again re-registers
 * the callbacks and repeats the initialization.
 */
package com.xh.moduleconfig.explain;

import com.xh.business_module.arouter.OnTutorTeaExplainListener;
import com.xh.business_module.interaction.InteractionEventManager;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.explain.stu.manager.ExplainStuManager;
import com.xh.explain.tea.manager.ExplainTeaManager;
import com.xh.handsup.tea.manager.TutorHandsupExplainManager;
import com.xh.quickhandwrite.tea.manager.QuickWriteExplainManager;
import com.xh.studentlist.manager.StudentListTeaExplainManager;
import com.xh.xhcore.common.util.XHScreenUtil;

public class ExplainModuleManager {

    private static ExplainModuleManager instance;

    private ExplainModuleManager() {

    }

    /**
     * Double-checked creation: the lock is taken only while the instance is still null.
     */
    public static ExplainModuleManager getInstance() {
        if (instance == null) {
            synchronized (ExplainModuleManager.class) {
                if (instance == null)
                    instance = new ExplainModuleManager();
            }
        }
        return instance;
    }


    public void managerExplain() {
        //1. PDF
        managerPdf();
        //2. ppt
        managerPpt();
        //3. syn
        managerSyn();
        //4. 快速书写
        managerQuickWrite();
        //5. 辅导老师举手
        managerTutorHandsup();

        //6. 学生列表
        managerStudentListTea();

        // Only a teacher client that is neither the simple app nor an assistant gets the teacher
        // manager; every other combination, including an assistant on the teacher client,
        // initializes the student manager.
        if (RoleJudgmentHelper.getInstance().isTeacherClient() && !RoleJudgmentHelper.getInstance().isSimpleApp() && !RoleJudgmentHelper.getInstance().isAssistant()) {
            // Passes an empty string and 0 alongside the screen width and the real height from
            // SimpleCommonUtils.
            ExplainTeaManager.getInstance ().init("", XHScreenUtil.getScreenWidth(), SimpleCommonUtils.getRealHeight(), 0);
        } else {
            ExplainStuManager.getInstance ().init (XHScreenUtil.getScreenWidth(), SimpleCommonUtils.getRealHeight());
        }

    }

    private void managerPdf() {
    }

    private void managerPpt() {
    }

    private void managerSyn() {
    }

    /**
     * Registers the quick-write bridge: teacher actions go to ExplainTeaManager, while clearing
     * strokes on the student side and reading explain strokes go to ExplainStuManager.
     */
    private void managerQuickWrite() {
        //快速书写
        QuickWriteExplainManager.getInstance().setiQuickWriteExplainManagerInterface(new QuickWriteExplainManager.IQuickWriteExplainManagerInterface() {
            @Override
            public void teaRecoveryStuExplain(boolean... tip) {
                // The tip varargs array is passed through unchanged, so zero, one or several flags
                // reach the teacher manager as given.
                ExplainTeaManager.getInstance().recoveryStuExplain(tip);
            }

            @Override
            public void teaCloseExplain(boolean... tip) {
                ExplainTeaManager.getInstance().closeExplain(tip);
            }

            @Override
            public void teaOpenExplain(boolean... tip) {
                ExplainTeaManager.getInstance().openExplain(tip);
            }

            @Override
            public void changedStuExplain(int stuId, String stuName0) {
                ExplainTeaManager.getInstance().changedStuExplain(stuId, stuName0);
            }

            @Override
            public void clearTeaExplainStrokes() {
                ExplainTeaManager.getInstance().clearTeaStrokes();
            }

            @Override
            public void addTeaExplainListener(OnTutorTeaExplainListener onTutorTeaExplainListener) {
                ExplainTeaManager.getInstance().addTeaExplainListener(onTutorTeaExplainListener);
            }

            @Override
            public void teaClear() {
                // teaClear closes the explain with a single true flag instead of forwarding caller
                // flags.
                ExplainTeaManager.getInstance ().closeExplain (true);
            }

            @Override
            public void stuClearAllStrokes() {
                // On the student side, clears the teacher's strokes through ExplainStuManager.
                ExplainStuManager.getInstance().clearTeaStrokes();
            }

            @Override
            public void switchColor(boolean isSecondTime) {
                ExplainTeaManager.getInstance().quickWriteSwitchColor(isSecondTime);
            }

            @Override
            public String getExplainStrokes() {
                return ExplainStuManager.getInstance().getExplainStrokes();
            }

            @Override
            public boolean needToStuSaveStrokes() {
                return ExplainTeaManager.getInstance().needToStuSaveStrokes();
            }
        });

    }

    private void managerTutorHandsup() {
        // Registers the tutor hands-up bridge; closing here uses closeHandsUpExplain instead of
        // the general closeExplain used by quick-write.
        TutorHandsupExplainManager.getInstance().setiTutorHandsupExplainManagerInterface(new TutorHandsupExplainManager.ITutorHandsupExplainManagerInterface() {
            @Override
            public void teaCloseExplain(boolean... tip) {
                ExplainTeaManager.getInstance().closeHandsUpExplain(tip);
            }

            @Override
            public void addTeaExplainListener(OnTutorTeaExplainListener onTutorTeaExplainListener) {
                ExplainTeaManager.getInstance().addTeaExplainListener(onTutorTeaExplainListener);
            }

            @Override
            public void teaStartConversation(int stuId, String stuName) {
                ExplainTeaManager.getInstance().startConversation(stuId, stuName);
                // Logs under the InteractionEventManager tag, then reports the start with event
                // code 6 and the student id, after the teacher manager has started the
                // conversation.
                HLog.d("InteractionEventManager", "managerTutorHandsup 互动举手通话开始 stuId： " + stuId + " stuName: " + stuName);
                InteractionEventManager.getInstance().eventStartNet(6, stuId);
            }

            @Override
            public void teaClear() {
                ExplainTeaManager.getInstance().closeHandsUpExplain (true);
            }

        });
    }

    private void managerStudentListTea() {
        // Registers the student-list bridge, whose hang-up goes to hangUpExplain.
        StudentListTeaExplainManager.getInstance().setiStudentListTeaExplainManagerInterface(new StudentListTeaExplainManager.IStudentListTeaExplainManagerInterface() {
            @Override
            public void teaHangUpExplain() {
                ExplainTeaManager.getInstance().hangUpExplain();
            }

            @Override
            public void addTeaExplainListener(OnTutorTeaExplainListener onTutorTeaExplainListener) {
                ExplainTeaManager.getInstance().addTeaExplainListener(onTutorTeaExplainListener);
            }

            @Override
            public void teaStartConversation(int stuId, String stuName) {
                ExplainTeaManager.getInstance().startConversation(stuId, stuName);
                // Reports the start with code 5; teaClear below ends code 5, so start and end are
                // paired on this path, while the hands-up teaClear sends no end event.
                InteractionEventManager.getInstance().eventStartNet(5, stuId);
            }

            @Override
            public void teaClear() {
                ExplainTeaManager.getInstance ().closeExplain (true);
                InteractionEventManager.getInstance().eventEndNet(5);
            }

        });
    }

    /**
     * 学生端 清除讲解
     */
    public void stuClearAll() {
        // Only the student manager is cleared; the teacher manager is untouched.
        ExplainStuManager.getInstance ().clearAll();
    }

}
