/*
 * Describes one entry of a tool menu list, either a title row or a tool row, with image source,
 * name, tool id, a resource string, an index, a tool type and two JSON strings, secondTool and
 * extend. getItemType returns isTitle, which is how a multi-type adapter picks a layout for each
 * row. currentDeskIsBegin is not a constructor argument and is set separately.
 */
package com.xh.business_module.db;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MenuDetail implements MultiItemEntity {

    private String imgsrc;
    private String name;
    private int isTitle;
    private String toolId;
    /**
     *     -- 二级工具 评论区   col_name，col_value, double_key  没有的话传空字符串
     *     col_name 表格列名  col_value做相应变化的值, 双击的key 如 "baoluo"
     *     '{"col_name": "baseNum", "col_value": "4", "double_key": "baoluo"}'
     */
    private String secondTool;
    /**
     * 点击进入的功能 资源集合
     */
    private String tasksrc;
    private int toolIndex;
    /**
     * 工具预览扩展json("{"requestId": "", "videoStrings": "", "questionTitle":"", "teacherAvState": 0}")
     */
    private String extend;

    /**
     * False after either constructor; only setCurrentDeskIsBegin changes it.
     */
    private boolean currentDeskIsBegin; //true 本桌，false 其它桌
    /**
     * 工具类型，0 默认值 不归类 自定义
     */
    private long toolType ;
    /**
     * isTitle: 0 标题, 1 工具
     */
    public MenuDetail(long toolType, String imgsrc, String name, int isTitle, String toolId, String tasksrc, int toolIndex, String extend, String secondTool) {
        this.toolType = toolType;
        this.imgsrc = imgsrc;
        this.name = name;
        this.isTitle = isTitle;
        this.toolId = toolId;
        this.tasksrc = tasksrc;
        this.toolIndex = toolIndex;
        this.extend = extend;
        this.secondTool = secondTool;
    }


    /**
     * Leaves strings null and numbers 0, so getItemType returns 0 until setIsTitle is called.
     */
    public MenuDetail() {
    }

    /**
     * Returns isTitle unchanged, so a title row (0) and a tool row (1) get different view types;
     * the adapter must register a layout for each value used.
     */
    @Override
    public int getItemType() {
        return isTitle;
    }

    public long getToolType() {
        return toolType;
    }

    public void setToolType(long toolType) {
        this.toolType = toolType;
    }

    public String getImgsrc() {
        return imgsrc;
    }

    public void setImgsrc(String imgsrc) {
        this.imgsrc = imgsrc;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The same value getItemType returns; changing it with setIsTitle gives the row the other view
     * type.
     */
    public int getIsTitle() {
        return isTitle;
    }

    public void setIsTitle(int isTitle) {
        this.isTitle = isTitle;
    }

    public String getToolId() {
        return toolId;
    }

    public void setToolId(String toolId) {
        this.toolId = toolId;
    }

    public int getToolIndex() {
        return toolIndex;
    }

    public void setToolIndex(int toolIndex) {
        this.toolIndex = toolIndex;
    }

    public String getTasksrc() {
        return tasksrc;
    }

    public void setTasksrc(String tasksrc) {
        this.tasksrc = tasksrc;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public boolean isCurrentDeskIsBegin() {
        return currentDeskIsBegin;
    }

    public void setCurrentDeskIsBegin(boolean currentDeskIsBegin) {
        this.currentDeskIsBegin = currentDeskIsBegin;
    }

    public String getSecondTool() {
        return secondTool;
    }

    public void setSecondTool(String secondTool) {
        this.secondTool = secondTool;
    }
}
