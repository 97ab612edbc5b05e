package com.xh.business_module.schoolmode.bean;

import com.xh.common.base.BaseResBean;

/**
 * Answer of /api/v1/sync/syncSchedule: how far the classroom box has synced the classroom.
 */
public class SyncScheduleResBean extends BaseResBean {

    private ScheduleBean data;

    public ScheduleBean getData() {
        return data;
    }

    @Override
    public String toString() {
        // Includes data through ScheduleBean.toString, so a log line shows the whole schedule.
        return "SyncScheduleResBean{code=" + getCode() + ", msg=" + getMsg() + ", data=" + data + '}';
    }

    public static class ScheduleBean {
        /**
         * -1 sync failed, 0 still syncing, else the time the sync finished.
         */
        private long finishTime;
        /**
         * 数据库同步状态
         */
        private int databaseState;
        /**
         * 文件同步状态
         */
        private int fileServiceState;

        /**
         * Check -1 (failed) and 0 (still syncing) first; only other values are a finish time.
         */
        public long getFinishTime() {
            return finishTime;
        }

        public int getDatabaseState() {
            return databaseState;
        }

        public int getFileServiceState() {
            return fileServiceState;
        }

        @Override
        public String toString() {
            return "ScheduleBean{finishTime=" + finishTime + ", databaseState=" + databaseState
                    + ", fileServiceState=" + fileServiceState + '}';
        }
    }
}
