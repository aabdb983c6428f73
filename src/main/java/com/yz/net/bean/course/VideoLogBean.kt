/*
 * Per-user watch counters and times, nested as progressData in Course and CourseVideo.
 */
package com.yz.net.bean.course

class VideoLogBean {
	var finish_count: Int = 0
	var finish_time: Long = 0
	var last_time: Long = 0
	var sum_time: Long = 0
	var total_count: Int = 0
	var student_name: String = ""
	var user_id: String = ""
}
