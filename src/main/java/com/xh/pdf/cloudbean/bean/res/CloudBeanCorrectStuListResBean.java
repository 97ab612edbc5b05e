/*
 * Maps the paged reply into nested holders: the students sit at data.result.pageList.page and the
 * head count at data.result.num. Each level is null when the reply lacks it, so a reader checks
 * every step on the way down.
 */
package com.xh.pdf.cloudbean.bean.res;

import com.xh.common.base.BaseResBean;
import com.xh.pdf.cloudbean.bean.CloudBeanAnswerBean;

import java.util.List;

/**
 * 待批改学生列表（分页）
 */
public class CloudBeanCorrectStuListResBean extends BaseResBean {

    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    public static class DataDTO {
        private ResultDTO result;

        public ResultDTO getResult() {
            return result;
        }

        public void setResult(ResultDTO result) {
            this.result = result;
        }

        public static class ResultDTO {
            /** 人数 */
            private int num;
            /**
             * num is its own value, and nothing here ties it to the size of page.
             */
            private PageListDTO pageList;

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public PageListDTO getPageList() {
                return pageList;
            }

            public void setPageList(PageListDTO pageList) {
                this.pageList = pageList;
            }

            public static class PageListDTO {
                /** 页面数据 */
                private List<CloudBeanAnswerBean> page;

                /**
                 * Returns the stored list itself, or null when the reply had none.
                 */
                public List<CloudBeanAnswerBean> getPage() {
                    return page;
                }

                public void setPage(List<CloudBeanAnswerBean> page) {
                    this.page = page;
                }
            }
        }
    }
}
