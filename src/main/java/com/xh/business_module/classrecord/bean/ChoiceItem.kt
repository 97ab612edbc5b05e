/*
 * Holds one option's tally together with its selected and answer flags.
 */
package com.xh.business_module.classrecord.bean

data class ChoiceItem(
    var count: Int = 0,
    val isSelected: Boolean = false,
    val isAnswer: Boolean = false
) : Cloneable {

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        // Object.clone copies all three fields into a new instance.
        return super.clone()
    }
}
