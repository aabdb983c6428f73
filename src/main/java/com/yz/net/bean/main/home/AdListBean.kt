/*
 * Mutable ad entry with separate mobile and PC image URLs; no field is nullable, and each defaults
 * to zero or empty.
 */
package com.yz.net.bean.main.home

/**
 * desc   : ad bean
 */
class AdListBean {
    var adId: Long = 0L
    var clicks: Int = 0
    var link: String = ""
    var linkType: Int = 0
    var mobileImgUrl: String = ""
    var pcImgUrl: String = ""
    var sort: Int = 0
    var status: Int = 0
    var title: String = ""
    var type: Int = 0
    var videoUrl: String = ""
}
