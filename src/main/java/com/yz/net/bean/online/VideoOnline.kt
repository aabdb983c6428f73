package com.yz.net.bean.online

/**
 * isFocus sets its accessor names because its default setter, setFocus(Int), would clash with the
 * setter of focus.
 */
class VideoOnline {
    //    活跃 1:活跃,0:不活跃,
    var beactive = 0

    //    渠道编码
    var channelCode: String = ""

    //    创建时间
    var createTime: Long = 0

    //    创建人
    var creator: String = ""

    //  0=可关注    1=已关注    2=互相关注
    var focus: Int = 0

    //    是否是关注者 0未关注    1已关注
    @get:JvmName("getIsFocus")
    @set:JvmName("setIsFocus")
    var isFocus: Int = 0
    var lineType: Int = 0

    //    更新时间
    var lmt: Long = 0

    //    专业编号
    var majorId = 0

    //    修改备注人
    var modifier = ""

    //    直播封面地址
    var onlineCoverUrl = ""

    //    直播简介
    var onlineDesc: String = ""

    //    直播ID
    var onlineId = 0

    //    直播名称
    var onlineName: String = ""

    //    直播标题
    var onlineTitle: String = ""

    //    直播播放地址
    var onlineUrl: String = ""

    /**
     * On the JVM the accessors are isPlaying() and setPlaying(); isSelect follows the same rule.
     */
    var isPlaying: Boolean = false


    //    主讲教授
    var professor: String = ""
    var isSelect: Boolean = false
    var sort:String = ""


    //    试听ID
    var trialId = 0
}
