/*
 * Tells callers which recording-module activity to use on the teacher and student sides, either as
 * a class or as a simple name string. The student choice depends on RoleJudgmentHelper: a simple
 * app that is not in assistant mode gets the simple activity, and every other case gets the
 * standard student one. The teacher side is fixed.
 */
package com.xh.moduleconfig.recordsound;

import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.record_sound.ui.impl.simple.SimpleRecordSoundActivity;
import com.xh.record_sound.ui.impl.stu.StuRecordSoundActivity;
import com.xh.record_sound.ui.impl.tea.TeaRecordSoundActivity;

/**
 * <p>录音module相关<p/>
 */
public class RecordSoundManager  {

    /**
     * 使用内部类实现单例模式。优势：1.实现简单；2.线程安全；3.内部类延迟加载，效率高
     * @return 单例实例
     */
    public static RecordSoundManager getInstance(){
        return RecordSoundManager.RecordSoundManagerHolder.INSTANCE;
    }

    public static class RecordSoundManagerHolder {
        private static RecordSoundManager INSTANCE = new RecordSoundManager();
    }

    /**
     * 获取教辅模式下录音module，学生模块的Activity名字
     * @return 学生模块的Activity名字
     */
    public String getStuRecordSoundActivityName() {
        // Must use the same condition as getStuRecordSoundActivity so the returned name matches
        // the returned class. For example, isSimpleApp true with isAssistant true falls to the
        // else branch and gives "StuRecordSoundActivity".
        if (RoleJudgmentHelper.getInstance().isSimpleApp() && !RoleJudgmentHelper.getInstance().isAssistant()) {
            return "SimpleRecordSoundActivity";
        } else {
            return "StuRecordSoundActivity";
        }
    }

    /**
     * 获取教师模块的Activity类
     * @return 教师模块的Activity
     */
    public Class getTeaRecordSoundActivity() {
        return TeaRecordSoundActivity.class;
    }

    /**
     * 获取教辅模式下录音module，学生模块的Activity类
     * @return 学生模块的Activity
     */
    public Class getStuRecordSoundActivity() {
        if (RoleJudgmentHelper.getInstance().isSimpleApp() && !RoleJudgmentHelper.getInstance().isAssistant()) {
            return SimpleRecordSoundActivity.class;
        }else {
            return StuRecordSoundActivity.class;
        }
    }

    /**
     * 获取教师模块的Activity名字
     * @return 教师模块的Activity名字
     */
    public String getTeaRecordSoundActivityName() {
        return "TeaRecordSoundActivity";
    }
}
