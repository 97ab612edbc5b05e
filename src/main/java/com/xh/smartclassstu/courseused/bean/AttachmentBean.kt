/*
 * Describes one attachment by file name, local path and online URL.
 */
package com.xh.smartclassstu.courseused.bean

data class AttachmentBean(
    var fileName:String,//文件名称
    var localPath:String,
    var onlineUrl:String
)
