/*
 * Mutable message record; most fields default to zero or empty strings, and the two id arrays
 * default to null.
 */
package com.yz.net.bean.message

/**
 * desc : 消息实体类
 */
class MessageBean {
    var msgId: Long = 0L
    var msgType: Int = 0
    var title : String = ""
    var content : String = ""
    var files : String = ""
    var creator: Long = 0L
    var creatorName: String = ""
    var clicks: Int =  0
    var deptIds: LongArray? = null
    var userIds: LongArray? = null
    var isRead : Int = 0
    var createTime: Long = 0L
    var modifier: Long = 0L
    /**
     * imt is inferred as String from its initializer, not Long.
     */
    var imt = ""
    var delFlag : Int = 0
    var subscribe : Int = 0
    var channelCode : String = ""
    var extra : String = ""
    var noticeId : Int = 0

}
