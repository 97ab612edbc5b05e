/*
 * Holds one student entry: identity, student number, avatar, gender, class names, follow state and
 * follow days, a letter key, an operation result and extra text, plus an adapter position and a
 * selection flag. There is no persistence or Parcel logic here, only two constructors and
 * accessors.
 */
package com.xh.business_module.db;

public class Student {

    private long userId; //用户id（主键）
    private String userName; //用户名称
    private String studentNo; //学号
    private String avatar; //头像地址
    private int gender; //性别（0表示男生；1表示女生）
    private int modifiableStatus; //整个学校是否开启公平分配功能（1：不开启；2：开启了但是这次无法修改；3：开启了，可以修改）
    private int operate; //本次操作（0表示默认；1表示成功；2表示失败；3表示跳过）
    private String schoolClassNames; //加入的学校班级名称（多个以，隔开）
    private boolean attentioned; //是否已关注（false：未关注；true：已关注）
    /**
     * A long with no lower bound checked here.
     */
    private long attentionDays; //关注天数
    private String letters; //字母简称（如search）
    private String extend; //更新信息
    /**
     * Plain state that is set only through setAdapterPosition; nothing here keeps it in step with
     * a list when items move.
     */
    private int adapterPosition; //在该adapter里面的位置
    private boolean isSelect; //选中状态

    /**
     * Does not set modifiableStatus, adapterPosition or isSelect, so those start at 0, 0 and
     * false.
     */
    public Student(long userId, String userName, String studentNo, String avatar, int gender, int operate, String schoolClassNames, boolean attentioned,
                   long attentionDays, String letters, String extend) {
        this.userId = userId;
        this.userName = userName;
        this.studentNo = studentNo;
        this.avatar = avatar;
        this.gender = gender;
        this.operate = operate;
        this.schoolClassNames = schoolClassNames;
        this.attentioned = attentioned;
        this.attentionDays = attentionDays;
        this.letters = letters;
        this.extend = extend;
    }

    /**
     * Every field starts at 0, null or false.
     */
    public Student() {

    }

    public int getAdapterPosition() {
        return adapterPosition;
    }

    public void setAdapterPosition(int adapterPosition) {
        this.adapterPosition = adapterPosition;
    }

    public String getLetters() {
        return letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }

    /**
     * isAttentioned and getAttentioned both read the same field, so either name gives the same
     * result.
     */
    public boolean isAttentioned() {
        return this.attentioned;
    }

    public void setAttentioned(boolean attentioned) {
        this.attentioned = attentioned;
    }

    public long getAttentionDays() {
        return this.attentionDays;
    }

    public void setAttentionDays(long attentionDays) {
        this.attentionDays = attentionDays;
    }

    public long getUserId() {
        return this.userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getStudentNo() {
        return this.studentNo;
    }

    public void setStudentNo(String studentNo) {
        this.studentNo = studentNo;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return this.gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getOperate() {
        return this.operate;
    }

    public void setOperate(int operate) {
        this.operate = operate;
    }

    /**
     * The field isSelect is read here and written by setSelect(boolean).
     */
    public boolean isSelect() {
        return this.isSelect;
    }

    public void setSelect(boolean select) {
        this.isSelect = select;
    }

    public String getSchoolClassNames() {
        return this.schoolClassNames;
    }

    public void setSchoolClassNames(String schoolClassNames) {
        this.schoolClassNames = schoolClassNames;
    }

    public String getExtend() {
        return this.extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public int getModifiableStatus() {
        return this.modifiableStatus;
    }

    public void setModifiableStatus(int modifiableStatus) {
        this.modifiableStatus = modifiableStatus;
    }

    public boolean getAttentioned() {
        return this.attentioned;
    }
}
