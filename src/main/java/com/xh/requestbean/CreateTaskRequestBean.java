package com.xh.requestbean;

/**
 * Body of the request that creates a task: the task as JSON and its type.
 */
public class CreateTaskRequestBean {
    private String content;
    private int type;

    /**
     * Both values are fixed here because there are no setters.
     */
    public CreateTaskRequestBean(String content, int type) {
        this.content = content;
        this.type = type;
    }
}
