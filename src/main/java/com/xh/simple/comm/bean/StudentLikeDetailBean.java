/*
 * Plain mutable data holders for the liked-students list: the outer bean pairs a first letter with
 * a list of LikeStudentInfoBean, and each of those pairs a student id with a name. The list is
 * stored by reference as passed and may be null. StudentLikeDetailAdapter shows the letter and
 * hands the list to TagsLayout, which uses each name as tag text and keeps the inner bean on its
 * tag view.
 */
package com.xh.simple.comm.bean;

import java.util.List;

public class StudentLikeDetailBean {

    private String firstLetter;
    private List<LikeStudentInfoBean> likeStudentInfoBeanList;

    public StudentLikeDetailBean(String firstLetter, List<LikeStudentInfoBean> likeStudentInfoBeanList) {
        this.firstLetter = firstLetter;
        this.likeStudentInfoBeanList = likeStudentInfoBeanList;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public List<LikeStudentInfoBean> getLikeStudentInfoBeanList() {
        return likeStudentInfoBeanList;
    }

    public void setLikeStudentInfoBeanList(List<LikeStudentInfoBean> likeStudentInfoBeanList) {
        this.likeStudentInfoBeanList = likeStudentInfoBeanList;
    }


    /**
     * Static nested, so instances are built without an outer bean.
     */
    public static class LikeStudentInfoBean {
        private int likeStuId;
        private String likeStuName;

        public LikeStudentInfoBean(int likeStuId, String likeStuName) {
            this.likeStuId = likeStuId;
            this.likeStuName = likeStuName;
        }

        public int getLikeStuId() {
            return likeStuId;
        }

        public void setLikeStuId(int likeStuId) {
            this.likeStuId = likeStuId;
        }

        public String getLikeStuName() {
            return likeStuName;
        }

        public void setLikeStuName(String likeStuName) {
            this.likeStuName = likeStuName;
        }
    }
}
