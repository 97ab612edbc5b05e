package com.xh.xhcore.common.http.strategy.xh.upload;

public class XHUploadUtil {
    /**
     * The file name (with extension) of a path.
     */
    public static String getFileNameFromFilePath(String filePath) {
        if (filePath == null) {
            return "";
        }
        int slash = Math.max(filePath.lastIndexOf('/'), filePath.lastIndexOf('\\'));
        return slash >= 0 ? filePath.substring(slash + 1) : filePath;
    }
}
