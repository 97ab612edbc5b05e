package com.xh.responsebean;

import java.util.ArrayList;

/**
 * The subject and class filters of a user.
 */
public class SubjectInfoDataBean {
    private ArrayList<FilterItem> abilities;
    private ArrayList<FilterItem> filterItems;

    /**
     * Both lists are returned as held, not copied, and either may be null.
     */
    public ArrayList<FilterItem> getAbilities() {
        return abilities;
    }

    public ArrayList<FilterItem> getFilterItems() {
        return filterItems;
    }
}
