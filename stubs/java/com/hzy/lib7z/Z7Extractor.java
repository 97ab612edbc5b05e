// Stand-in for libp7zip (com.hzy.lib7z, native, not on Maven Central): the members this app calls,
// handing on to commons-compress (pure Java 7z reader) instead of the native 7-Zip.
package com.hzy.lib7z;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Unpacks .7z archives, and .zip archives (which 7-Zip opens too). */
public final class Z7Extractor {

    private static final int RESULT_OK = 0;
    private static final int RESULT_ERROR = 2;

    private Z7Extractor() {
    }

    /** Unpacks every entry of filePath under outPath, blocking; returns 0, or 2 after onError. */
    public static int extractFile(String filePath, String outPath, ExtractCallback callback) {
        File outDir = new File(outPath);
        // Only a file starting with the bytes PK goes to the zip reader; any other file is opened
        // as 7z by commons-compress, so formats that 7-Zip itself unpacks, such as tar or rar, end
        // in onError and 2 here.
        if (isZip(filePath)) {
            return extractZip(filePath, outDir, callback);
        }
        try (SevenZFile archive = new SevenZFile(new File(filePath))) {
            long total = 0;
            for (SevenZArchiveEntry entry : archive.getEntries()) {
                total += Math.max(0, entry.getSize());
            }
            long done = 0;
            byte[] buffer = new byte[64 * 1024];
            SevenZArchiveEntry entry;
            while ((entry = archive.getNextEntry()) != null) {
                File target = new File(outDir, entry.getName());
                if (!target.getCanonicalPath().startsWith(outDir.getCanonicalPath())) {
                    throw new IOException("entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                try (OutputStream out = new FileOutputStream(target)) {
                    int n;
                    while ((n = archive.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        done += n;
                    }
                }
                if (callback != null) {
                    callback.onProgress(entry.getName(), total > 0 ? done * 100 / total : 100);
                }
            }
            return RESULT_OK;
        } catch (IOException | RuntimeException e) {
            if (callback != null) {
                callback.onError(RESULT_ERROR, String.valueOf(e.getMessage()));
            }
            return RESULT_ERROR;
        }
    }

    private static boolean isZip(String filePath) {
        try (java.io.InputStream in = new java.io.FileInputStream(filePath)) {
            return in.read() == 'P' && in.read() == 'K';
        } catch (IOException e) {
            return false;
        }
    }

    private static int extractZip(String filePath, File outDir, ExtractCallback callback) {
        try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(filePath)) {
            int count = zip.size(), done = 0;
            for (java.util.zip.ZipEntry entry : java.util.Collections.list(zip.entries())) {
                File target = new File(outDir, entry.getName());
                if (!target.getCanonicalPath().startsWith(outDir.getCanonicalPath())) {
                    throw new IOException("entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    target.getParentFile().mkdirs();
                    try (java.io.InputStream in = zip.getInputStream(entry)) {
                        java.nio.file.Files.copy(in, target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                    }
                }
                if (callback != null) {
                    callback.onProgress(entry.getName(), ++done * 100L / count);
                }
            }
            return RESULT_OK;
        } catch (IOException | RuntimeException e) {
            if (callback != null) {
                callback.onError(RESULT_ERROR, String.valueOf(e.getMessage()));
            }
            return RESULT_ERROR;
        }
    }
}
