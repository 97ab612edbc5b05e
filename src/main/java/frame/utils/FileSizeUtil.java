package frame.utils;

import java.text.DecimalFormat;

public class FileSizeUtil {
    public static final int SIZETYPE_B = 1;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;

    /**
     * Size in bytes of a file or of everything in a folder.
     */
    public static long getFileSize(String path) {
        return FileUtil.getFileSize(path);
    }

    /**
     * Size of a file or folder as text in the best unit, e.g. "1.25MB".
     */
    public static String getAutoFileOrFilesSize(String path) {
        long size = getFileSize(path);
        // Each unit starts at a value of at least 1, so nothing shown is below 1. For example,
        // 1310720 bytes gives "1.25MB".
        DecimalFormat df = new DecimalFormat("#.00");
        if (size == 0) {
            // Zero is handled apart because "#.00" would format it as ".00".
            return "0B";
        } else if (size < 1024) {
            return df.format((double) size) + "B";
        } else if (size < 1048576) {
            return df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            return df.format((double) size / 1048576) + "MB";
        }
        return df.format((double) size / 1073741824) + "GB";
    }

    /**
     * Bytes in the given unit (1 B, 2 KB, 3 MB, 4 GB), two decimals.
     */
    public static double formatFileSize(long size, int sizeType) {
        double value;
        switch (sizeType) {
            case SIZETYPE_KB:
                value = (double) size / 1024;
                break;
            case SIZETYPE_MB:
                value = (double) size / 1048576;
                break;
            case SIZETYPE_GB:
                value = (double) size / 1073741824;
                break;
            default:
                value = size;
        }
        // Rounds to two decimals: 1536000 bytes in MB is 1.4648…, giving 1.46. An unknown sizeType
        // falls through to plain bytes.
        return Math.round(value * 100) / 100d;
    }
}
