/*
 * Holds one row pairing a table name with the version it was built at. The no-argument constructor
 * leaves the fields empty to be filled through the setters.
 */
package frame.database;

/**
 * Row of table TableBean: the version a database table was last built at.
 */
public class TableBean {
    /**
     * Has a setter only, and no getter in this class.
     */
    private int id;
    private String tableName;
    private int version;

    public TableBean() {
    }

    public TableBean(String tableName, int version) {
        this.tableName = tableName;
        this.version = version;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
