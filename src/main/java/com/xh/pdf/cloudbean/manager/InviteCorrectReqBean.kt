/*
 * Request body carrying a cloud bean id and a string of user ids.
 */
package com.xh.pdf.cloudbean.manager

data class InviteCorrectReqBean(var cloudBeanId: String, var userIds:String)
