/*
 * Process-wide holder for one explain implementation. One component registers it with the setter
 * and others fetch it with the getter to clear strokes, open or close explanations, switch colours
 * and read stroke data. The manager itself runs no explain logic and forwards nothing, so all
 * behaviour lies in whatever implementation is currently registered. Until one is registered, the
 * getter returns null.
 */
package com.xh.quickhandwrite.tea.manager;

import com.xh.business_module.arouter.OnTutorTeaExplainListener;

public class QuickWriteExplainManager {

    private static QuickWriteExplainManager instance;

    private QuickWriteExplainManager() {
    }

    /**
     * Double-checked creation under the class lock; the first call builds the instance and later
     * calls return the same object.
     */
    public static QuickWriteExplainManager getInstance() {
        if (instance == null) {
            synchronized (QuickWriteExplainManager.class) {
                if (instance == null) {
                    instance = new QuickWriteExplainManager();
                }
            }
        }
        return instance;
    }


    /**
     * 讲题管理器
     */
    private IQuickWriteExplainManagerInterface iQuickWriteExplainManagerInterface;

    /**
     * Returns null until setiQuickWriteExplainManagerInterface has been called, or after it is
     * called with null, so callers must check before use.
     */
    public IQuickWriteExplainManagerInterface getiQuickWriteExplainManagerInterface() {
        return iQuickWriteExplainManagerInterface;
    }

    /**
     * Replaces any previously registered implementation; there is only ever one, and null clears
     * it.
     */
    public void setiQuickWriteExplainManagerInterface(IQuickWriteExplainManagerInterface iQuickWriteExplainManagerInterface) {
        this.iQuickWriteExplainManagerInterface = iQuickWriteExplainManagerInterface;
    }

    /**
     * 讲题管理器
     */
    public interface IQuickWriteExplainManagerInterface {


        /**
         * 清除学生的全部笔迹
         */
        void stuClearAllStrokes();

        /**
         * 教师端清除讲解数据
         */
        void teaClear();

        /**
         * 老师开始讲解
         */
        void teaOpenExplain(boolean... loseId);

        /**
         * 恢复学生讲解
         */
        void teaRecoveryStuExplain(boolean... noTeaa);

        /**
         * 老师停止讲解
         */
        void teaCloseExplain(boolean... noTeaa);

        /**
         * 获取讲解的笔迹数据
         */
        String getExplainStrokes();

        /**
         * 清除讲解笔迹
         */
        void clearTeaExplainStrokes();

        /**
         * 切换颜色
         */
        void switchColor(boolean colorChange);

        /**
         * 添加老师讲解监听
         */
        void addTeaExplainListener(OnTutorTeaExplainListener onTutorTeaExplainListener);

        /**
         * 修改学生讲解
         */
        void changedStuExplain(int stuId, String strokes);

        /**
         * 是否需要学生保存笔迹数据
         */
        boolean needToStuSaveStrokes();
    }
}
