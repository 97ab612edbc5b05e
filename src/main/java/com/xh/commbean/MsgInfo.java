package com.xh.commbean;

/**
 * A progress or result message of resource unpacking: type 1 progress, 2 failure, 3 done.
 */
public class MsgInfo {
    /**
     * Only types 1 to 3 are defined. The fields are public and can be changed after construction.
     */
    public int type;
    public String msg;
    
    public MsgInfo(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }
}
