package com.xh.microrecord.entity;

import com.xh.player.action.ppt.PowerPointPenAction;

/**
 * The recorder's name for the whiteboard / PowerPoint pen action; the player reads it back as a PowerPointPenAction.
 */
public class Action extends PowerPointPenAction {
}
