/*
 * Writes stroke text to a file named by the MD5 hash of that text and returns its path, through
 * one lazily created shared instance.
 */
package com.xh.pdf.cloudbean.manager;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.xhcore.common.http.archi.MD5Util;

import frame.utils.FileUtil;

public class CloudBeanHandWritingFileHelper {
    private static CloudBeanHandWritingFileHelper instance;

    private CloudBeanHandWritingFileHelper() {
    }

    public static CloudBeanHandWritingFileHelper getInstance() {
        if (instance == null) {
            synchronized (CloudBeanHandWritingFileHelper.class) {
                if (instance == null) {
                    instance = new CloudBeanHandWritingFileHelper();
                }
            }
        }
        return instance;
    }

    public String writeFile(String newBlackCode) {
        // Identical text always hashes to the same path, so writing it again targets the same
        // file.
        String path = FilePathUtil.getCloudBeanStrokesPath(MD5Util.encode(newBlackCode));
        FileUtil.writeFile(path, newBlackCode);
        return path;
    }
}
