/*
 * Sorts integer task types into a material group, a question group or neither, and offers yes/no
 * checks built on that sorting.
 */
package com.xh.business_module.desktophelper;

public class DeskTopTaskHelper {
    public static final String TAG = "DeskTopTaskHelper";

    private enum TaskSort{
        MATERIAL,
        SUBJECT,
        DEFAULT
    }


    /**
     * 根据类型来分类
     */
    private static TaskSort sortTask(int taskType){

        // For example type 7 falls in the question group and type 1 in neither, so
        // isPrepareTool(7) is true and isPrepareTool(1) is false.
        switch (taskType){
            /**
             * 资料类
             */
            case 2:
            case 3:
            case 4:
            case 8:
            case 10:
            case 11:
            case 14:
            case 18:
            case 19:
            case 21:
            case 24:
            case 27:
            case 28:
            case 30:
                return TaskSort.MATERIAL;

            /**
             * 题目类
             */
            case 5:
            case 6:
            case 7:
            case 12:
            case 23:
            case 29:
                return TaskSort.SUBJECT;
            // Any number not listed above, including 0 and negatives, lands here.
            default:
                return TaskSort.DEFAULT;
        }

    }

    /**
     * 是否为资料类
     */
    public static boolean isMaterial(int taskType){
        return sortTask(taskType) == TaskSort.MATERIAL;
    }

    /**
     * 是否为题目类
     */
    public static boolean isSubject(int taskType){
        return sortTask(taskType) == TaskSort.SUBJECT;
    }

    /**
     * 是否为备课工具
     */
    public static boolean isPrepareTool(int taskType){
        // True for any type in either listed group; the two groups share no numbers.
        return isMaterial(taskType) || isSubject(taskType);
    }

}
