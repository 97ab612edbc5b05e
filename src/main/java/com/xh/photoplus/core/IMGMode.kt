package com.xh.photoplus.core

/**
 * What a touch does on the picture editor: nothing (move and zoom), draw, or cut
 * (rectangle, any four corners, or a hand-drawn rectangle).
 */
enum class IMGMode {
    NONE,
    DOODLE,
    CLIP,
    CLIP_ANY,
    CLIP_MANUAL
}
