/*
 * Holds one school record, with strings defaulting to empty and numbers to zero.
 */
package com.yz.net.bean

class SchoolBean {
    var createTime: Long = 0
    var creator: String = ""
    var lmt: Long = 0
    var modifier: String = ""
    var schoolCoverUrl: String = ""
    var schoolDesc: String = ""
    var schoolId: Int = 0
    var schoolName: String = ""
    var schoolNo: String = ""
}
