package com.xh.communits;

import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

/**
 * Checks on downloaded resource files.
 */
public class FilePathCheckToos {
    private static final FilePathCheckToos INSTANCE = new FilePathCheckToos();

    public static FilePathCheckToos getInstance() {
        return INSTANCE;
    }

    /** True for the packed kinds (zip, courseware) that are unpacked into a folder of the same name. */
    public boolean needDecode(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // The extension check ignores case, so ".ZIP" counts.
        String lower = path.toLowerCase(Locale.ROOT);
        return lower.endsWith(".zip") || lower.endsWith(".ppt") || lower.endsWith(".pptx");
    }

    public boolean checkFileHasExits(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** Deletes the file, or the folder with everything in it (an unpacked resource). */
    public boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // listFiles returns null for a plain file. A folder's contents must go first because a
        // folder that is not empty is not deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // Only this file's own result is returned; if any child remains, deleting the folder fails
        // and this gives false.
        return file.delete();
    }
}
