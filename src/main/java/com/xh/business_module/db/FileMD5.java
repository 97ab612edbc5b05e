/*
 * Pairs a file path with an MD5 text in two independent fields; setting the path neither computes
 * nor clears the hash, so callers keep the two in step.
 */
package com.xh.business_module.db;

/**
 * MD5 of a local file, by its path.
 */
public class FileMD5 {

    private String filePath;
    private String fileMD5;

    public FileMD5() {
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileMD5() {
        return fileMD5;
    }

    public void setFileMD5(String fileMD5) {
        this.fileMD5 = fileMD5;
    }

}
