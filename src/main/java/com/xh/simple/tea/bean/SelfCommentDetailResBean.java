/*
 * Maps the JSON answer of the class self-assessment list. BaseResBean carries code and msg, data
 * holds a map from self-assessment level to the students at that level, each with an id and a
 * name, and toString logs code, msg and data.
 */
package com.xh.simple.tea.bean;

import com.xh.common.base.BaseResBean;

import java.util.List;
import java.util.Map;

/**
 * Answer of the class's self-assessment list (…/question/tasks/{}/self_comment_list): the students
 * by self-assessment level (3, 2, 1; -1 not handed in).
 */
public class SelfCommentDetailResBean extends BaseResBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "SelfCommentDetailResBean{code=" + getCode() + ", msg='" + getMsg() + "', data=" + data + "}";
    }

    public static class DataBean {

        /**
         * The key is the level and the value the students at it; nothing here adds a missing
         * level, so readers must allow for a null map or an absent key.
         */
        private Map<Integer, List<SelfCommentBean>> selfCommentMap;

        public Map<Integer, List<SelfCommentBean>> getSelfCommentMap() {
            return selfCommentMap;
        }

        public void setSelfCommentMap(Map<Integer, List<SelfCommentBean>> selfCommentMap) {
            this.selfCommentMap = selfCommentMap;
        }

        @Override
        public String toString() {
            return "DataBean{selfCommentMap=" + selfCommentMap + "}";
        }

        /**
         * This class has no toString, so DataBean's toString prints its entries as default object
         * strings.
         */
        public static class SelfCommentBean {

            private int userId;
            private String userName;

            public int getUserId() {
                return userId;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }
        }
    }
}
