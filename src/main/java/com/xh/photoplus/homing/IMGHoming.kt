package com.xh.photoplus.homing

/**
 * Where the editor's picture comes to rest: scroll [x], [y], [scale] and [rotate] (degrees).
 */
class IMGHoming(var x: Float, var y: Float, var scale: Float, var rotate: Float) {

    /**
     * Overwrites all four values in place, which lets one instance be reused for every animation
     * step.
     */
    fun set(x: Float, y: Float, scale: Float, rotate: Float) {
        this.x = x
        this.y = y
        this.scale = scale
        this.rotate = rotate
    }

    /** Adds [homing]'s move and multiplies its scale onto this one (rotation stays). */
    fun concat(homing: IMGHoming) {
        // Rotation is left as it is. Only scale and move are combined.
        scale *= homing.scale
        x += homing.x
        y += homing.y
    }

    /** Applies [homing] after this one: its move is scaled by this one's scale. */
    fun rConcat(homing: IMGHoming) {
        scale *= homing.scale
        x -= homing.x
        y -= homing.y
    }

    override fun toString(): String = "IMGHoming{x=$x, y=$y, scale=$scale, rotate=$rotate}"

    companion object {
        /** True when going from [sHoming] to [eHoming] turns the picture. */
        @JvmStatic
        fun isRotate(sHoming: IMGHoming, eHoming: IMGHoming): Boolean {
            // Float.compare, unlike ==, treats NaN as equal to NaN and tells -0 apart from 0.
            return java.lang.Float.compare(sHoming.rotate, eHoming.rotate) != 0
        }
    }
}
