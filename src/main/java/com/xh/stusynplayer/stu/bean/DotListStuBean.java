package com.xh.stusynplayer.stu.bean;

import com.xh.common.base.BaseResBean;

import java.util.List;

/**
 * The answer of the dot list request: the task's mark points.
 */
public class DotListStuBean extends BaseResBean {
    /**
     * Null when the answer has no data; the points keep the order they were received in.
     */
    private List<MarkpointStuRes> data;

    public List<MarkpointStuRes> getData() {
        return data;
    }

    public void setData(List<MarkpointStuRes> data) {
        this.data = data;
    }
}
