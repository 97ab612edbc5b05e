package com.xh.responsebean;

import com.xh.business_module.db.TaskDetail;
import java.util.ArrayList;

/**
 * The roll-call tasks of a class and whether the student attends.
 */
public class AttentSignDataResponseBean {
    private ArrayList<TaskDetail> tasks;
    /**
     * Stays 0 when the answer leaves it out.
     */
    private int attendClass;

    public ArrayList<TaskDetail> getTasks() {
        return tasks;
    }

    public int getAttendClass() {
        return attendClass;
    }
}
