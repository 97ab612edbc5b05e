package com.xh.common.widget.barrage;

/**
 * A view that the barrage container lays out and moves: each tick recalculates its margins.
 */
public interface IBarrage {
    /**
     * Runs once per tick, so any work here repeats for every step of movement.
     */
    void calculateLayoutParams();
}
