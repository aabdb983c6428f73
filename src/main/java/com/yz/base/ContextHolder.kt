/*
 * Holds process-wide lateinit references; reading one before assignment throws.
 */
package com.yz.base

import android.content.Context
import androidx.appcompat.app.AppCompatActivity

/**
 * 存放全局使用的Context
 */
object ContextHolder {

    lateinit var applicationContext: Context

    lateinit var currentActivity: AppCompatActivity
}
