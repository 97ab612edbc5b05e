package com.xh.simple.stu.request;

/**
 * Query of /api/v1/authority for the short-answer screen: the permission types as a comma list
 * (e.g. "1,24"), the classroom and, when asked for one, the student (null for the signed-in one).
 */
public class SimplePermissionReqBean {
    /**
     * The types are one comma-separated string, not a list.
     */
    private String types;
    private String classroomId;
    /**
     * This is boxed so that null can be sent; an int would always carry a number.
     */
    private Integer userId;

    public SimplePermissionReqBean(String types, String classroomId, Integer userId) {
        this.types = types;
        this.classroomId = classroomId;
        this.userId = userId;
    }

    public String getTypes() {
        return types;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public Integer getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "SimplePermissionReqBean{types='" + types + "', classroomId='" + classroomId + "', userId=" + userId + "}";
    }
}
