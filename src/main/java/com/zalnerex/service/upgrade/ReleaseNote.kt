package com.zalnerex.service.upgrade

/**
 * Model for App Upgrade Alert.
 */
data class ReleaseNote(var versionCode:Int,var reminded:Int, val url:String,var historyUrl:String? = null){

    /**
     * 判断此版本是否再提醒
     */
    fun shouldRemind():Boolean{
        // Only the value 1 means remind; zero or any other value suppresses it.
        return 1 == reminded
    }
}
