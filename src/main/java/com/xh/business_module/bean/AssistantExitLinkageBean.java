/*
 * Holds the classroom id and class name of a class that left the assistant linkage, filled through
 * its setters and printed by toString for logs.
 */
package com.xh.business_module.bean;

/**
 * Socket data telling that a class left the assistant linkage.
 */
public class AssistantExitLinkageBean {

    private String classroomId;
    private String className;

    public String getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    @Override
    public String toString() {
        // A field that was never set prints as null inside the quotes.
        return "AssistantExitLinkageBean{classroomId='" + classroomId + "', className='" + className + "'}";
    }
}
