package com.xh.player.util;

import android.text.TextUtils;

import java.io.File;

import frame.utils.FileUtil;

/**
 * File helpers of the player: stroke notes of PDF pages read and written as text, note folders
 * copied and deleted, and resource paths checked before they are played or bound.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * @return true when the path is empty or names no file with content
     */
    public static boolean invalidFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        File file = new File(path);
        // A directory or a zero-byte file counts as invalid, just like a missing one.
        return !file.isFile() || file.length() == 0;
    }

    /**
     * Reads the whole file as UTF-8 text; "" when it cannot be read.
     */
    public static String readFile(String path) {
        String text = FileUtil.readFile(path);
        // Null from FileUtil becomes "", so an unreadable file and an empty one look the same to
        // callers.
        return text == null ? "" : text;
    }

    public static boolean writeFile(String path, String content) {
        return FileUtil.writeFile(path, content);
    }

    /**
     * Copies the file into the folder under its own name.
     */
    public static boolean copyFileToDir(File file, File dir) {
        return FileUtil.copyFile(file.getAbsolutePath(), new File(dir, file.getName()).getAbsolutePath());
    }

    /**
     * Deletes the folder with everything in it; an empty path deletes nothing.
     */
    public static boolean deleteDir(String path) {
        return FileUtil.deleteDirectoryFile(path);
    }
}
