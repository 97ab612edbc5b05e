package com.xh.business_module.synchronous.synplayer.bury;

/**
 * The student tapped "leave a message" in the synced player: classroom, task and the player
 * position at that moment.
 */
public class LeavingMsgClickBuryEvent extends BaseBuryEvent {
    private String classRoomId;
    private String taskId;
    /**
     * Player position at the tap.
     */
    private int leaveSayTime;

    /**
     * A fixed name; changing it starts a new series in the statistics.
     */
    @Override
    public String initBuryName() {
        return "syn_player_leaving_msg_click";
    }

    public void setClassRoomId(String classRoomId) {
        this.classRoomId = classRoomId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setLeaveSayTime(int leaveSayTime) {
        this.leaveSayTime = leaveSayTime;
    }
}
