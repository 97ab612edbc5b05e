/*
 * Path templates for the student's start-answer and submit-answer POST calls; the %d slots take
 * numeric ids and the %s slots take string ids.
 */
package com.xh.audioanswer.stu;

/**
 * 课上接口
 */
public interface IAudioAnswerUrl {

    String AUDIO_V3 = "/api/v3";

    /**
     * 开始回答
     */
    String STUDENT_POST_START_ANSWER =
            AUDIO_V3 + "/teachers/%d/classrooms/%s/desktops/%s/voice_answers/%s/students/%d/answer/start";

    /**
     * 提交回答
     */
    String STUDENT_POST_SUBMIT_ANSWER =
            AUDIO_V3 + "/teachers/%d/classrooms/%s/desktops/%s/voice_answers/%s/students/%d/answer";
}
