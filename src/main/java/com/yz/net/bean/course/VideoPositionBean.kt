/*
 * Saved play position for one video, nested as Course.lastWatchInfo.
 */
package com.yz.net.bean.course

class VideoPositionBean {
	var courseVideoId: Long = 0
	var currentTime: Long = 0
	var lastCurrentTime: Long = 0
	var totalTime: Long = 0
	var viewRatio: Double = 0.0
}
