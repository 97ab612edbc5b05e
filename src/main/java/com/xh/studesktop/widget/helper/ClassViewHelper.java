/*
 * Holds one shared class-state value for the whole process and answers yes/no questions about it.
 * Writers call setOpOcState or resetState, and readers call the predicates, each of which is a
 * plain equality check.
 */
package com.xh.studesktop.widget.helper;

/**
 * 学生桌面上下课视图（自主上课 AutoClassView、正式一对一 UpClassView）的当前状态，
 * 桌面与任务列表据此判断能否进入任务
 */
public class ClassViewHelper {

    public enum OpOcState {
        DEFAULT_CLASS, //默认状态
        UP_CLASS, //上课中
        CONTINUE_CLASS, //可继续上课
        UN_CLASS, //上课机会或可用时长用完，不能上课
        COMPLETE_CLASS, //课业完成
        UN_COMPLETE_CLASS //课业未完成
    }

    /**
     * Volatile, so a state written on one thread is seen by the next read on another.
     * DEFAULT_CLASS and null both make all five predicates false.
     */
    private static volatile OpOcState opOcState = OpOcState.DEFAULT_CLASS;

    private ClassViewHelper() {
    }

    public static void setOpOcState(OpOcState state) {
        opOcState = state;
    }

    public static void resetState() {
        opOcState = OpOcState.DEFAULT_CLASS;
    }

    public static boolean upClass() {
        return opOcState == OpOcState.UP_CLASS;
    }

    public static boolean continueClass() {
        return opOcState == OpOcState.CONTINUE_CLASS;
    }

    public static boolean unClass() {
        return opOcState == OpOcState.UN_CLASS;
    }

    public static boolean complete() {
        return opOcState == OpOcState.COMPLETE_CLASS;
    }

    public static boolean unComplete() {
        return opOcState == OpOcState.UN_COMPLETE_CLASS;
    }
}
