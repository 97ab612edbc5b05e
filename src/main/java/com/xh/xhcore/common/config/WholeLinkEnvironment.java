/*
 * The two environments a config can report through getWholeLinkEnvironment.
 */
package com.xh.xhcore.common.config;

public enum WholeLinkEnvironment {
    DEBUG, RELEASE
}
