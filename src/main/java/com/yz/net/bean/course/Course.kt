/*
 * Holds one course's prices, schedule, teacher and text fields, plus nested watch state:
 * lastWatchInfo holds a play position and progressData holds watch counters.
 */
package com.yz.net.bean.course

import java.math.BigDecimal

class Course {
	/**
	 * BigDecimal keeps prices exact, and null means no value was set.
	 */
	var agentPrice: BigDecimal? = null
	var beactive: Int = 0
	var beginTime: Long = 0
	var cert: Int = 0
	var courseCategory: Int = 0
	var courseCredit: Int = 0
	var courseId: Long = 0
	var courseSource: Int = 0
	var courseType: Int = 0
	var createTime: Long = 0
	var deptId: Long = 0
	var endTime: Long = 0
	var focus: Int = 0
	/**
	 * JvmName fixes the Java accessors as getIsFocus and setIsFocus, since Kotlin would otherwise
	 * name them isFocus and setFocus.
	 */
	@get:JvmName("getIsFocus")
	@set:JvmName("setIsFocus")
	var isFocus: Int = 0
	var lastWatchInfo: VideoPositionBean? = null
	var lmt: Long = 0
	var progressData: VideoLogBean? = null
	var studentPrice: BigDecimal? = null
	var totalCnt: Int = 0

	var professor: String = ""
	var courseNo: String = ""
	var courseName: String = ""

	var courseTitle: String = ""
	var courseCoverUrl: String = ""

	var courseDesc: String = ""

	var courseDetail: String = ""
	var creator: String = ""
	var modifier: String = ""
	var professorDesc: String = ""
	var liveStatus: String = ""
	/**
	 * Starts at 1, while the other Int fields start at 0.
	 */
	var begin_enable: Int = 1
	var begin_month: String = ""
	var hasHomeWork: String = ""
	var hwscore: String = ""
	var score: String = ""
	var attach: String = ""
	var masterType: String = ""
	var categoryId: String = ""

}
