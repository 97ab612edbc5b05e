/*
 * Response bean for study feedback. data holds a list of StuFeedBean entries, each with an event
 * key and value, a classroom and a user. Each entry also carries three lists of
 * EventStatisticsBean, for statistics, details and user info. StuFeedBean has setters for every
 * field. EventStatisticsBean offers only getters, so nothing in these classes writes its fields.
 */
package com.xh.smartclassstu.courseused.bean;

import com.xh.common.base.BaseResBean;

import java.util.List;

/****************************************************
 * <b>类描述</b>	：	学习反馈数据集合
 ****************************************************/
public class StuStudyFeedBackResBean extends BaseResBean {


    /**
     * Null until the response is populated; getData hands back this same list, so callers share
     * it.
     */
    private List<StuFeedBean> data;

    public List<StuFeedBean> getData() {
        return data;
    }

    public static class StuFeedBean {
        private String eventKey;

        private String classroomId;

        private String eventValue;

        private int userId;

        /**
         * All three lists reuse EventStatisticsBean. Each element exposes eventValue, icount,
         * userId, userName and userIdList, and the reader picks the fields that matter for that
         * list.
         */
        private List<EventStatisticsBean> eventStatisticsList;
        private List<EventStatisticsBean> eventDetailDTOList;
        private List<EventStatisticsBean> userInfoDTOList;

        public List<EventStatisticsBean> getEventDetailDTOList() {
            return eventDetailDTOList;
        }

        public void setEventDetailDTOList(List<EventStatisticsBean> eventDetailDTOList) {
            this.eventDetailDTOList = eventDetailDTOList;
        }

        public List<EventStatisticsBean> getUserInfoDTOList() {
            return userInfoDTOList;
        }

        public void setUserInfoDTOList(List<EventStatisticsBean> userInfoDTOList) {
            this.userInfoDTOList = userInfoDTOList;
        }

        public String getClassroomId() {
            return classroomId;
        }

        public void setClassroomId(String classroomId) {
            this.classroomId = classroomId;
        }

        public String getEventKey() {
            return eventKey;
        }

        public void setEventKey(String eventKey) {
            this.eventKey = eventKey;
        }

        public String getEventValue() {
            return eventValue;
        }

        public void setEventValue(String eventValue) {
            this.eventValue = eventValue;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public List<EventStatisticsBean> getEventStatisticsList() {
            return eventStatisticsList;
        }

        public void setEventStatisticsList(List<EventStatisticsBean> eventStatisticsList) {
            this.eventStatisticsList = eventStatisticsList;
        }

        /**
         * Prints eventStatisticsList but leaves out eventDetailDTOList and userInfoDTOList, so
         * those two lists never appear in this text.
         */
        @Override
        public String toString() {
            return "StuFeedBean{" +
                    "eventKey='" + eventKey + '\'' +
                    ", classroomId='" + classroomId + '\'' +
                    ", eventValue='" + eventValue + '\'' +
                    ", userId=" + userId +
                    ", eventStatisticsList=" + eventStatisticsList +
                    '}';
        }
    }


    public static class EventStatisticsBean {

        private String eventValue;

        private int icount;

        /**
         * Held as a long here, while StuFeedBean.userId is an int.
         */
        private long userId;
        private String userName;
        /**
         * Held as one String rather than a collection; nothing in this class splits it.
         */
        private String userIdList;

        public String getEventValue() {
            return eventValue;
        }


        public int getIcount() {
            return icount;
        }


        public long getUserId() {
            return userId;
        }


        public String getUserName() {
            return userName;
        }

        public String getUserIdList() {
            return userIdList;
        }
    }
}
