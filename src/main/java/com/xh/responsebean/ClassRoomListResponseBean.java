/*
 * Wraps the paged classroom-list response. BaseResBean supplies its common fields, and data holds
 * one page of ClassRoomDetail entries along with paging counters, an AI class count and flags.
 * last marks the final page, and hasOlder controls whether an older replay entry is offered.
 */
package com.xh.responsebean;

import com.xh.common.base.BaseResBean;

import java.util.ArrayList;

public class ClassRoomListResponseBean extends BaseResBean {

    private ClassListResponseBean data;

    public ClassListResponseBean getData() {
        return data;
    }

    public void setData(ClassListResponseBean data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so building one with new needs an enclosing instance, as in
     * outer.new ClassListResponseBean().
     */
    public class ClassListResponseBean {
        /**
         * Package-private, so other classes in com.xh.responsebean can reach it directly. It is
         * null when the response has no page key.
         */
        ArrayList<ClassRoomDetail> page;
        /**
         * Has a getter but no setter, so it is set only when the response is parsed.
         */
        private long aiClassCount;//ai课堂的数量
        private int pageSize;
        private int pageIndex;
        private int recordCount;
        private int pageCount;
        private int classroomConsumeStatus;
        private boolean hasOlder;   //是否存在回放课堂,用于是否显示‘旧版回放’按钮
        /**
         * True on the final page of results, per its note, so no further page follows.
         */
        private boolean last;       //是否为数据的最后一个分页
        public ArrayList<ClassRoomDetail> getPage() {
            return page;
        }

        public void setPage(ArrayList<ClassRoomDetail> page) {
            this.page = page;
        }

        public long getAiClassCount() {
            return aiClassCount;
        }

        public boolean isLast() {
            return last;
        }

        public void setLast(boolean last) {
            this.last = last;
        }

        public boolean isHasOlder() {
            return hasOlder;
        }

        public void setHasOlder(boolean hasOlder) {
            this.hasOlder = hasOlder;
        }

        public int getClassroomConsumeStatus() {
            return classroomConsumeStatus;
        }

        public void setClassroomConsumeStatus(int classroomConsumeStatus) {
            this.classroomConsumeStatus = classroomConsumeStatus;
        }


        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public int getRecordCount() {
            return recordCount;
        }

        public void setRecordCount(int recordCount) {
            this.recordCount = recordCount;
        }

        public int getPageCount() {
            return pageCount;
        }

        public void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }
    }
}
