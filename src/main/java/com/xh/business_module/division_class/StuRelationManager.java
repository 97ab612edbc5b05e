/*
 * Static holder for the current student's classroom relation. stuRelationConvert builds a new
 * StuRelation for each bean, each replacing the one before, so only the last bean in the list
 * remains. The smartClass flag decides both whether subDesktopId is copied and which id
 * getCurrentDesktopId returns, so setSmartClass should be called before conversion.
 */
package com.xh.business_module.division_class;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.ClassDetailSimpleDeskTopResponseBean;

import java.util.List;

public class StuRelationManager {

    private static StuRelation stuRelation = null;

    /**
     * Read once, when the class is initialised, so later changes in StudentClassRoomConfig are not
     * picked up.
     */
    private final static int stuId = StudentClassRoomConfig.getInstance().getStudentId();

    private static boolean smartClass;

    public static StuRelation getStuRelation() {
        return stuRelation;
    }

    public static void setSmartClass(boolean smartClass) {
        StuRelationManager.smartClass = smartClass;
    }

    public static boolean isSmartClass() {
        return smartClass;
    }

    public static void stuRelationConvert(List<ClassDetailSimpleDeskTopResponseBean> beans) {
        // A null or empty list leaves the previous relation in place.
        if (beans != null) {
            for (int i = 0; i < beans.size(); i++) {
                ClassDetailSimpleDeskTopResponseBean everyBean = beans.get(i);
                // Example: with two beans, the relation built from the second one is kept.
                stuRelation = new StuRelationManager.StuRelation();
                stuRelation.setDesktopId(everyBean.getDesktopId());
                if (isSmartClass()) {
                    // When smartClass is false, subDeskTopId stays null.
                    stuRelation.setSubDeskTopId(everyBean.getSubDesktopId());
                }
                stuRelation.setClassName(everyBean.getClassName());
                stuRelation.setStuId(stuId);
            }
        }
    }

    public static class StuRelation {

        private String subDeskTopId;
        private int stuId;
        private String desktopId;
        private String className;

        public String getSubDeskTopId() {
            return subDeskTopId;
        }

        public void setSubDeskTopId(String subDeskTopId) {
            this.subDeskTopId = subDeskTopId;
        }

        public int getStuId() {
            return stuId;
        }

        public void setStuId(int stuId) {
            this.stuId = stuId;
        }

        public String getDesktopId() {
            return desktopId;
        }

        public void setDesktopId(String desktopId) {
            this.desktopId = desktopId;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        /**
         * smartClass is read at call time; if it turns true after a conversion done with it false,
         * this returns null.
         */
        public String getCurrentDesktopId() {
            if (isSmartClass()) {
                return subDeskTopId;
            } else {
                return desktopId;
            }
        }
    }
}
