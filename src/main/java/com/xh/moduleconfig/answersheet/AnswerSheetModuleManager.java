/*
 * Routes answer-card calls from the host to two sides. Student work goes to a StudentAnswerManager
 * kept in managerHashMap, while teacher work goes to the TeaAnswerCardManager and
 * TeaAnswerCardModuleManager singletons. initManager must run for a key before the student methods
 * do anything, because each of them returns without effect, or returns null, when findManager has
 * no entry. destroy removes an entry only for the context hash it last recorded.
 * initHandWritingObserver sends handwriting view binding to PdfModuleManager.
 */
package com.xh.moduleconfig.answersheet;

import android.view.ViewGroup;

import com.xh.answersheet.common.utils.AnswerSheetViewCacheUtils;
import com.xh.answersheet.student.manager.AnswerSheetBridgeManager;
import com.xh.answersheet.student.manager.StudentAnswerManager;
import com.xh.answersheet.teacher.TeaAnswerCardManager;
import com.xh.moduleconfig.pdf.PdfModuleManager;
import com.xh.stu.answer.StudentAnswerHelper;
import com.xh.stu.answer.upload.OnAllTaskSuccess;
import com.xh.stu.answer.upload.OnReadySaveListener;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.pelnotor.xh_handwriting.HandWritingView;

import java.util.HashMap;

/**
 * 答案卡模块管理类
 */
public class AnswerSheetModuleManager {

    public static AnswerSheetModuleManager getInstance() {
        return AnswerSheetModuleManagerHolder.INSTANCE;
    }

    /**
     * key=taskId
     */
    private HashMap<String, StudentAnswerManager> managerHashMap = new HashMap<>();

    /**
     * Stores a manager under appAuth. If one already exists, only its context hash is replaced, so
     * instanceType and taskId from a later call are ignored and the existing answer state is kept.
     * Example: initManager("a",1,"t",100) then initManager("a",2,"u",200) leaves one manager built
     * with type 1 and task "t" but holding hash 200.
     */
    public void initManager(String appAuth, int instanceType, String taskId, int contextHash) {
        LogUtils.e("cb", "初始化初始化了！");
        if (managerHashMap.get(appAuth) != null) {
            managerHashMap.get(appAuth).setContextHash(contextHash);
        } else {
            managerHashMap.put(appAuth, new StudentAnswerManager(instanceType, taskId, contextHash));
        }
    }

    /**
     * 初始化实例相关配置
     */
    public void initHandWritingObserver() {
        // Registers an observer on the bridge that passes each bind or unbind of a HandWritingView
        // straight to PdfModuleManager.
        AnswerSheetBridgeManager.getInstance().setAnswerSheetObserver(new AnswerSheetBridgeManager.IAnswerSheetObserver() {
            @Override
            public void onBindHandWritingToolView(HandWritingView mHandWritingView) {
                PdfModuleManager.getInstance().onBindHandWritingToolView(mHandWritingView);
            }

            @Override
            public void onUnBindHandWritingToolView(HandWritingView mHandWritingView) {
                PdfModuleManager.getInstance().onUnBindHandWritingToolView(mHandWritingView);
            }
        });
    }

    /**
     * 初始化教师端工具模块
     */
    public void init() {
        // init and clear delegate to TeaAnswerCardModuleManager, which registers and later removes
        // its answer-card state listener.
        TeaAnswerCardModuleManager.getInstance().init();
    }

    public void clear() {
        TeaAnswerCardModuleManager.getInstance().clear();
    }

    /**
     * The student operations share one pattern: they look up the given string and do nothing when
     * no manager was stored under it. A string that differs from the appAuth passed to initManager
     * therefore makes the call a no-op.
     */
    public void getAnswerCardDetail(ViewGroup rootView, String taskId) {
        StudentAnswerManager manager = findManager(taskId);
        if (manager != null) {
            manager.getAnswerCardDetail(rootView, taskId);
        }
    }

    public void showStuAnswerPreLayout(ViewGroup rootView, String taskId) {

        StudentAnswerManager manager = findManager(taskId);
        if (manager != null) {
            manager.showStuAnswerPreLayout(rootView);
        }
    }

    /**
     * 展示学生单个答题卡。
     *
     * @param classId   班级id
     * @param userId    学生id
     * @param isOnLine  是不是在线作业
     * @param isAgainEd 是不是重做了
     */
    public void showStuAnswerCard(int classId, int userId, boolean isOnLine, boolean isAgainEd) {
        // Teacher-side calls go straight to the TeaAnswerCardManager singleton and need no entry
        // from initManager.
        TeaAnswerCardManager.getInstance().stuShowScore(classId, userId, isOnLine, isAgainEd);
    }

    /**
     * 关闭答题卡弹窗
     */
    public void closeAnswerSheet() {
        TeaAnswerCardManager.getInstance().closeAnswerSheet();
    }

    public void stuAnswerCardStateChange() {
        TeaAnswerCardManager.getInstance().stuRefreshScore();
    }

    /**
     * 获取作业对应的作业状态
     */
    public void getAnswerCardState(String taskId) {
        TeaAnswerCardManager.getInstance().requestStateByTask(taskId);
    }

    /**
     * 保存作业的答案
     */
    public void saveCardAnswer(String taskId) {
        StudentAnswerManager manager = findManager(taskId);
        if (manager != null) {
            manager.onSaveAnswer(taskId);
        }
    }

    /**
     * 清空缓存
     */
    public void clearCache() {
        AnswerSheetViewCacheUtils.getInstance().clear();
    }


    /**
     * Activity销毁
     *
     * @param appAuth     用于得到对应管理类
     * @param contextHash 与管理类记录的contextHash一致时才执行清理
     */
    public void destroy(String appAuth, int contextHash) {
        // The hash check keeps an older Activity's destroy from tearing down a manager that a
        // newer Activity re-initialized. Example: init with hash 100, re-init with 200, then
        // destroy(key, 100) leaves it in place, while destroy(key, 200) destroys it and removes
        // the entry.
        StudentAnswerManager manager = findManager(appAuth);
        if (manager != null) {
            LogUtils.d("cb", "答题卡context哈希: " + manager.getContextHash() + " " + contextHash);
            if (contextHash == manager.getContextHash()) {
                manager.destroy();
                managerHashMap.remove(appAuth);
            }
        }
    }

    /**
     * Returns null for an unknown key rather than throwing; every caller here relies on that to
     * skip its work.
     */
    private StudentAnswerManager findManager(String appAuth) {
        if (managerHashMap == null) {
            return null;
        }
        return managerHashMap.containsKey(appAuth) ? managerHashMap.get(appAuth) : null;
    }

    /**
     * 是否初始化
     */
    public boolean isInit(String appAuth) {
        return findManager(appAuth) != null;
    }

    /**
     * 得到学生答案卡帮助类，用于获取答案卡答案
     */
    public StudentAnswerHelper getStuAnswerHelper(String appAuth) {
        // Returns null when no manager exists, so callers must check before reading answers
        // through the helper.
        StudentAnswerManager manager = findManager(appAuth);
        if (manager != null) {
            return manager.getStudentAnswerHelper();
        }
        return null;
    }

    /**
     * 清空答题缓存本地内存
     */
    public void clearStuAnswerCache(String contextHash) {
        // The same string serves as the map key and as the argument to removeAnswer; the manager
        // itself stays in the map.
        StudentAnswerManager manager = findManager(contextHash);
        if (manager != null) {
            manager.removeAnswer(contextHash);
        }
    }

    public void submitAnswerSuccess(String fromId, String taskId, ViewGroup rootView) {
        StudentAnswerManager manager = findManager(taskId);
        if (manager != null) {
            manager.submitAnswerSuccess(fromId, taskId, rootView);
        }
    }

    public void startUp(String taskId, OnAllTaskSuccess onAllTaskSuccess) {
        StudentAnswerManager manager = findManager(taskId);
        if (manager != null) {
            manager.startUp(onAllTaskSuccess);
        }
    }

    public void readyUp(String taskId, OnReadySaveListener onReadySaveListener) {
        StudentAnswerManager manager = findManager(taskId);
        if (manager != null) {
            manager.readyUp(onReadySaveListener);
        }
    }


    /**
     * 静态内部类单例
     */
    private static class AnswerSheetModuleManagerHolder {
        /**
         * Built when the holder class is first loaded, which the JVM does once, on the first
         * getInstance call, even when calls are concurrent.
         */
        private static AnswerSheetModuleManager INSTANCE = new AnswerSheetModuleManager();
    }

}
