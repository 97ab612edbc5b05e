/*
 * Holds one page of favourite answers from the server's reply. Callers reach the rows through
 * getData().getPage(), and either step returns null until its setter has been called.
 */
package com.xh.tea.bean.res;

import com.xh.business_module.db.CollectAnswerBean;
import com.xh.common.base.BaseResBean;

import java.util.List;

/**
 * One page of the favourites (/api/v1/favorite/page): {code, msg, data: {page: [...]}}.
 */
public class CollectionResBean extends BaseResBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<CollectAnswerBean> page;

        public List<CollectAnswerBean> getPage() {
            return page;
        }

        public void setPage(List<CollectAnswerBean> page) {
            this.page = page;
        }
    }
}
