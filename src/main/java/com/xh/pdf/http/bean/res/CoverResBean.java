/*
 * Reply wrapper whose payload sits in a nested DataBean. Neither class has setters, so the fields
 * are only read through getters.
 */
package com.xh.pdf.http.bean.res;

import com.xh.common.base.BaseResBean;
import com.xh.player.cover.model.CoverBlock;

import java.util.List;

/**
 * Reply of /api/v1/cover/task/{taskId}: the saved cover blocks and the page size they belong to.
 */
public class CoverResBean extends BaseResBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Mirrors the fields of CoverReqBean, so saved blocks come back paired with the width and
     * height they were stored with.
     */
    public static class DataBean {
        private String taskId;
        private int width;
        private int height;
        private List<CoverBlock> blockList;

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
}
