/*
 * Holds one sign-in entry for a course session, with its time span, course, teacher, and Int
 * fields for first sign, last sign and leave.
 */
package com.yz.net.bean

class SignInListBean {
    var beginTime: Long = 0
    var classId: Int = 0
    var courseCoverUrl: String = ""
    var courseId: Int = 0
    var coursePlanId: Int = 0
    var courseName: String = ""
    var endTime: Long = 0
    var isFirstSign: Int = 0
    var isLastSign: Int = 0
    var isLeave: Int = 0
    var teacherId: Int = 0
    var teacherName: String = ""
}
