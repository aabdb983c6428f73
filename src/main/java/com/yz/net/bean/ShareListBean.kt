/*
 * Holds one shared post with its click, comment and praise counts, the poster's name, id and
 * picture, and a linked video id. Every field defaults to empty or zero.
 */
package com.yz.net.bean

class ShareListBean {
    var beactive: Int = 0
    var clicks: Int = 0
    var comments: Int = 0
    var createTime: Long = 0
    var creator: String = ""
    var lmt: Long = 0
    var modifier: String = ""
    var praises: Int = 0
    var shareContent: String = ""
    var shareId: Int = 0
    var sharePic: String = ""
    var shareTitle: String = ""
    var videoId: Int = 0
    var studentName: String = ""
    var userId: String = ""
    var studentPic: String = ""
}
