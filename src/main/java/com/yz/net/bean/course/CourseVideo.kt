/*
 * Holds one course video with its play url, position times, viewRatio and an optional progressData
 * log.
 */
package com.yz.net.bean.course

class CourseVideo {
	var beactive: Int = 0
	var courseId: Long = 0 // 课程id courseId
	var courseVideoId: Long = 0
	var createTime: Long = 0
	var currentTime: Long = 0
	var isAudition: Int = 0
	/**
	 * These flags are Booleans, while isAudition is an Int.
	 */
	var isPlaying: Boolean = false
	var isSelect: Boolean = false
	var lastCurrentTime: Long = 0
	var lmt: Long = 0
	var progressData: VideoLogBean? = null
	var totalTime: Long = 0
	var videoType: Int = 0

	var videoName: String = ""

	/**
	 * 播放url
	 */
	var videoUrl: String = ""

	var videoTitle: String = ""
	var videoDesc: String = ""
	var sort: String = ""
	var creator: String = ""
	var modifier: String = ""

	var videoCoverUrl: String = ""

	var attach: String = ""
	var courseName: String = ""
	/**
	 * Uses a Double starting at 0.0, like the same field in VideoPositionBean.
	 */
	var viewRatio: Double = 0.0
}
