package com.xh.business_module.db;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * A teacher's custom option template for choice tasks. The options are stored as JSON text (convert2String) and read back as a list (convert2List).
 */
public class CustomSelectionEntity {

    private String tempId;
    private String optionsStr;
    /**
     * The two-argument constructor leaves this null; call convert2List() after loading to fill it.
     */
    private java.util.List<String> options;

    public CustomSelectionEntity() {
    }

    public CustomSelectionEntity(String tempId, String optionsStr) {
        this.tempId = tempId;
        this.optionsStr = optionsStr;
    }

    public String getTempId() {
        return tempId;
    }

    public void setTempId(String tempId) {
        this.tempId = tempId;
    }

    public String getOptionsStr() {
        return optionsStr;
    }

    public void setOptionsStr(String optionsStr) {
        this.optionsStr = optionsStr;
    }

    public java.util.List<String> getOptions() {
        return options;
    }

    public void setOptions(java.util.List<String> options) {
        this.options = options;
    }

    /** Writes the option list into the stored text column. */
    public void convert2String() {
        // An empty list becomes "[]", not null. A null list clears the stored text.
        optionsStr = options == null ? null : new Gson().toJson(options);
    }

    /** Reads the stored text column back into the option list. */
    public void convert2List() {
        // Null or empty text leaves options as it was, so an earlier list is kept. Malformed text
        // makes Gson throw JsonSyntaxException.
        if (optionsStr != null && !optionsStr.isEmpty()) {
            // The TypeToken keeps the element type, so the result is a List of String.
            options = new Gson().fromJson(optionsStr, new TypeToken<java.util.List<String>>() {
            }.getType());
        }
    }
}
