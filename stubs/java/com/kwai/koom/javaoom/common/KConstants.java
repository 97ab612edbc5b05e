// Stand-in for KOOM java-oom (com.kwai.koom, not on Maven Central): the constants this app sets.
package com.kwai.koom.javaoom.common;

public class KConstants {
    public static class Debug {
        public static boolean VERBOSE_LOG = false;
    }
}
