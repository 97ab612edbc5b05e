/*
 * Reads free space at the external storage root through StatFs.
 */
package frame.utils;

import android.os.Environment;
import android.os.StatFs;

public class MemInfoUtil {
    /**
     * Free bytes on external storage.
     */
    public static long getAvailableSDMemorySize() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Counts only the bytes available to applications.
        return statFs.getAvailableBytes();
    }
}
