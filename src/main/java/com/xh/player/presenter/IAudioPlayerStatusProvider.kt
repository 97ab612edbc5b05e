package com.xh.player.presenter

/**
 * The audio side of the player as action playback needs it: whether the course audio is playing
 * and at what speed, so slide media follow the same speed.
 */
interface IAudioPlayerStatusProvider {

    /**
     * Speed factor of the course audio; slide media use the same one.
     */
    var playerSpeed: Float

    fun isPlaying(): Boolean
}
