package com.xh.business_module.synchronous.synplayer.bury;

/**
 * A statistics event of the synced player. Its fields are the payload (serialised as JSON) and
 * initBuryName() gives the event name.
 */
public abstract class BaseBuryEvent {

    /**
     * Event name sent with the payload; each subclass returns its own constant.
     */
    public abstract String initBuryName();
}
