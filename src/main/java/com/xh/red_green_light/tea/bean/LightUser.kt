/*
 * Mutable pair of a user id and a user name, both reassignable after construction.
 */
package com.xh.red_green_light.tea.bean

class LightUser(
    var userId:Long,
    var userName:String
){
}
