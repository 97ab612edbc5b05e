/*
 * List item for choosing a class or group. It carries the id, two type codes, a display name and a
 * student count, and reports groupType as its item type, so a multi-type adapter picks the row
 * layout from it.
 */
package com.xh.commbean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class GroupBean implements MultiItemEntity {

    /**
     * 在列表中的位置
     */
    private int adapterPosition;

    /**
     * 班级id  如果是随机分组就是这个就是 0
     */
    private long groupId = 0;

    /**
     * classbuild int32
     * ClassBuildClassBuild_Custom ClassBuildClassBuild_Custom ClassBuildClassBuild_Custom 自定义班级	1
     * ClassBuildClassBuild_Normal ClassBuildClassBuild_Normal ClassBuildClassBuild_Normal 行政班	2
     * ClassBuildClassBuild_Tag ClassBuildClassBuild_Tag ClassBuildClassBuild_Tag 标签班	3
     * ClassBuildClassBuild_Study ClassBuildClassBuild_Study ClassBuildClassBuild_Study 学习小组	4
     */
    private int groupType = 0;
    /**
     * 班級類型
     * 直播班 1;练习班 2;预复习班 3; 基准班 4
     */
    private int classType = -1;
    /**
     * Defaults to an empty string, so the name is non-null unless setClassbuildName is given null.
     */
    private String classbuildName = "";
    /**
     * 课程班里面的有效学生
     */
    private int classbuildStuCount = 0;

    /**
     * Stored as given; nothing here updates it when the list's rows shift.
     */
    public int getAdapterPosition() {
        return adapterPosition;
    }

    public void setAdapterPosition(int adapterPosition) {
        this.adapterPosition = adapterPosition;
    }

    public int getClassbuildStuCount() {
        return classbuildStuCount;
    }

    public void setClassbuildStuCount(int classbuildStuCount) {
        this.classbuildStuCount = classbuildStuCount;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public String getClassbuildName() {
        return classbuildName;
    }

    public void setClassbuildName(String classbuildName) {
        this.classbuildName = classbuildName;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    @Override
    public int getItemType() {
        // With the default groupType of 0, the item type is 0, which lies outside the codes 1 to 4
        // listed on the field.
        return groupType;
    }

    public int getClassType() {
        return classType;
    }

    /**
     * classType starts at -1, which matches none of the listed class types until it is set.
     */
    public void setClassType(int classType) {
        this.classType = classType;
    }
}
