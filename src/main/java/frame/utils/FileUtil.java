/*
 * Static file helpers working on path strings: existence checks, creating files and folders, UTF-8
 * text read and write, copy, rename and move, recursive delete and size, cache cleanup by age,
 * path name parsing, and zipping. A null or empty path is answered with false, "", 0 or null
 * rather than an exception, and I/O errors are logged and turned into false or null. Several
 * helpers build on others: moveFile on renameFile, copyFile and deleteFile; the writers and
 * copiers on makeFileParents; and the name helpers on getFileNameWithExtension.
 */
package frame.utils;

import android.text.TextUtils;
import android.util.Log;

import com.xh.xhcore.common.base.XhBaseApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * File helpers on plain paths: read/write text, copy, move, delete, names and sizes.
 */
public class FileUtil {
    private static final String TAG = "FileUtil";

    public static boolean isFileExist(String path) {
        // This is true for a file or a folder; isFile and isFolderExist each accept only one of
        // them.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean isFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    public static boolean isFolderExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isDirectory();
    }

    /**
     * Makes the parent folders of a file path.
     */
    public static boolean makeFileParents(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File parent = new File(path).getParentFile();
        // It is true when there is no parent (a bare name like "a.txt"), when the parent already
        // exists, or when mkdirs succeeds. A plain file sitting at the parent path makes it false.
        return parent == null || parent.isDirectory() || parent.mkdirs();
    }

    /**
     * Makes sure the file exists (parents included), keeping an existing one.
     */
    public static boolean initFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // An existing file is left untouched, not truncated.
        if (file.isFile()) {
            return true;
        }
        makeFileParents(path);
        try {
            // If a folder already exists at the path, createNewFile returns false.
            return file.createNewFile();
        } catch (IOException e) {
            Log.e(TAG, "initFile: " + path, e);
            return false;
        }
    }

    /**
     * Makes the folder and a ".nomedia" file in it, so media scanners skip it.
     */
    public static boolean initHideDirectory(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return false;
        }
        File dir = new File(dirPath);
        // The result is false only when the folder cannot be made. Failing to create .nomedia is
        // only logged, and true is still returned.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        File noMedia = new File(dir, ".nomedia");
        if (!noMedia.exists()) {
            try {
                noMedia.createNewFile();
            } catch (IOException e) {
                Log.e(TAG, "initHideDirectory: " + dirPath, e);
            }
        }
        return true;
    }

    /**
     * Reads the whole file as UTF-8 text; null if it cannot be read.
     */
    public static String readFile(String path) {
        if (!isFile(path)) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            // The whole file is held in memory through readAll.
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.e(TAG, "readFile: " + path, e);
            return null;
        }
    }

    public static boolean writeFile(String path, String content) {
        return writeFile(path, content, false);
    }

    /**
     * Writes text (UTF-8) to the file, making its folders; null content writes nothing.
     */
    public static boolean writeFile(String path, String content, boolean append) {
        // Null content is rejected here, while writeFileNoJudge accepts it. An empty string still
        // opens the file, which truncates it or, when appending, leaves it as it is.
        if (TextUtils.isEmpty(path) || content == null) {
            return false;
        }
        return writeFileNoJudge(path, content, append);
    }

    /**
     * Writes the text as given (null as an empty file).
     */
    public static boolean writeFileNoJudge(String path, String content, boolean append) {
        makeFileParents(path);
        // With append false, an existing file is truncated before writing.
        try (OutputStream out = new FileOutputStream(path, append)) {
            if (content != null) {
                out.write(content.getBytes(StandardCharsets.UTF_8));
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "writeFile: " + path, e);
            return false;
        }
    }

    public static boolean copyFile(String sourcePath, String targetPath) {
        if (!isFile(sourcePath) || TextUtils.isEmpty(targetPath)) {
            return false;
        }
        // The same path returns true without copying, because opening the output would truncate
        // the source before it is read.
        if (new File(sourcePath).getAbsolutePath().equals(new File(targetPath).getAbsolutePath())) {
            return true;
        }
        makeFileParents(targetPath);
        // An existing target is overwritten, and an error partway through can leave it partly
        // written.
        try (InputStream in = new FileInputStream(sourcePath); OutputStream out = new FileOutputStream(targetPath)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "copyFile: " + sourcePath + " -> " + targetPath, e);
            return false;
        }
    }

    /**
     * Moves a file: renames it, or copies and deletes it across file systems.
     */
    public static boolean moveFile(String sourcePath, String targetPath) {
        if (renameFile(sourcePath, targetPath)) {
            return true;
        }
        // The source is deleted only after a successful copy, so a failed copy keeps it. If the
        // delete fails, both copies remain and false is returned.
        return copyFile(sourcePath, targetPath) && deleteFile(sourcePath);
    }

    /**
     * Renames a file to a new full path, replacing what is there.
     */
    public static boolean renameFile(String sourcePath, String targetPath) {
        // isFileExist also accepts folders, so a folder can be renamed. The copy fallback in
        // moveFile needs a plain file.
        if (!isFileExist(sourcePath) || TextUtils.isEmpty(targetPath)) {
            return false;
        }
        File target = new File(targetPath);
        if (new File(sourcePath).getAbsolutePath().equals(target.getAbsolutePath())) {
            return true;
        }
        makeFileParents(targetPath);
        // An existing file at the target is removed so the rename replaces it; a folder at the
        // target is not removed.
        if (target.isFile()) {
            target.delete();
        }
        return new File(sourcePath).renameTo(target);
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // A path that does not exist counts as deleted and returns true.
        return deleteRecursively(new File(path));
    }

    public static boolean deleteFile(File file) {
        return file != null && deleteRecursively(file);
    }

    /**
     * Deletes a folder with everything in it.
     */
    public static boolean deleteDirectoryFile(String dirPath) {
        return deleteFile(dirPath);
    }

    private static boolean deleteRecursively(File file) {
        if (!file.exists()) {
            return true;
        }
        // listFiles returns null for a plain file, so it goes straight to delete. Children's
        // results are ignored, and the folder's own delete fails, returning false, if any child
        // remains.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    /**
     * Deletes cached resource files last changed more than the given number of days ago.
     */
    public static void deleteResource(int days) {
        if (XhBaseApplication.mContext == null) {
            return;
        }
        // The external cache is preferred, and the internal cache is used when that is
        // unavailable.
        File dir = XhBaseApplication.mContext.getExternalCacheDir();
        if (dir == null) {
            dir = XhBaseApplication.mContext.getCacheDir();
        }
        // 24L makes the product a long, so a large days value does not overflow int. Example: 7
        // days is 604,800,000 ms before now; 0 days covers everything modified before now.
        long limit = System.currentTimeMillis() - days * 24L * 60 * 60 * 1000;
        deleteOlderThan(dir, limit);
    }

    private static void deleteOlderThan(File dir, long limit) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        // Folders are walked into but never deleted, even when they end up empty; only files older
        // than the limit are removed.
        for (File child : children) {
            if (child.isDirectory()) {
                deleteOlderThan(child, limit);
            } else if (child.lastModified() < limit) {
                child.delete();
            }
        }
    }

    /**
     * Name without folder and without extension, also for URLs ("a/b/c.txt?x=1" gives "c").
     */
    public static String getFileName(String path) {
        String name = getFileNameWithExtension(path);
        // dot > 0 keeps a leading-dot name whole: ".nomedia" stays ".nomedia".
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * Name with extension, without folder or URL query.
     */
    public static String getFileNameWithExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String clean = path;
        // The query is cut before looking for a separator, so "a/b/img.png?v=2" gives "img.png".
        int query = clean.indexOf('?');
        if (query >= 0) {
            clean = clean.substring(0, query);
        }
        // Both separators are checked, so backslash paths split too.
        int slash = Math.max(clean.lastIndexOf('/'), clean.lastIndexOf('\\'));
        return slash >= 0 ? clean.substring(slash + 1) : clean;
    }

    /**
     * Folder of the path with its trailing separator ("/a/b/c.jpg" gives "/a/b/"); "" when the path
     * has no folder.
     */
    public static String getDirName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        // Example: "c.jpg" gives "". Unlike the name helpers, this does not strip a query string.
        return slash >= 0 ? path.substring(0, slash + 1) : "";
    }

    /**
     * Extension without the dot ("" when there is none).
     */
    public static String getFileExtension(String path) {
        String name = getFileNameWithExtension(path);
        int dot = name.lastIndexOf('.');
        // A trailing dot gives "": "file." gives "". ".nomedia" gives "nomedia", whereas
        // getFileName keeps that name whole.
        return dot >= 0 && dot < name.length() - 1 ? name.substring(dot + 1) : "";
    }

    /**
     * Size in bytes of a file, or of all files in a folder; 0 when missing.
     */
    public static long getFileSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        return sizeOf(new File(path));
    }

    private static long sizeOf(File file) {
        // For a missing path, isFile is false and listFiles returns null, so the size is 0.
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * Zips the given files (folders with their content) into zipFile.
     */
    public static boolean zipFiles(File[] files, File zipFile) {
        if (files == null || zipFile == null) {
            return false;
        }
        makeFileParents(zipFile.getAbsolutePath());
        // The zip file is overwritten. Null or missing entries in files are skipped, and each
        // file's entries are named under its own name, so a folder keeps its structure inside the
        // archive.
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (File file : files) {
                if (file != null && file.exists()) {
                    zip(zos, file, file.getName());
                }
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "zipFiles: " + zipFile, e);
            return false;
        }
    }

    private static void zip(ZipOutputStream zos, File file, String entryName) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // An empty folder, or one whose listing returns null, gets an entry ending in "/" so
            // that it still appears in the archive. Non-empty folders get no entry of their own,
            // only their files' paths.
            if (children == null || children.length == 0) {
                zos.putNextEntry(new ZipEntry(entryName + "/"));
                zos.closeEntry();
                return;
            }
            for (File child : children) {
                // Entry names are joined with "/", the separator zip entries use, whatever the
                // platform.
                zip(zos, child, entryName + "/" + child.getName());
            }
            return;
        }
        zos.putNextEntry(new ZipEntry(entryName));
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                zos.write(buffer, 0, len);
            }
        }
        zos.closeEntry();
    }

    /**
     * Reads until end of stream into a growing buffer; readFile is its only caller.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
