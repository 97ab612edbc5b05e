package com.xh.player.util.audio;

/**
 * Turns the loudest sample of a frame into a volume level from 0 to 100 on a decibel scale
 * (silence 0, full scale 100), smoothed a little so the level meter does not flicker.
 */
public class AmplitudeCalculator {

    private static final double MIN_DB = -60;

    private int lastValue;

    public int calculateAmplitude(short maxVolume) {
        int value;
        if (maxVolume <= 0) {
            value = 0;
        } else {
            // Example: 3277 is about -20 dB, giving (-20 + 60) / 60, so 67. Anything below -60 dB
            // gives 0.
            double db = 20 * Math.log10(maxVolume / (double) Short.MAX_VALUE);
            value = (int) Math.round(Math.max(0, (db - MIN_DB) / -MIN_DB) * 100);
        }
        // falls at most 10 per frame, rises at once
        value = Math.max(value, lastValue - 10);
        // Because a level falls by at most 10 per frame, a jump from 100 to silence takes 10
        // frames to reach 0.
        lastValue = value;
        return value;
    }
}
