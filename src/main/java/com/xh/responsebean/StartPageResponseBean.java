/*
 * Carries the teacher start response, which is BaseResBean's fields plus one
 * StartPageDetailDataBean in data. The nested bean gathers the start screen's data in one object:
 * the classroom, filter items, roll-call kinds, the student, class and class-student relation
 * lists, selector models and a ConfigBean. Each getter returns the stored reference, so a caller
 * that edits a returned list edits the bean's own list.
 */
package com.xh.responsebean;

import com.xh.business_module.db.ClassDetail;
import com.xh.business_module.db.ClassStudentRelation;
import com.xh.business_module.db.CustomSelectionEntity;
import com.xh.business_module.db.Student;
import com.xh.common.base.BaseResBean;
import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the teacher start call.
 */
public class StartPageResponseBean extends BaseResBean {
    private StartPageDetailDataBean data;

    public StartPageDetailDataBean getData() {
        return data;
    }

    public static class StartPageDetailDataBean {
        private ClassRoomDetail classroom;
        private int level;
        /**
         * The field itself is named getNetTestUrl, so its getter reads getGetNetTestUrl.
         */
        private String getNetTestUrl;
        private String serviceMacId;
        private String nickName;
        private ArrayList<FilterItem> filterItems;
        /**
         * Each roll-call kind is a SignTypeResponseBean holding display text and a type number.
         */
        private ArrayList<SignTypeResponseBean> callTheRollTypes;
        private long timeStamp;
        /**
         * stuList, classList and relationList arrive as three separate flat lists;
         * ClassStudentRelation items sit apart from the Student and ClassDetail items.
         */
        private ArrayList<Student> stuList;
        private ArrayList<ClassDetail> classList;
        private ArrayList<ClassStudentRelation> relationList;
        private List<CustomSelectionEntity> selectorModels;
        private ConfigBean configProertyMap;

        public ClassRoomDetail getClassroom() {
            return classroom;
        }

        public int getLevel() {
            return level;
        }

        public String getGetNetTestUrl() {
            return getNetTestUrl;
        }

        public String getServiceMacId() {
            return serviceMacId;
        }

        public String getNickName() {
            return nickName;
        }

        public ArrayList<FilterItem> getFilterItems() {
            return filterItems;
        }

        public ArrayList<SignTypeResponseBean> getCallTheRollTypes() {
            return callTheRollTypes;
        }

        public long getTimeStamp() {
            return timeStamp;
        }

        public ArrayList<Student> getStuList() {
            return stuList;
        }

        public ArrayList<ClassDetail> getClassList() {
            return classList;
        }

        public ArrayList<ClassStudentRelation> getRelationList() {
            return relationList;
        }

        public List<CustomSelectionEntity> getSelectorModels() {
            return selectorModels;
        }

        public ConfigBean getConfigProertyMap() {
            return configProertyMap;
        }

        /**
         * This ConfigBean holds only cwpLockExpireTime. StuStartPageResponseDataBean declares its
         * own ConfigBean that adds noviceVideoUrl, so the two are different types.
         */
        public static class ConfigBean {
            private long cwpLockExpireTime;

            public long getCwpLockExpireTime() {
                return cwpLockExpireTime;
            }
        }
    }
}
