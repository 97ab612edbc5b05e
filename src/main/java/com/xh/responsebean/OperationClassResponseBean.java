package com.xh.responsebean;

import java.util.ArrayList;

/**
 * The classrooms and folders an operation failed on.
 */
public class OperationClassResponseBean {
    private ArrayList<String> classroomIds;
    private ArrayList<String> folderIds;

    public ArrayList<String> getClassroomIds() {
        return classroomIds;
    }

    public ArrayList<String> getFolderIds() {
        return folderIds;
    }
}
