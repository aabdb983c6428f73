/*
 * Mutable festival ad record; no field is nullable, so absent values read as zero or empty
 * strings.
 */
package com.yz.net.bean.main

/**
 * desc   : 显示节日ad
 */
class ShowFestivalAdBean {
    var createTime: Long = 0
    var creator: String = ""
    var endDate: Long = 0
    var id: Int = 0
    var imt: Long = 0
    var link: String = ""
    var modifier: String = ""
    var startDate: Long = 0
    var status: Int = 0
    var title: String = ""
    var type: Int = 0
    var url: String = ""
}
