/*
 * Holds one class record. Each field defaults to an empty string or zero, so none is null.
 */
package com.yz.net.bean

class ClassBean {
    var area: String = ""
    var areaText: String = ""
    var beactive: Int = 0
    var beginTime: Long = 0
    var classCoverUrl: String = ""
    var classDesc: String = ""
    var classId: Int = 0
    var className: String = ""
    var classNo: String = ""
    var createTime: Long = 0
    var creator: String = ""
    var endTime: Long = 0
    var isDefault: Int = 0
    var lmt: Long = 0
    var majorId: Int = 0
    var modifier: String = ""
    var schoolId: Int = 0
}
