/*
 * Keys each clicked object on its toString value and keeps one OneClick per key in a queue capped
 * at 20. The matching OneClick gives the answer.
 */
package com.yz.base.util.click

/**
 * 防止重复点击：同一个对象在1500ms内再次点击时 check 返回 true
 */
object AntiShake {

    /**
     * 最近点击过的对象，最多记录20个
     */
    private val queue = LimitQueue<OneClick>(20)

    @JvmStatic
    fun check(o: Any?): Boolean {
        val flag = o.toString()
        for (oneClick in queue.getArrayList()) {
            if (oneClick.methodName == flag) {
                return oneClick.check()
            }
        }
        val oneClick = OneClick(flag)
        queue.offer(oneClick)
        return oneClick.check()
    }
}
