/*
 * Callback contract with one method, onSelected, that receives a TeaStudentTopicAnswerInfo.
 */
package com.xh.choice.tea.interfaces;

import com.xh.tea.choice.bean.TeaStudentTopicAnswerInfo;

public interface TopicSelectedListener {
    void onSelected(TeaStudentTopicAnswerInfo bean);
}
