package com.xh.pdf.http.bean.req;

import com.xh.player.cover.model.CoverBlock;

import java.util.List;

/**
 * Body of /api/v1/cover/create and /api/v1/cover/update: the cover blocks of a task and the page
 * size they were drawn on.
 */
public class CoverReqBean {

    private String taskId;
    private int width;
    private int height;
    private List<CoverBlock> blockList;

    /**
     * This constructor is the only way to set the fields, since there are no setters. The list is
     * stored as given, so later changes to it show in the body.
     */
    public CoverReqBean(String taskId, int width, int height, List<CoverBlock> blockList) {
        this.taskId = taskId;
        this.width = width;
        this.height = height;
        this.blockList = blockList;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public List<CoverBlock> getBlockList() {
        return blockList;
    }
}
