/*
 * Shared constants: the Bundle key under which requests and responses store their command type,
 * and the command type numbers.
 */
package com.zalnerex.open.constants;

public interface ConstantsOpen {

    public static final long sdkVersion = 3;

    public static final String COMMAND_TYPE = "_xh_command_type";


    public static final int CMD_UNKNOWN = 0;
    public static final int CMD_SEND_MESSAGE = 1;
    public static final int CMD_REPLAY_MESSAGE = 2;


}
