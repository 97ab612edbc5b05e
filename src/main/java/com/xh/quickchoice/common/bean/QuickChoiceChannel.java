package com.xh.quickchoice.common.bean;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;

import java.util.HashMap;

/**
 * Messages of the quick choice channel between teacher and students.
 */
public class QuickChoiceChannel {

    /**
     * The teacher paused the round (socket 90008): students hand in what they have. quickIdMapForDesk
     * maps each desktop to its round id; answer is the preset right answer bits.
     */
    public static class TempStopInfo {
        public String quickChoiceId;
        public int quickStatus;
        public HashMap<String, String> quickIdMapForDesk;
        /**
         * The constructor sets neither answer nor needSettingAnswer, so they stay 0 and false
         * until a caller assigns them.
         */
        public long answer;
        public boolean needSettingAnswer;

        public TempStopInfo(String quickChoiceId, int quickStatus, HashMap<String, String> quickIdMapForDesk) {
            this.quickChoiceId = quickChoiceId;
            this.quickStatus = quickStatus;
            this.quickIdMapForDesk = quickIdMapForDesk;
        }

        /** The round id of the student's current desktop, else the round id itself. */
        public String getStuQuickChoiceId() {
            // When a map is present it wins, even if it has no entry for the current desktop. The
            // result is then null, not quickChoiceId.
            if (quickIdMapForDesk != null) {
                return quickIdMapForDesk.get(StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId());
            } else if (!TextUtils.isEmpty(quickChoiceId)) {
                return quickChoiceId;
            }
            // Returns empty rather than null when neither the map nor the id is set.
            return "";
        }

        @Override
        public String toString() {
            return "TempStopInfo{quickChoiceId=" + quickChoiceId + ", quickStatus=" + quickStatus + ", quickIdMapForDesk="
                    + quickIdMapForDesk + ", answer=" + answer + ", needSettingAnswer=" + needSettingAnswer + "}";
        }
    }
}
