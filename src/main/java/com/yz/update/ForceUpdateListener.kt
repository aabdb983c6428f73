/*
 * Set on the update builder; the update service calls it from giveUp.
 */
package com.yz.update

/**
 * 强制更新：用户不更新时回调
 */
interface ForceUpdateListener {
    fun onShouldForceUpdate()
}
