/*
 * Holds one major record; strings default to empty and numbers to zero, so none is null.
 */
package com.yz.net.bean

class MajorBean {
    var createTime: Long = 0
    var creator: String = ""
    var lmt: Long = 0
    var majorCoverUrl: String = ""
    var majorDesc: String = ""
    var majorId: Int = 0
    var majorName: String = ""
    var majorNo: String = ""
    var modifier: String = ""
}
