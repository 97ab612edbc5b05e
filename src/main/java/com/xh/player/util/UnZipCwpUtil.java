package com.xh.player.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks .cwp courseware (zip archives) into a folder, one archive at a time on a worker thread,
 * and reports progress, completion and failure on the main thread. After a successful unpack it
 * writes a list of the unpacked files with their sizes into the folder, so that
 * checkUnzipFolderModified can tell an intact folder from a missing, partial or changed one.
 */
public class UnZipCwpUtil {
    private static final String TAG = "UnZipCwpUtil";
    private static final String MANIFEST = ".unzip_manifest";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile UnZipCwpUtil instance;
    /**
     * One worker thread, so archives are unpacked one after another in the order requested, never
     * two at once.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * All observer callbacks are posted to the main looper, so observers may touch views.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static UnZipCwpUtil getInstance() {
        if (instance == null) {
            synchronized (UnZipCwpUtil.class) {
                if (instance == null) {
                    instance = new UnZipCwpUtil();
                }
            }
        }
        return instance;
    }

    private UnZipCwpUtil() {
    }

    public interface UnZipCwpObserver {

        /**
         * @param progress 0..100
         */
        void onUnZipCwpProcess(int progress);

        /**
         * @param path the folder the archive was unpacked into
         */
        void onUnZipCwpComplete(String path);

        void onUnZipCwpError();
    }

    /**
     * Unpacks zipPath into unzipPath (created if needed; files already there are overwritten).
     */
    public void unZip(final String zipPath, final String unzipPath, final UnZipCwpObserver observer) {
        executor.execute(() -> {
            boolean ok = unZipNow(zipPath, unzipPath, observer);
            // Posted after every progress post of this run, so the observer always sees progress
            // before completion or error.
            mainHandler.post(() -> {
                if (observer == null) {
                    return;
                }
                if (ok) {
                    observer.onUnZipCwpComplete(unzipPath);
                } else {
                    observer.onUnZipCwpError();
                }
            });
        });
    }

    private boolean unZipNow(String zipPath, String unzipPath, final UnZipCwpObserver observer) {
        File outDir = new File(unzipPath);
        // An existing folder is reused as it is. Files in it that are not in the archive stay, and
        // the manifest lists them too.
        if (!outDir.isDirectory() && !outDir.mkdirs()) {
            Log.e(TAG, "cannot create " + unzipPath);
            return false;
        }
        try (ZipFile zipFile = new ZipFile(zipPath)) {
            // The trailing separator keeps a sibling folder such as "out2" from passing as inside
            // "out".
            String outRoot = outDir.getCanonicalPath() + File.separator;
            // At least 1, so an empty archive does not divide by zero.
            int total = Math.max(1, zipFile.size());
            int done = 0;
            int lastProgress = -1;
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Backslashes in entry names become folder separators instead of staying in file
                // names.
                File target = new File(outDir, entry.getName().replace('\\', '/'));
                // An entry may not leave the target folder ("../x").
                if (!target.getCanonicalPath().startsWith(outRoot)) {
                    Log.e(TAG, "entry outside the target folder: " + entry.getName());
                    // One such entry fails the whole unpack, and files already written stay in the
                    // folder.
                    return false;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    File parent = target.getParentFile();
                    if (parent != null && !parent.isDirectory()) {
                        // If the folder cannot be made, the FileOutputStream below throws and the
                        // unpack fails.
                        parent.mkdirs();
                    }
                    try (InputStream in = zipFile.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    }
                }
                done++;
                // Example: entry 3 of 7 gives 42. A post is made only when the whole percentage
                // changes, so there are at most 101 posts.
                final int progress = done * 100 / total;
                if (progress != lastProgress && observer != null) {
                    lastProgress = progress;
                    mainHandler.post(() -> observer.onUnZipCwpProcess(progress));
                }
            }
            // Written only after every entry is out, so a first unpack that stops early leaves no
            // manifest.
            writeManifest(outDir);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "unzip " + zipPath + " failed: " + e);
            return false;
        }
    }

    /**
     * @return true when the folder has to be unpacked again: it is missing, was never completely
     * unpacked here, or a file in it was added, removed or changed in size since
     */
    public boolean checkUnzipFolderModified(String unzipPath) {
        File dir = new File(unzipPath);
        File manifest = new File(dir, MANIFEST);
        if (!dir.isDirectory() || !manifest.isFile()) {
            return true;
        }
        List<String> expected = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(manifest), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                expected.add(line);
            }
        } catch (IOException e) {
            // An unreadable manifest counts as modified, so the caller unpacks again.
            return true;
        }
        // Both lists are built and sorted the same way, so equal means the same files with the
        // same sizes. A change that keeps a file's size is not detected.
        return !expected.equals(listFiles(dir));
    }

    private void writeManifest(File dir) throws IOException {
        List<String> lines = listFiles(dir);
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(dir, MANIFEST)), StandardCharsets.UTF_8)) {
            for (String line : lines) {
                writer.write(line);
                writer.write('\n');
            }
        }
    }

    /**
     * "relative/path|size" for every file under dir except the manifest, sorted.
     */
    private static List<String> listFiles(File dir) {
        List<String> lines = new ArrayList<>();
        collect(dir, "", lines);
        // Sorted so the result does not depend on the order listFiles returns.
        Collections.sort(lines);
        return lines;
    }

    private static void collect(File dir, String prefix, List<String> lines) {
        File[] children = dir.listFiles();
        // listFiles returns null for an unreadable folder, and its files are then left out.
        if (children == null) {
            return;
        }
        for (File child : children) {
            String name = prefix + child.getName();
            if (child.isDirectory()) {
                collect(child, name + "/", lines);
            } else if (!MANIFEST.equals(name)) {
                // Example: "slides/1.png|20480".
                lines.add(name + "|" + child.length());
            }
        }
    }
}
