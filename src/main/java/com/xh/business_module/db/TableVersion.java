/*
 * Pairs a table or task key with a long version so a later sync can compare against it. The empty
 * constructor leaves tableName null and dataVersion 0.
 */
package com.xh.business_module.db;

/**
 * Data version (server time stamp) stored per table / task key.
 */
public class TableVersion {

    private String tableName;
    private long dataVersion;

    public TableVersion() {
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public long getDataVersion() {
        return dataVersion;
    }

    public void setDataVersion(long dataVersion) {
        this.dataVersion = dataVersion;
    }

}
