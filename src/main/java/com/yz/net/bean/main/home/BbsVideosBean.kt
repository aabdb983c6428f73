/*
 * Home video item with cover, title and video URL, each defaulting to an empty string.
 */
package com.yz.net.bean.main.home

/**
 * desc   : 首页bbs视频
 */
class BbsVideosBean {
    var cover: String = ""
    var title: String = ""
    var videoUrl: String = ""
}
