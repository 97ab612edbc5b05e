package com.zalnerex.service.control

/**
 * 情景管控
 * @param message 管控的文案
 * @remark 情景管控不做提前提示，所以forwardMinute 全都为 -1
 */
class SceneControl(beginTime: Long, endTime: Long, val message: String? = null) : TimeControl(beginTime, endTime) {

    /**
     * Always -1, so scene controls never give an advance tip.
     */
    override fun getForwardMinute(timeMillis: Long, expectMin: Int): Int {
        return -1
    }
}
