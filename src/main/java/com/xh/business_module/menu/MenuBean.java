package com.xh.business_module.menu;

/**
 * One row of the extend menus: its text, tag (to tell rows apart), icon (0 = none), text colour
 * (0 = the menu's), new badge (1 = shown) and whether it can be clicked.
 */
public class MenuBean {

    private String menuName;
    /**
     * Rows are told apart by tag, so each row of one menu needs its own.
     */
    private String tag;
    private int mentIcon;
    private int textColor;
    private int hasNew;
    /**
     * Defaults to true, so a row stays clickable unless it is turned off.
     */
    private boolean clickEnable = true;

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getMentIcon() {
        return mentIcon;
    }

    public void setMentIcon(int mentIcon) {
        this.mentIcon = mentIcon;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getHasNew() {
        return hasNew;
    }

    public void setHasNew(int hasNew) {
        this.hasNew = hasNew;
    }

    public boolean isClickEnable() {
        return clickEnable;
    }

    public void setClickEnable(boolean clickEnable) {
        this.clickEnable = clickEnable;
    }
}
