package com.xh.quickhandwrite.tea.bean;

import com.xh.common.base.BaseResBean;
import java.util.List;

/**
 * Answer listing the students who have not taken part in a quick write.
 */
public class QuickWriteNotParticipantsResBean extends BaseResBean {
    /**
     * May be null when the reply has no data field, so check it before iterating.
     */
    private List<String> data;

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "QuickWriteNotParticipantsResBean{" +
                "data=" + data +
                '}';
    }
}
