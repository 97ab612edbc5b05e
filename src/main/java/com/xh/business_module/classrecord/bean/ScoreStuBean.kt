/*
 * Holds a score with optional name lists and name-with-id entries, defaulting to zero or null.
 */
package com.xh.business_module.classrecord.bean

data class ScoreStuBean(var score:Int = 0,var names:List<String>?=null,var studentNames:List<String>?=null,var nameWithIds:ArrayList<NameWithIdBean>?=null)
