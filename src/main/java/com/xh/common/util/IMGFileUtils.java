package com.xh.common.util;

import com.xh.business_module.fileconfig.FilePathUtil;

import java.io.File;

/**
 * Files for cropped images.
 */
public class IMGFileUtils {

    /**
     * A new file for a crop result in the image folder: a time-stamped name ending in suffix (such
     * as ".JPG"), or the given name when it has one of its own.
     */
    public static File createCropFile(String fileName) {
        File dir = new File(FilePathUtil.getZalneRexImageBasePath(), "crop");
        // The result is ignored; an existing folder is fine.
        dir.mkdirs();
        // A name starting with a dot is a suffix: ".JPG" becomes crop_ plus the millis plus
        // ".JPG".
        String name = fileName.startsWith(".") ? "crop_" + System.currentTimeMillis() + fileName : fileName;
        return new File(dir, name);
    }
}
