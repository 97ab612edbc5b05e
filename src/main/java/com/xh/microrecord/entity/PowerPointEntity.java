package com.xh.microrecord.entity;

/**
 * The recorder's name for the slides' info written as the "PowerPointInfo" line; the player reads
 * it back as its PowerPointEntity.
 */
public class PowerPointEntity extends com.xh.player.model.PowerPointEntity {
}
