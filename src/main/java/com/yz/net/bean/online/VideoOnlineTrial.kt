package com.yz.net.bean.online

/**
 * Every field has a default, so absent values read as 0 or an empty string.
 */
class VideoOnlineTrial {
    //    是否活跃/1:活跃,0:不活跃
    var beactive: Int = 0

    //    渠道
    var channelCode: String = ""

    //    课程Id
    var courseId: Int = 0

    //    创建时间
    var createTime: Long = 0

    //    创建人
    var creator: String = ""

    //    最近更新时间
    var lmt: Long = 0

    //    专业Id
    var majorId: Int = 0

    //    修改备注人
    var modifier: String = ""

    //    主讲人
    var professor: String = ""

    //    直播封面
    var trialCoverUrl: String = ""

    //    直播描述
    var trialDesc: String = ""

    //    直播详情介绍
    var trialDetail: String = ""

    //    直播ID
    var trialId: Int = 0

    //    直播标题
    var trialTitle: String = ""

    //    直播类型 1:直播,2:往期视频
    var trialType: Int = 0
}
