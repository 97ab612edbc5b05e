package com.xh.calendar_secondary.bean;

import java.util.List;

/**
 * The events of a recorded interaction (its event file): at each time (ms of the recording) an
 * event type (0x100 pause, 0x102 hand-in, ...); excute marks an event already run in this play.
 */
public class RecordEventBean {
    private List<Data> list;

    public List<Data> getList() {
        return list;
    }

    public void setList(List<Data> list) {
        this.list = list;
    }

    public static class Data {
        private int time;
        private int event;
        /**
         * transient keeps this field out of serialization, so every event of a newly parsed file
         * starts as not yet run.
         */
        private transient boolean excute;

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public int getEvent() {
            return event;
        }

        public void setEvent(int event) {
            this.event = event;
        }

        public boolean isExcute() {
            return excute;
        }

        public void setExcute(boolean excute) {
            this.excute = excute;
        }
    }
}
