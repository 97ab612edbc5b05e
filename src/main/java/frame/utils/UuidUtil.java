package frame.utils;

import java.util.UUID;

public class UuidUtil {
    /**
     * A random UUID without dashes.
     */
    public static String genUUID() {
        // 32 lowercase hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
