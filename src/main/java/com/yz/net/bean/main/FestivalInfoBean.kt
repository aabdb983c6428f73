/*
 * Mutable festival record holder; every field defaults to zero or an empty string.
 */
package com.yz.net.bean.main

class FestivalInfoBean {
    var createTime: Long = 0
    var endDate: Long = 0
    var id: Int = 0
    var imt: Long = 0
    var startDate: Long = 0
    var status: Int = 0
    var type: Int = 0
    var title: String = ""
    var url: String = ""
}
