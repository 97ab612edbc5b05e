/*
 * Gathers usage counts for one scene in two maps, one for camera events and one for editing
 * actions, and sends each map as a statistics event through DataCollectionUtil. The init block
 * seeds both maps with sceneDes. Each add call overwrites its key, so make them before the
 * matching bury call.
 */
package com.xh.photoplus

import com.xh.xhcore.common.statistic.DataCollectionUtil

/**
 * A map passed in is written to directly by init and the add methods, not copied.
 */
data class PPBuryData(
    val sceneDes:String,
    val cameraBuryMap:HashMap<String,Any> = HashMap(),
    val actionBuryMap:HashMap<String,Any> = HashMap(),
) {

    init {
        cameraBuryMap["Scene"] = sceneDes
        actionBuryMap["DialogTitle"] = sceneDes
    }

    fun addCameraSingleShot(num:Int){
        cameraBuryMap["Singleshot"] = num
    }

    fun addCameraMultiShot(num:Int){
        cameraBuryMap["Multishot"] = num
    }

    fun addCameraSubmit(isNext:Boolean){
        cameraBuryMap["Submit"] = if(isNext) 1 else 0
    }

    fun buryCamera(){
        DataCollectionUtil.setBury("10405",cameraBuryMap)
    }

    fun addActionSubmit(isNext:Boolean){
        actionBuryMap["Submit"] = if(isNext) 1 else 0
    }

    fun addActionRotate(num:Int){
        actionBuryMap["Rotate"] = num
    }

    fun addActionClip(num:Int){
        actionBuryMap["Clip"] = num
    }

    fun addActionDoodle(num:Int){
        actionBuryMap["Doodle"] = num
    }

    fun addActionSideAndCut(num:Int){
        actionBuryMap["Side_cut"] = num
    }

    fun addActionClear(num:Int){
        actionBuryMap["Clear"] = num
    }

    fun addActionEduCut(num:Int){
        actionBuryMap["Title"] = num
    }

    fun buryAction(){
        DataCollectionUtil.setBury("10406",actionBuryMap)
    }
}
