/*
 * Mutable holder for a list of user ids, plus a total count, a tag, an int key and two mode flags.
 * The constructor gives non-null defaults to everything except the list.
 */
package com.xh.commbean;

import java.util.ArrayList;

public class CallBackStudentBean {

    /**
     * 默认的集合数据
     */
    private ArrayList<Long> list;
    /**
     * Set to 0 by the constructor; no method here derives it from the list contents.
     */
    private int hashKey;
    /**
     * 默认的总人数
     */
    private int allcount;
    /**
     * 默认的标签
     */
    private String tag;
    /**
     * 默认恢复模式(使用默认数据，但是不加载dialog)
     */
    private boolean recoverymode;
    /**
     * 是否只显示下线学生列表
     */
    private boolean isFilter;

    /**
     * list is left uninitialized, so getList returns null until setList is called.
     */
    public CallBackStudentBean() {
        tag = "";
        allcount = 0;
        hashKey = 0;
        recoverymode = false;
        isFilter = false;
    }

    public boolean isFilter() {
        return isFilter;
    }

    public void setFilter(boolean filter) {
        isFilter = filter;
    }

    public boolean isRecoverymode() {
        return recoverymode;
    }

    public void setRecoverymode(boolean recoverymode) {
        this.recoverymode = recoverymode;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getAllcount() {
        return allcount;
    }

    public void setAllcount(int allcount) {
        this.allcount = allcount;
    }

    public ArrayList<Long> getList() {
        return list;
    }

    public int getHashKey() {
        return hashKey;
    }

    public void setHashKey(int hashKey) {
        this.hashKey = hashKey;
    }

    /**
     * Stores the caller's reference, so later changes to that list show through getList.
     */
    public void setList(ArrayList<Long> list) {
        this.list = list;
    }
}
