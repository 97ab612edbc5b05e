/*
 * Wraps a nullable mutable list of AttachmentBean entries as one object.
 */
package com.xh.smartclassstu.courseused.bean

data class AttachmentBeanList(var attachmentBeanList: MutableList<AttachmentBean>?)
