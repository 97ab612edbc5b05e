package com.xh.microrecord.utils.file;

import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs a recorded course folder into one zip archive (the player's UnZipCwpUtil unpacks it) on a
 * worker thread. onPrepare runs on that thread before any file is read; progress (percent of files)
 * and the end are posted to the handler. A failed pack still ends with onComplete, after the log.
 */
public class CourseCompress {

    private static final String TAG = "CourseCompress";

    public interface CompressCallBack {
        void onPrepare();

        void onProgress(int currentPosition);

        void onComplete();
    }

    private final Handler handler;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public CourseCompress(Handler handler) {
        this.handler = handler;
    }

    /**
     * Every file under rootPath goes into zipPath with its path relative to rootPath; a zipPath
     * inside rootPath is left out.
     */
    public void compress(final String rootPath, final String zipPath, final CompressCallBack callBack) {
        executor.execute(() -> {
            callBack.onPrepare();
            File root = new File(rootPath);
            File zipFile = new File(zipPath);
            List<File> files = new ArrayList<>();
            collect(root, files);
            files.remove(zipFile.getAbsoluteFile());
            File parent = zipFile.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                Log.w(TAG, "cannot create " + parent);
            }
            byte[] buffer = new byte[64 * 1024];
            int lastPercent = -1;
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
                for (int i = 0; i < files.size(); i++) {
                    File file = files.get(i);
                    String name = root.toURI().relativize(file.toURI()).getPath();
                    out.putNextEntry(new ZipEntry(name));
                    try (InputStream in = new FileInputStream(file)) {
                        int read;
                        while ((read = in.read(buffer)) > 0) {
                            out.write(buffer, 0, read);
                        }
                    }
                    out.closeEntry();
                    int percent = (i + 1) * 100 / files.size();
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        final int progress = percent;
                        handler.post(() -> callBack.onProgress(progress));
                    }
                }
            } catch (IOException e) {
                Log.e(TAG, "packing " + rootPath + " into " + zipPath + " failed", e);
            }
            handler.post(callBack::onComplete);
        });
    }

    private static void collect(File dir, List<File> files) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, files);
            } else {
                files.add(child.getAbsoluteFile());
            }
        }
    }
}
