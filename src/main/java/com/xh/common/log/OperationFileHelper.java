/*
 * init sets the shared static logPath and creates its folder; until then, save does nothing. save
 * is synchronized on the single instance, so lines from different threads are appended one at a
 * time.
 */
package com.xh.common.log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends timestamped lines to operlog.txt in the folder given to init.
 */
public class OperationFileHelper {
    /**
     * 2 MiB (2,097,152 bytes). The size is checked before each write, so the file can pass this
     * limit by one line; it is then deleted and restarted on the next save.
     */
    private static final long MAX_FILE_SIZE = 1024 * 1024 * 2;
    public static String logPath;
    private static OperationFileHelper sInstance;

    public static synchronized OperationFileHelper getInstance() {
        if (sInstance == null) {
            sInstance = new OperationFileHelper();
        }
        return sInstance;
    }

    public void init(String path) {
        logPath = path;
        if (path != null) {
            new File(path).mkdirs();
        }
    }

    public synchronized void save(String content) {
        if (logPath == null) {
            return;
        }
        File file = new File(logPath, "operlog.txt");
        if (file.exists() && file.length() > MAX_FILE_SIZE) {
            file.delete();
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        try (FileWriter fw = new FileWriter(file, true)) {
            fw.write(time + "  " + content + "\n");
        } catch (IOException e) {
            android.util.Log.e("OperationFileHelper", "write failed " + e.getMessage());
        }
    }
}
