/*
 * Wraps java.io.File operations for path strings or File objects. A null or empty path becomes a
 * null File, and the File-based helpers then report failure (false, null or "") instead of
 * throwing. The creation helpers make missing parent folders first. deleteDir, copyFile and
 * writeFileFromString hand the work to frame.utils.FileUtil, and the readers stream the file in 8
 * KB blocks.
 */
package com.xh.xhcore.common.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import frame.utils.FileUtil;

/**
 * File helpers taking paths or files.
 */
public class XHFileUtil {
    private static File file(String path) {
        return TextUtils.isEmpty(path) ? null : new File(path);
    }

    public static boolean isFileExists(String path) {
        return isFileExists(file(path));
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    public static boolean isFile(String path) {
        File file = file(path);
        return file != null && file.isFile();
    }

    public static boolean createOrExistsDir(String path) {
        File dir = file(path);
        // Gives true when the folder exists or could be made along with its missing parents, and
        // false when the path names an existing file.
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }

    public static boolean createOrExistsFile(String path) {
        return createOrExistsFile(file(path));
    }

    public static boolean createOrExistsFile(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            // An existing path counts as success only if it is a regular file, not a folder.
            return file.isFile();
        }
        File parent = file.getParentFile();
        // Parent folders are made first, since createNewFile cannot create them.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Deletes the file if there is one, then makes a new empty one.
     */
    public static boolean createFileByDeleteOldFile(String path) {
        File file = file(path);
        if (file == null) {
            return false;
        }
        // If the old file cannot be deleted the call fails, rather than reusing the old file.
        if (file.exists() && !file.delete()) {
            return false;
        }
        return createOrExistsFile(file);
    }

    public static boolean deleteFile(String path) {
        return deleteFile(file(path));
    }

    public static boolean deleteFile(File file) {
        // A missing file counts as deleted, while an existing folder is refused and left alone.
        return file != null && (!file.exists() || (file.isFile() && file.delete()));
    }

    public static boolean deleteDir(String path) {
        // An empty path returns false without calling FileUtil.
        return !TextUtils.isEmpty(path) && FileUtil.deleteDirectoryFile(path);
    }

    public static boolean copyFile(String srcPath, String destPath) {
        return FileUtil.copyFile(srcPath, destPath);
    }

    /**
     * Renames a file within its folder.
     */
    public static boolean rename(String path, String newName) {
        File file = file(path);
        if (file == null || !file.exists() || TextUtils.isEmpty(newName)) {
            return false;
        }
        // Renaming to the current name succeeds with no change on disk.
        if (newName.equals(file.getName())) {
            return true;
        }
        File target = new File(file.getParent(), newName);
        return !target.exists() && file.renameTo(target);
    }

    public static String readFile2String(String path, String charsetName) {
        return readFile2String(file(path), charsetName);
    }

    /**
     * The file's text in the given charset (UTF-8 when null); null if it cannot be read.
     */
    public static String readFile2String(File file, String charsetName) {
        if (file == null || !file.isFile()) {
            return null;
        }
        // An empty charset name also means UTF-8.
        Charset charset = TextUtils.isEmpty(charsetName) ? StandardCharsets.UTF_8 : Charset.forName(charsetName);
        try (InputStream in = new FileInputStream(file)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            // The whole file is collected in memory before decoding, so a multibyte character
            // split across two 8 KB reads still decodes correctly.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), charset);
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean writeFileFromString(String path, String content, boolean append) {
        return FileUtil.writeFile(path, content, append);
    }

    /**
     * Upper-case hex MD5 of the file's bytes; "" when it cannot be read.
     */
    public static String getFileMD5ToString(String path) {
        File file = file(path);
        if (file == null || !file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            // NoSuchAlgorithmException is caught together with read errors and gives "".
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // Each digest byte is masked to 0..255 and printed as two upper-case hex digits,
                // so the 16-byte MD5 gives 32 characters; e.g. byte -1 becomes 255, printed as
                // "FF".
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        }
    }
}
