/*
 * Models control data parsed from JSON or built as defaults: one curfew window and a list of
 * per-package class-time periods. Times are stored after DateUtil.transTimeZoneTo8 and read back
 * through transTimeZoneFrom8 and transTodayMillis. So the begin/end getters used for checks are
 * recomputed on each call, not returned as stored. Both nested types share TIP_OFFSET to decide
 * when a countdown warning applies.
 */
package com.zalnerex.service.control;

import com.zalnerex.service.date.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 管控时间，主要包括夜禁和长期管控
 */
@Deprecated
public class ForbidTime {
    /**
     * 管控时间提前5分钟
     */
    private static final long TIP_OFFSET = 5 * 60 * 1000;

    /**
     * 门禁 NightForbid
     */
    private NightForbid curfew;

    public NightForbid getCurfew() {
        return curfew;
    }

    public void setCurfew(NightForbid curfew) {
        this.curfew = curfew;
    }

    /**
     * 长期管控 LongTime
     */
    private List<LongTime> periods;

    public List<LongTime> getPeriods() {
        return periods;
    }

    public void setPeriods(List<LongTime> periods) {
        this.periods = periods;
    }

    @Override
    public String toString() {
        return "ForbidTime{" +
                "curfew=" + curfew +
                ", periods=" + periods +
                '}';
    }

    /**
     * 门禁
     */
    public static class NightForbid {
        /**
         * 0 is the unset value; getNightForbids treats a zero begin or end as having no server
         * curfew and uses the default instead.
         */
        private long beginTime = 0;
        private long endTime = 0;

        public long getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(long beginTime) {
            this.beginTime = beginTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        @Override
        public String toString() {
            return "NightForbid{" +
                    "beginTime=" + beginTime +
                    ", endTime=" + endTime +
                    '}';
        }

        /**
         * Unlike setBeginTime, these convert the given time with transTimeZoneTo8 before storing,
         * matching what the getters undo.
         */
        public void setBeginTimeTo8TimeZone(long beginTime) {
            this.beginTime = DateUtil.transTimeZoneTo8(beginTime);
        }

        public void setEndTimeTo8TimeZone(long endTime) {
            this.endTime = DateUtil.transTimeZoneTo8(endTime);
        }

        /**
         * 换算为当天对应的毫秒数
         */
        public long getFormatBeginTime() {
            return DateUtil.transTodayMillis(DateUtil.transTimeZoneFrom8(beginTime));
        }

        /**
         * 换算为次日对应的毫秒数
         */
        public long getFormatEndTime() {
            // Adds 86400000 ms, one day, so the end falls on the day after the begin; isInCurfew
            // relies on this offset.
            return DateUtil.transTodayMillis(DateUtil.transTimeZoneFrom8(endTime)) + 86400000L;
        }

        /**
         * 是否处于夜禁状态
         *
         * @param dataTime 时间的毫秒数
         * @return true表示处于夜禁状态，false 表示不处于夜禁状态
         */
        public boolean isInCurfew(long dataTime) {
            // Take a curfew of 22:30 to 06:00, assuming transTodayMillis yields that clock time on
            // the current day. The first test catches times after today's 22:30. The second adds a
            // day to dataTime and compares it with tomorrow's 06:00, so it catches times before
            // today's 06:00. Exactly 22:30 or 06:00 is outside.
            if (dataTime > getFormatBeginTime() || dataTime + 86400000L < getFormatEndTime()) {
                return true;
            }
            return false;
        }

        /**
         * 如果即将进入夜禁，获取还有多少分钟就进入夜禁
         *
         * @param dataTime 需要判断的时间的毫秒数
         * @return 有多少分钟后将进入夜禁，若已经处于夜禁或者暂无夜禁，则返回-1
         */
        public int getForwardMinute(long dataTime) {
            if (isInCurfew(dataTime)) {
                return -1;
            }
            // The countdown window is open only when the curfew starts less than 300000 ms (five
            // minutes) ahead. For example, a begin of 22:30 and a now of 22:27:30 leave 150000 ms,
            // 2.5 minutes, rounded up to 3. At exactly 22:25 the window is still closed, so -1.
            long forbidBegin = getFormatBeginTime();
            //检查提前量是否满足条件
            if (forbidBegin > dataTime && dataTime + TIP_OFFSET > forbidBegin) {
                long minute = (forbidBegin - dataTime);
                // Rounding up keeps results between 1 and 5 while the window is open, so callers
                // testing minute > 0 do not miss a time a few seconds before the start.
                return (int) Math.ceil((minute * 1f) / (60 * 1000));
            }
            return -1;
        }

        public static NightForbid getDefaultNightForbid() {
            // Built from the current day on each call: day start plus 81000000 ms (22:30) and plus
            // 21600000 ms (06:00), both passed through the converting setters.
            ForbidTime.NightForbid nightForbid = new ForbidTime.NightForbid();
            //设置默认夜禁时间
            nightForbid.setBeginTimeTo8TimeZone(DateUtil.getDayStart(System.currentTimeMillis()) + 22 * 60 * 60 * 1000 + 30 * 60 * 1000);
            nightForbid.setEndTimeTo8TimeZone(DateUtil.getDayStart(System.currentTimeMillis()) + 6 * 60 * 60 * 1000);
            return nightForbid;
        }
    }

    /**
     * 长期管控
     */
    public static class LongTime {
        /**
         * Stored in converted form; getBeginTime and getEndTime return recomputed values, while
         * toString prints these raw fields.
         */
        private long beginTime;
        private long endTime;
        private long classId;
        private String packageName;
        private long schoolId;
        private long status;

        public void setBeginTime(long beginTime) {
            this.beginTime = beginTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public long getClassId() {
            return classId;
        }

        public void setClassId(long classId) {
            this.classId = classId;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public long getSchoolId() {
            return schoolId;
        }

        public void setSchoolId(long schoolId) {
            this.schoolId = schoolId;
        }

        public long getStatus() {
            return status;
        }

        public void setStatus(long status) {
            this.status = status;
        }

        public void setBeginTimeTo8TimeZone(long beginTime) {
            this.beginTime = DateUtil.transTimeZoneTo8(beginTime);
        }

        public void setEndTimeTo8TimeZone(long endTime) {
            this.endTime = DateUtil.transTimeZoneTo8(endTime);
        }

        /**
         * 换算为当天对应的毫秒数
         */
        public long getBeginTime() {
            return DateUtil.transTodayMillis(DateUtil.transTimeZoneFrom8(beginTime));
        }

        public long getEndTime() {
            // No day is added here, unlike the curfew end, so a period is compared as a window
            // inside a single day.
            return DateUtil.transTodayMillis(DateUtil.transTimeZoneFrom8(endTime));
        }

        @Override
        public String toString() {
            return "LongTime{" +
                    "beginTime=" + beginTime +
                    ", endTime=" + endTime +
                    ", classId=" + classId +
                    ", packageName='" + packageName + '\'' +
                    ", schoolId=" + schoolId +
                    ", status=" + status +
                    '}';
        }

        public static List<LongTime> getDefaultLongTime() {
            List<LongTime> list = new ArrayList<>();
            // The defaults cover one built-in package name only; every other package matches no
            // default period.
            loadIntoLongTime(list, "com.xh.aartunc");
            return list;
        }

        private static void loadIntoLongTime(List<LongTime> list, String packageName) {
            long now = DateUtil.getDayStart(System.currentTimeMillis());
            // Two windows from the current day start: 28200000 to 42600000 ms (07:50-11:50) and
            // 47400000 to 64200000 ms (13:10-17:50).
            list.add(createLongTime(packageName, now + 60 * 60 * 1000 * 7 + 50 * 60 * 1000, now + 60 * 60 * 1000 * 11 + 50 * 60 * 1000));
            list.add(createLongTime(packageName, now + 60 * 60 * 1000 * 13 + 10 * 60 * 1000, now + 60 * 60 * 1000 * 17 + 50 * 60 * 1000));
        }

        private static LongTime createLongTime(String packageName, long begin, long end) {
            LongTime m_longTime = new ForbidTime.LongTime();
            m_longTime.setBeginTimeTo8TimeZone(begin);
            m_longTime.setEndTimeTo8TimeZone(end);
            m_longTime.setPackageName(packageName);
            return m_longTime;
        }

        /**
         * 如果即将进入长期管控，获取还有多少分钟就进入管控
         *
         * @param dataTime 需要判断的时间
         * @return 有多少分钟后将进入管控，若已经处于管控或者暂无管控，则返回-1
         */
        public int getForwardMinute(long dataTime) {
            // No in-period check is needed: a begin later than dataTime already means the period
            // has not started. The same five-minute window and rounding apply as for the curfew.
            long forbidBegin = getBeginTime();
            //检查提前量是否满足条件
            if (forbidBegin > dataTime && dataTime + TIP_OFFSET > forbidBegin) {
                long minute = (forbidBegin - dataTime);
                return (int) Math.ceil((minute * 1f) / (60 * 1000));
            }
            return -1;
        }
    }
}
