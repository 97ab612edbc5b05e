package com.xh.photoplus.camera

/**
 * Touch events of the camera preview: a tap to focus at a point, a vertical drag that changes the
 * exposure, the exposure range of the camera, and the end of focusing.
 */
interface IPoint {
    /** A tap at ([posX], [posY]) of the preview; focusing starts there. */
    fun point(posX: Int, posY: Int)

    /** The exposure compensation range the camera supports. */
    fun initExposure(min: Int, max: Int)

    /** A drag of [move] px along the preview (exposure up or down). */
    fun move(move: Int)

    /** Focusing has ended. */
    fun focus()
}
