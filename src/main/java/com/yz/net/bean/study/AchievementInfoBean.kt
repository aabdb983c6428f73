/*
 * Plain data holder for two study achievement totals, both defaulting to zero.
 */
package com.yz.net.bean.study

class AchievementInfoBean {
    /**
     * 我的证书数量
     */
    var certNum: Int = 0

    /**
     * 学习课程总时长，单位是秒
     */
    var totalLearnTime: Long = 0
}
