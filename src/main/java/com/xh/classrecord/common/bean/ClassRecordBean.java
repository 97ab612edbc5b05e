/*
 * Response body for one class record: a Data object with ids, counts, student id lists, per-class
 * summaries, the events and per-student score entries. Each field has a plain getter and setter
 * with no checks, so any list or object field may be null. getStuScoreInfo is the only member that
 * does more than read or write a field. It copies the score entries into a list typed by
 * MultiItemEntity.
 */
package com.xh.classrecord.common.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.common.base.BaseResBean;

import java.util.ArrayList;
import java.util.List;

public class ClassRecordBean extends BaseResBean {
    /**
     * Null until set; no default is created.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Holds the nested EventListBean and ClassInfoDTOListBean types, and EventListBean refers back
     * to this same Data type.
     */
    public static class Data {
        private String classRecordId;

        public int getOpenPublishAnswerFlag() {
            return openPublishAnswerFlag;
        }

        public void setOpenPublishAnswerFlag(int openPublishAnswerFlag) {
            this.openPublishAnswerFlag = openPublishAnswerFlag;
        }

        /**
         * Plain int flag defaulting to 0; nothing here assigns meaning to its values.
         */
        private int openPublishAnswerFlag;
        private List<ClassInfoDTOListBean> classInfoDTOList;

        public List<ClassInfoDTOListBean> getClassInfoDTOList() {
            return classInfoDTOList;
        }

        public void setClassInfoDTOList(List<ClassInfoDTOListBean> classInfoDTOList) {
            this.classInfoDTOList = classInfoDTOList;
        }

        public String getClassRecordId() {
            return classRecordId;
        }

        public void setClassRecordId(String classRecordId) {
            this.classRecordId = classRecordId;
        }

        /**
         * Typed as Object, so callers must check the runtime type before using it; the same holds
         * for unScoredNum.
         */
        public Object getClassRecordName() {
            return classRecordName;
        }

        public void setClassRecordName(Object classRecordName) {
            this.classRecordName = classRecordName;
        }

        /**
         * Ids are boxed Integers, so elements may be null, and == between two elements compares
         * references rather than values outside the small Integer cache.
         */
        public List<Integer> getNotParticipationStuIdList() {
            return notParticipationStuIdList;
        }

        public void setNotParticipationStuIdList(List<Integer> notParticipationStuIdList) {
            this.notParticipationStuIdList = notParticipationStuIdList;
        }

        private Object classRecordName;
        private List<Integer> notParticipationStuIdList;
        private String taskId;
        private String targetTaskId;
        private String classroomId;
        private String desktopId;
        /**
         * The counts are primitives and read as 0 when never set, unlike the lists, which read as
         * null.
         */
        private int stuCount;
        private int eventCount;
        private Object unScoredNum;
        private int notParticipationCount;
        private List<Integer> scoredStuIdList;
        private List<Integer> stuIdList;
        /**
         * TopicItemsAdapter shows these events one per cell, in list order.
         */
        private List<EventListBean> eventList;
        private List<StuScoreInfo> stuScoreInfoList;

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public String getTargetTaskId() {
            return targetTaskId;
        }

        public void setTargetTaskId(String targetTaskId) {
            this.targetTaskId = targetTaskId;
        }

        public String getClassroomId() {
            return classroomId;
        }

        public void setClassroomId(String classroomId) {
            this.classroomId = classroomId;
        }

        public String getDesktopId() {
            return desktopId;
        }

        public void setDesktopId(String desktopId) {
            this.desktopId = desktopId;
        }

        public int getStuCount() {
            return stuCount;
        }

        public void setStuCount(int stuCount) {
            this.stuCount = stuCount;
        }

        public int getEventCount() {
            return eventCount;
        }

        public void setEventCount(int eventCount) {
            this.eventCount = eventCount;
        }

        public Object getUnScoredNum() {
            return unScoredNum;
        }

        public void setUnScoredNum(Object unScoredNum) {
            this.unScoredNum = unScoredNum;
        }

        public int getNotParticipationCount() {
            return notParticipationCount;
        }

        public void setNotParticipationCount(int notParticipationCount) {
            this.notParticipationCount = notParticipationCount;
        }

        public List<Integer> getScoredStuIdList() {
            return scoredStuIdList;
        }

        public void setScoredStuIdList(List<Integer> scoredStuIdList) {
            this.scoredStuIdList = scoredStuIdList;
        }

        public List<Integer> getStuIdList() {
            return stuIdList;
        }

        public void setStuIdList(List<Integer> stuIdList) {
            this.stuIdList = stuIdList;
        }

        public List<EventListBean> getEventList() {
            return eventList;
        }

        public void setEventList(List<EventListBean> eventList) {
            this.eventList = eventList;
        }

        public List<StuScoreInfo> getStuScoreInfoList() {
            return stuScoreInfoList;
        }

        /**
         * Copies stuScoreInfoList into a new ArrayList typed by MultiItemEntity. This compiles
         * because StuScoreInfo is a MultiItemEntity subtype. The copy is shallow: entries are
         * shared, but adding to or removing from it leaves the field's list unchanged. A null
         * field makes the ArrayList constructor throw NullPointerException.
         */
        public List<MultiItemEntity> getStuScoreInfo() {
            ArrayList<MultiItemEntity> list = new ArrayList<>(stuScoreInfoList);
            return list;
        }

        public void setStuScoreInfoList(List<StuScoreInfo> stuScoreInfoList) {
            this.stuScoreInfoList = stuScoreInfoList;
        }

        /**
         * One event of the record. TopicItemsAdapter uses backgroudImg for the cell image and
         * parentEventId to find the student's answer, while eventId and eventType are carried but
         * not read there.
         */
        public static class EventListBean {
            private String parentEventId;
            private String eventId;
            private int eventType;
            private String backgroudImg;
            /**
             * The type resolves to the enclosing ClassRecordBean.Data, so an event can hold a
             * nested record of the same shape.
             */
            private Data data;

            public String getParentEventId() {
                return parentEventId;
            }

            public void setParentEventId(String parentEventId) {
                this.parentEventId = parentEventId;
            }

            public String getEventId() {
                return eventId;
            }

            public void setEventId(String eventId) {
                this.eventId = eventId;
            }

            public int getEventType() {
                return eventType;
            }

            public void setEventType(int eventType) {
                this.eventType = eventType;
            }

            public String getBackgroudImg() {
                return backgroudImg;
            }

            public void setBackgroudImg(String backgroudImg) {
                this.backgroudImg = backgroudImg;
            }

            public Data getData() {
                return data;
            }

            public void setData(Data data) {
                this.data = data;
            }
        }

        /**
         * Per-class summary with a name, subDesktopId and two counts; nothing here ties
         * participationCount to classStuCount.
         */
        public static class ClassInfoDTOListBean {
            private String className;
            private String subDesktopId;
            private int classStuCount;
            private int participationCount;

            public String getClassName() {
                return className;
            }

            public void setClassName(String className) {
                this.className = className;
            }

            public String getSubDesktopId() {
                return subDesktopId;
            }

            public void setSubDesktopId(String subDesktopId) {
                this.subDesktopId = subDesktopId;
            }

            public int getClassStuCount() {
                return classStuCount;
            }

            public void setClassStuCount(int classStuCount) {
                this.classStuCount = classStuCount;
            }

            public int getParticipationCount() {
                return participationCount;
            }

            public void setParticipationCount(int participationCount) {
                this.participationCount = participationCount;
            }
        }
    }
}
