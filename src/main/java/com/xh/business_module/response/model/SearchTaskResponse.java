package com.xh.business_module.response.model;

import com.xh.business_module.db.TaskDetail;
import com.xh.common.base.BaseResBean;

import java.util.List;

/**
 * The answer of the student's task search: {code, msg, data: {page: [tasks]}}; each found task is
 * a TaskDetail with its classroom.
 */
public class SearchTaskResponse extends BaseResBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        /**
         * Each PageDTO adds nothing to TaskDetail, so found tasks can be handled as TaskDetail.
         * The list is null when the answer has no page.
         */
        private List<PageDTO> page;

        public List<PageDTO> getPage() {
            return page;
        }

        public void setPage(List<PageDTO> page) {
            this.page = page;
        }

        /** One found task. */
        public static class PageDTO extends TaskDetail {
        }
    }
}
