package com.xh.player.base;

/**
 * Told each time the player's status (IPlayerController.getCurrentStatus) changes.
 */
public interface IPlayStatusChangeListener {

    /**
     * status is the new value, as getCurrentStatus then returns it.
     */
    void onStatusChange(int status);
}
