package com.xh.audioanswer.tea;

/**
 * 维护音答相关请求接口地址
 */
public interface IAudioAnswerUrl {
    /**
     * 音答业务根地址
     */
    String AUDIO_V3 = "/api/v3";
    /**
     * 老师开启音答
     */
    String TEACHER_POST_OPEN_AUDIO_ANSWER = AUDIO_V3 + "/teachers/%d/classrooms/%s/desktops/%s/voice_answer";
    /**
     * 老师停止音答
     */
    String TEACHER_PUT_ABORT_AUDIO_ANSWER = AUDIO_V3 + "/teachers/%d/classrooms/%s/desktops/%s/voice_answers/%s";
    /**
     * 老师关闭音答
     */
    String TEACHER_DELETE_CLOSE_AUDIO_ANSWER = AUDIO_V3 + "/teachers/%d/classrooms/%s/desktops/%s/voice_answers/%s";
    /**
     * 老师获取音答列表中学生的回答次数
     */
    String TEACHER_POST_STUDENT_AUDIO_ANSWER_COUNT = AUDIO_V3 + "/teachers/%d/classrooms/%s/desktops/%s/voice_answers/%s/student_answer_times";
    /**
     * 老师获取音答学生回答列表
     */
    String TEACHER_POST_STUDENT_AUDIO_ANSWER_LIST = AUDIO_V3 + "/teachers/%d/classrooms/%s/desktops/%s/voice_answers/%s/student_answers";

}
