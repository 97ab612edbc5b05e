package com.xh.business_module.bean;

import com.xh.responsebean.ClassRoomDetail;

import java.util.ArrayList;

/**
 * "data" of one page of a classroom list that is not on the home page (recycle bin, archive,
 * folder contents): the classrooms of the page and the total count.
 */
public class RecycleBinDataBean {
    private ArrayList<ClassRoomDetail> page;
    /**
     * The total over all pages, not the size of page, so it tells whether more pages remain.
     */
    private int recordCount;

    public ArrayList<ClassRoomDetail> getPage() {
        return page;
    }

    public int getRecordCount() {
        return recordCount;
    }
}
