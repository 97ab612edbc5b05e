/*
 * Mutable parameter holder for a class-list request, made of plain fields with setters and mostly
 * getters. Both constructors set needCourse to true. The setRequestType methods are shortcuts for
 * type: All and Recycle both set 1, and Calendar sets 2. needCourse, courseClosed and showAi have
 * setters but no getters here, and toString prints only some of the fields.
 */
package com.xh.requestbean;

public class ClassListRequestBean {
    private int offset; //意思是:从截止offset条数据。 如果缺省,就是不截止一条。传1,就是只取前1条
    private int size;
    private int type;//上课、冲刺(1.查询所有班级，排序优先级规则：上课->冲刺->已结束)2.查询选课课表里的班级(不包括已退出班级)
    private long endTime; //课程结束时间
    private long startTime; //课程起始时间
    private int order;//排序 --0表示降序，1表示升序
    private String folderId; //"folderId":"431"，"431" 这个字符串也是一个约定好的指令集。"-1"---即将开始，"-2"---最近上课，
    private int visible;// 1,增加调查列表  |   2，以第一个班级作为最近上课的班级
    private String filters;//"filters":"[{\"name\":\"isFree\",\"value\":\"true\"}]"--(type=1的时候使用这种格式) 或者 filterClassroomId(type=2的时候使用这种格式)
    /**
     * Set by the long constructor and setClassType, separate from type.
     */
    private int classType;

    public String getFilterClassroomId() {
        return filterClassroomId;
    }

    public void setFilterClassroomId(String filterClassroomId) {
        this.filterClassroomId = filterClassroomId;
    }

    /**
     * Kept apart from filters, which the comment on filters says carries a filterClassroomId for
     * type 2.
     */
    private String filterClassroomId;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    private String subject;
    /*为是否需要拉取文件夹课程 为true拉取*/
    private boolean needCourse;

    /**
     * Same value as setRequestTypeRecycle.
     */
    public void setRequestTypeAll() {
        type = 1;
    }

    public void setCourseClosed(Boolean courseClosed) {
        this.courseClosed = courseClosed;
    }

    /**
     * A Boolean wrapper, so it stays null until setCourseClosed is called, unlike the primitive
     * fields.
     */
    private Boolean courseClosed; //判断老师端正式课(包括付费课)课程是否关闭---后台限制

    public void setRequestTypeCalendar() {
        type = 2;
    }

    public int getVisible() {
        return visible;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    public void setRequestTypeRecycle() {
        type = 1;
    }

    /*班级类型*/
    public int getClassType() {
        return classType;
    }

    /**
     * needCourse starts true, while every other field keeps its Java default (0, false or null).
     */
    public ClassListRequestBean() {
        this.needCourse = true;
    }

    /**
     * Leaves type, visible, subject, filterClassroomId and the Boolean flags unset, so type stays
     * 0 unless a setter changes it.
     */
    public ClassListRequestBean(int offset, int size, int classType, long endTime, long startTime, int order, String folderId, String filters) {
        this.offset = offset;
        this.size = size;
        this.classType = classType;
        this.endTime = endTime;
        this.startTime = startTime;
        this.order = order;
        this.folderId = folderId;
        this.filters = filters;
        this.needCourse = true;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public void setFilters(String filters) {
        this.filters = filters;
    }

    public int getOffset() {
        return offset;
    }

    public int getSize() {
        return size;
    }

    public int getType() {
        return type;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getOrder() {
        return order;
    }

    public String getFolderId() {
        return folderId;
    }

    public String getFilters() {
        return filters;
    }

    public boolean isShowArchive() {
        return isShowArchive;
    }

    public void setShowArchive(boolean showArchive) {
        isShowArchive = showArchive;
    }

    /**
     * A primitive, so it defaults to false.
     */
    private boolean isShowArchive;

    @Override
    public String toString() {
        // Prints offset through needCourse only; classType, visible, subject, filterClassroomId,
        // courseClosed, isShowArchive and showAi are not included.
        return "ClassListRequestBean{" +
                "offset=" + offset +
                ", size=" + size +
                ", type=" + type +
                ", endTime=" + endTime +
                ", startTime=" + startTime +
                ", order=" + order +
                ", folderId='" + folderId + '\'' +
                ", filters='" + filters + '\'' +
                ", needCourse='" + needCourse + '\'' +
                '}';
    }



    public void setNeedCourse(boolean needCourse) {
        this.needCourse = needCourse;
    }

    public void setShowAi(boolean showAi) {
        this.showAi = showAi;
    }

    /**
     * A Boolean wrapper, null until setShowAi is called.
     */
    private Boolean showAi;
}
