package com.xh.xhcore.common.statistic;

public class ConstStatistics {
    /**
     * Where a crash came from, as crash reports name it ("Crash type").
     */
    public enum CrashType {
        /**
         * Reports use type, not the constant name: nativeCrash gives "native".
         */
        java("java"), nativeCrash("native");

        public final String type;

        CrashType(String type) {
            this.type = type;
        }
    }
}
