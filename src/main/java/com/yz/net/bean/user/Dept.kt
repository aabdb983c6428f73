/*
 * Mutable department record with Long ids for itself and its parent, Int flags and order, and
 * string fields defaulting to empty.
 */
package com.yz.net.bean.user

class Dept {
    var deptId:Long = 0
    var parentId = 0L
    var name = ""
    var type = 0
    var delFlag = 0
    var orderNum = 0
    /**
     * userIds and majorIds are each held as one string, not a list.
     */
    var userIds  = ""
    var majorIds  = ""
    var typeName  = ""
    var channelCode  =""
    var channelName  = ""
    var logo  =""
    var note  =""
}
