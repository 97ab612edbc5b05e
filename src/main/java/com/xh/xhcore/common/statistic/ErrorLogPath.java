package com.xh.xhcore.common.statistic;

/**
 * Kinds of issue logs, each kept in its own folder.
 */
public enum ErrorLogPath {
    /**
     * Folder names differ from constant names, e.g. appUpload uses "app".
     */
    crash("crash"), appUpload("app"), networkError("network"), apm("apm");

    public final String dirName;

    ErrorLogPath(String dirName) {
        this.dirName = dirName;
    }
}
