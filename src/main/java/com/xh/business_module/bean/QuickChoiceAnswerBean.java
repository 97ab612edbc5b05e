package com.xh.business_module.bean;

import java.util.List;
import java.util.Map;

/**
 * Answer key of a quick choice that comes with its material (quickChoiceInfo): question number to
 * the right options of that question.
 */
public class QuickChoiceAnswerBean {
    /**
     * Keyed by question number; a question with several right options lists all of them.
     */
    private Map<Integer, List<String>> answers;

    public Map<Integer, List<String>> getAnswers() {
        return answers;
    }
}
