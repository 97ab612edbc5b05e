/*
 * Translates event type codes between two numbering schemes in both directions; the two tables are
 * exact inverses over their seven mapped codes.
 */
package com.xh.calendar_secondary.helper;

public class TypeConvertHelper {
    /**
     * For example, 2 maps to 15 and 101 maps to 16. Any unmapped code, such as 5, gives -2.
     */
    public static int getNewEventType(int vOldEventType) {
        int vNewEventType;
        if (vOldEventType == 0) {
            vNewEventType = 8;
        } else if (vOldEventType == 1) {
            vNewEventType = 9;
        } else if (vOldEventType == 2) {
            vNewEventType = 15;
        } else if (vOldEventType == 4) {
            vNewEventType = 10;
        }else if (vOldEventType == 6) {
            vNewEventType = 11;
        }else if (vOldEventType == 3) {
            vNewEventType = 12;
        }else if (vOldEventType == 101) {
            vNewEventType = 16;
        }else {
            vNewEventType = -2;
        }
        return vNewEventType;
    }

    /**
     * Inverse of getNewEventType, so 15 maps back to 2. Codes outside the seven mapped ones give
     * -2.
     */
    public static int getOldEventType(int vNewEventType) {
        int vOldEventType;
        if (vNewEventType == 8) {
            vOldEventType = 0;
        } else if (vNewEventType == 9) {
            vOldEventType = 1;
        } else if (vNewEventType == 15) {
            vOldEventType = 2;
        } else if (vNewEventType == 10) {
            vOldEventType = 4;
        }else if (vNewEventType == 11) {
            vOldEventType = 6;
        }else if (vNewEventType == 12) {
            vOldEventType = 3;
        }else if (vNewEventType == 16) {
            vOldEventType = 101;
        }else {
            vOldEventType = -2;
        }
        return vOldEventType;
    }
}
