/*
 * Holds the server's reply-template answer; only the one-argument constructor sets data here, and
 * the nested beans have getters and no setters. The templates form a tree of ListValueBean,
 * reached from data through responseMsg or classRecordMsg and then listValue.
 */
package com.xh.business_module.response.http.req;

import com.xh.common.base.BaseResBean;

import java.util.List;

/**
 * The teacher's reply templates (/api/v1/config_property/details?configKey=responseMsg,classRecordMsg):
 * for each template set, groups of ready-made texts (a group's content is its title, its children
 * the texts).
 */
public class ResponseMessageTemplateResBean extends BaseResBean {

    private DataBeanInfo data;

    public ResponseMessageTemplateResBean() {
    }

    public ResponseMessageTemplateResBean(DataBeanInfo data) {
        this.data = data;
    }

    public DataBeanInfo getData() {
        return data;
    }

    /**
     * A template set missing from the answer leaves its field null, so its getter returns null.
     */
    public static class DataBeanInfo {
        private DataBean responseMsg;
        private DataBean classRecordMsg;

        public DataBean getResponseMsg() {
            return responseMsg;
        }

        public DataBean getClassRecordMsg() {
            return classRecordMsg;
        }
    }

    public static class DataBean {
        private List<ListValueBean> listValue;

        public List<ListValueBean> getListValue() {
            return listValue;
        }

        /**
         * The same type serves as group and as text, so nothing here limits the depth of the tree;
         * children stays null when not set.
         */
        public static class ListValueBean {
            private String content;
            private List<ListValueBean> children;

            public String getContent() {
                return content;
            }

            public List<ListValueBean> getChildren() {
                return children;
            }
        }
    }

    /**
     * Leaves data out, so a logged answer shows only code and msg.
     */
    @Override
    public String toString() {
        return "ResponseMessageTemplateResBean{code=" + getCode() + ", msg='" + getMsg() + "'}";
    }
}
