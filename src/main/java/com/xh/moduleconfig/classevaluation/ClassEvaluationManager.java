/*
 * Offers one shared instance whose evaluation entry points, task-ID getter and clear method have
 * empty bodies, so any call, with any intent, does nothing.
 */
package com.xh.moduleconfig.classevaluation;

import android.content.Intent;

/**
 * 课后评价控制层，当前各入口均为空实现
 */
public class ClassEvaluationManager {

    public static ClassEvaluationManager getInstance() {
        return ClassEvaluationManager.ClassRecordManagerHolder.INSTANCE;
    }

    /**
     * The JVM initializes this holder once, on the first getInstance call, so the instance is
     * created lazily without explicit locking.
     */
    private static class ClassRecordManagerHolder {
        private static ClassEvaluationManager INSTANCE = new ClassEvaluationManager();
    }

    /**
     * 进入学生端课程测评
     *
     * @param intent
     */
    public void enterStuClassEvaluation(Intent intent){
    }

    /**
     *  课后测试的入口
     * @param intent
     */
    public void enterStuClassEvaluationAfterClass(Intent intent){

    }
    /**
     * 进入老师端课程测评
     * @param intent
     */
    public void enterTeaClassEvaluation(Intent intent){

    }
    // 获取测评任务ID
    public void getEvaluationTaskId(){

    }

    public void clear(){

    }


}
