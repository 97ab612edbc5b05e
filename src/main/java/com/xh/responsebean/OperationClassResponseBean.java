package com.xh.responsebean;

import java.util.ArrayList;

/**
 * The classrooms and folders an operation failed on, and the server's text about them.
 */
public class OperationClassResponseBean {
    /**
     * Either list stays null if the answer leaves it out, so check before iterating.
     */
    private ArrayList<String> classroomIds;
    private ArrayList<String> folderIds;
    private String failString;

    public ArrayList<String> getClassroomIds() {
        return classroomIds;
    }

    public ArrayList<String> getFolderIds() {
        return folderIds;
    }

    public String getFailString() {
        return failString;
    }
}
