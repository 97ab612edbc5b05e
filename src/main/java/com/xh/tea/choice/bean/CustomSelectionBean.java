package com.xh.tea.choice.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One row of the choice setup dialog's option list (SelectionAdapter). type: 1 ABCD, 2 true/false,
 * 3 saved template, 4 the "自定义" add entry. A template row is also the body posted to
 * /api/v1/selector/template (userId and options; the title and row type stay on the client).
 */
public class CustomSelectionBean implements MultiItemEntity {

    /**
     * transient keeps the title and the row type out of the JSON body, since Gson skips transient
     * fields. Both exist only on the client.
     */
    private transient String titile;
    private transient int type;
    private String tempId;
    private int userId;
    @SerializedName("options")
    private List<String> selectionList;

    public CustomSelectionBean(String titile, int type, List<String> selectionList) {
        this.titile = titile;
        this.type = type;
        this.selectionList = selectionList;
    }

    /**
     * SelectionAdapter picks the row layout from this value, so it must be one of the four types
     * listed above.
     */
    @Override
    public int getItemType() {
        return type;
    }

    public String getTitile() {
        return titile;
    }

    public void setTitile(String titile) {
        this.titile = titile;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTempId() {
        return tempId;
    }

    public void setTempId(String tempId) {
        this.tempId = tempId;
    }

    /**
     * Set before posting a template; otherwise the body carries userId 0.
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }

    public List<String> getSelectionList() {
        return selectionList;
    }

    public void setSelectionList(List<String> selectionList) {
        this.selectionList = selectionList;
    }

    @Override
    public String toString() {
        return "CustomSelectionBean{" +
                "titile='" + titile + '\'' +
                ", type=" + type +
                ", tempId='" + tempId + '\'' +
                ", userId=" + userId +
                ", options=" + selectionList +
                '}';
    }
}
