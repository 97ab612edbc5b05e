/*
 * Holds one page of a question-list reply: the inherited BaseResBean fields plus data, whose page
 * lists that page's WendaListBean items and whose last flag tells the caller to stop asking for
 * more pages.
 */
package com.xh.new_wenda.tea.bean;

import com.xh.common.base.BaseResBean;
import com.xh.new_wenda.common.bean.WendaListBean;

import java.util.List;

/**
 * Reply of a question-list page (student and teacher): the questions and whether this is the last page.
 */
public class WendaListResBean extends BaseResBean {

    private WendaListResData data;

    public WendaListResData getData() {
        return data;
    }

    public void setData(WendaListResData data) {
        this.data = data;
    }

    public static class WendaListResData {

        /**
         * A reply that never sets this leaves it false, the Java default, which reads as more
         * pages to come.
         */
        private boolean last;
        private List<WendaListBean> page;

        public boolean isLast() {
            return last;
        }

        public void setLast(boolean last) {
            this.last = last;
        }

        public List<WendaListBean> getPage() {
            return page;
        }

        public void setPage(List<WendaListBean> page) {
            this.page = page;
        }
    }
}
