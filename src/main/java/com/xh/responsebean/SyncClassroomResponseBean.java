/*
 * Adds to the BaseResBean response a list of ClassRoomDetail, read through getData.
 */
package com.xh.responsebean;

import com.xh.common.base.BaseResBean;
import java.util.ArrayList;

/**
 * Answer of the classrooms to synchronise.
 */
public class SyncClassroomResponseBean extends BaseResBean {
    private ArrayList<ClassRoomDetail> data;

    public ArrayList<ClassRoomDetail> getData() {
        return data;
    }
}
