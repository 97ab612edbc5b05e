package com.zalnerex.open.msg;

/**
 * An installed app's entry for XH open messages: the app's package and the intent action its
 * entry activity answers.
 */
public class EntryItem {

    /**
     * Both fields are final. findEntry always sets the action to ENTRY_ACTION.
     */
    private final String packageName;
    private final String action;

    public EntryItem(String packageName, String action) {
        this.packageName = packageName;
        this.action = action;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAction() {
        return action;
    }

    @Override
    public String toString() {
        return "EntryItem{packageName='" + packageName + "', action='" + action + "'}";
    }
}
