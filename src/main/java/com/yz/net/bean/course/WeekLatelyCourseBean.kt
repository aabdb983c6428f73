/*
 * Pairs a course count with a nullable course list; the count is stored separately, not derived
 * from the list.
 */
package com.yz.net.bean.course

class WeekLatelyCourseBean {
    //课程数量
    var weekLatelyCourseCount: Int = 0
    //课程列表
    var weekLatelyCourses: List<Course>? = null
}
