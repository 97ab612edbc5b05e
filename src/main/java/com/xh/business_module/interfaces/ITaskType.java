package com.xh.business_module.interfaces;

/**
 * Task type codes are plain ints, so any two equal values could not be told apart; new codes need
 * a value unused here.
 */
public interface ITaskType {
    int WORD_TYPE = 1;  //文档
    int IMAGE_TYPE = 2;  //图片
    int WHITEBOARD_TYPE = 3;  //白板
    int AUDIO_TYPE = 4; //音频
    int ABCD_TYPE = 5;  //选择题
    int INPUT_TYPE = 6; //填空题
    int BRIEF_ANSWER_TYPE = 7;  //简答题
    int PPT_TYPE = 8; //ppt
    int HANDUP_TYPE = 9;//上台
    int XH_VIDEO_TYPE = 10;//视频
    int DOC_TYPE = 11; //doc
    int SCRAWL_TYPE = 12;  //简单涂鸦
    int SIGN_TYPE = 13; //签名
    int PDF_TYPE = 14;
    int CLASS_RECORD_TYPE = 15;  //课堂记录
    int QUESTION_ANSWER_TYPE = 16;  //答疑
    int RECOURSE_TYPE = 17; //辅导材料
    int CLOUD_BEAN_TYPE = 18; //云豆任务类型
    int CLOUD_BEAN_REVIEW = 19; //云豆回顾类型
    int END_UP_TIP = 20; //下课提示
    int BLACKBOARD_TYPE = 21; //打开黑板模式
    int CLASS_EVALUATION_TYPE = 22; //学生点评
    int ASK_TYPE = 23;  //点名答疑
    int COMMON_VIDEO_TYPE = 24;  //普通视频
    int COPY_TYPE = 25;   //同屏功能
    int EYE_TYPE = 26; //护眼任务
    int LARGE_IMAGE_TYPE = 27;  //大图展示
    int DOCUMENT_HOMEWORK = 28;  //文档作业
    int ZIZHI_WORKER = 29;  //资治作业
    int AI_ASSISTANT_TYPE = 30;   //AI助教 视频点播
    int YUN_ZUO_YE_TYPE = 31;     //云作业

    /**
     * Negative values mark virtual entries kept apart from the positive task numbering.
     */
    int VIRTUAL_SIGN_IN_TYPE = -1; //上课打卡
    int VIRTUAL_SIGN_OUT_TYPE = -2; //下课打卡
    int ASIDE_MATERIAL_TYPE = -3; //配套资料


    /**
     * AI工具类型
     */
    int AI_TOOL_TYPE = 4001;

    int XH_RECORD = 100;  //自定义的，标识录屏的

    /**
     * The values 100, 1000, 3001 and 4001 sit outside the 1–31 run.
     */
    int TOOLS_TYPE = 3001; //工具类型

    /**
     * 学生课堂反馈通知
     */
    int STU_COURSE_FEEDBACK_TYPE = 1000;
}
