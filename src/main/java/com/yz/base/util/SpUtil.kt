/*
 * Opens private SharedPreferences files by name, reads the login token from the user file, and
 * clears files on logout or account removal.
 */
package com.yz.base.util

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import com.yz.base.ContextHolder

object SpUtil {
    @JvmStatic
    fun logout() {
        // Nothing happens unless a non-blank token is stored.
        if (isSign) {
            try {
                clear("user")
                // The login screen is found by class name at runtime; if lookup fails, the
                // exception is logged and the course file is left uncleared.
                val cls = Class.forName("com.example.totomohiro.hnstudy.ui.login.LoginActivity")
                val intent = Intent(ContextHolder.applicationContext, cls)
                // NEW_TASK is needed because the activity is started from the application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                ContextHolder.applicationContext.startActivity(intent)
                clear("course")
            }catch (ex: Exception) {
                KLog.e(ex)
            }
        }
    }

    @JvmStatic
    fun removeAccount() {
        clear("user")
        clear("phone")
        clear("apply")
        clear("setting")
        clear("course")
    }

    @JvmStatic
    fun getSp(name: String): SharedPreferences {
        return ContextHolder.applicationContext.getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun getEditor(name: String): SharedPreferences.Editor {
        return getSp(name).edit()
    }

    @JvmStatic
    val isSign: Boolean
        get() = !token.isNullOrBlank() and (token?.length ?: 0 > 0)

    @JvmStatic
    val token: String?
        get() = user.getString("token", "")

    val token_type: String? get() {
        return user.getString("token_type", "Bearer ")
    }

    @JvmStatic
    val user: SharedPreferences
        get() = getSp("user")

    fun clear(name: String) {
        // commit writes synchronously and its result is ignored.
        getEditor(name).clear().commit()
    }
}
