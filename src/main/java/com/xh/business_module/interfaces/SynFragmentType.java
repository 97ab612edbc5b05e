/*
 * Lists the int codes for the display styles of a synchronized task, from answer-choice and input
 * styles to PPT, PDF, blackboard, sign, cloud-bean and AI task views.
 */
package com.xh.business_module.interfaces;

public interface SynFragmentType {
    //普通做答题样式
    int SYN_TYPE_ABCD_TOTAL = 2;
    //AB做题样式
    int SYN_TYPE_ABCD_SIMPLE = 4;
    //输入框样式
    int SYN_TYPE_INPUT_RESULT = 5;
    int SYN_TYPE_INPUT_SIMPLE = 6;
    //图片样式
    int SYN_TYPE_TEA_IMAGE = 7;
    //涂鸦样式
    int SYN_TYPE_SCRAWL =8;
    //手写样式
    int SYN_TYPE_HANDWRITING_SIMPLE = 9;
    int SYN_TYPE_KEYBOARD_SIMPLE = 10;
    int SYN_TYPE_PLAY= 11;
    int SYN_TYPE_PPT= 12;
    int SYN_TYPE_PDF= 13;
    int SYN_TYPE_RECORD_SOUND= 14;
    int SYN_TYPE_BLACKBOARD=15;
    int SYN_TYPE_SIGN=16;
    /**
     * The codes jump from 16 to 20 here. Each value in this interface is distinct, so any of them
     * can serve as a switch case label.
     */
    int SYN_TYPE_CLOUD=20; //云豆显示
    int SYN_TYPE_LARGE_IMAGE=21; //大图显示

    int SYN_TYPE_AI_TASK=22; //AI任务
}
