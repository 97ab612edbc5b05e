/*
 * Holds the namespace key and the three namespace values that LabelManageHelper switches on.
 */
package com.xh.smartclassstu.homepage.ui.impl.collection.label.manager

interface INameSpace {
    companion object {
        const val NAME_SPACE = "NameSpace"
        const val CLASSROOM = "classroom"
        const val MATERIAL = "material"
        const val NOTE = "note"
    }

}
