/*
 * Keeps one lazily created Gson for turning objects into JSON strings and back, including lists
 * parsed element by element. Any Gson assigned to gson is used by every method from then on.
 */
package com.yz.base.util

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonParser
import java.lang.reflect.Type

/**
 * 模型转Json的帮助类
 */
object GsonUtil {

    /**
     * 可设置自定义gson
     */
    @JvmStatic
    var gson: Gson? = null
        get() {
            // Assigning null makes the next read create a fresh default Gson, so this getter never
            // returns null.
            if (field == null) {
                field = Gson()
            }
            return field ?: Gson()
        }

    /**
     * 模型转Json字符串
     */
    @JvmStatic
    fun toJsonString(obj: Any?): String {
        if (obj == null) {
            // Null input gives an empty string, not the JSON text null.
            return ""
        }
        return gson?.toJson(obj) ?: ""
    }

    /**
     * 将jsonString转为 bean
     */
    @JvmStatic
    fun <T> toBean(jsonString: String?, cls: Class<T>): T {
        return (gson ?: Gson()).fromJson(jsonString, cls)
    }

    /**
     * 将jsonString转为 bean
     *
     *
     * 这个type一般这样获取： Type type = new TypeToken<Data<HomePage>>() {}.getType()
     */
    @JvmStatic
    fun <T> toBean(jsonString: String?, type: Type): T {
        return (gson ?: Gson()).fromJson(jsonString, type)
    }

    /**
     * 将jsonString转为 list
     */
    @JvmStatic
    fun <T> toList(jsonString: String?, cls: Class<T>): List<T?> {
        val list = ArrayList<T?>()
        if (!TextUtils.isEmpty(jsonString)) {
            // Null or empty input returns an empty list; text that is not a JSON array throws here
            // and is not caught.
            val jsonArray = JsonParser.parseString(jsonString).asJsonArray
            if (jsonArray != null && jsonArray.size() != 0) {
                for (element in jsonArray) {
                    try { //避免某条数据解析异常
                        // A failing element is logged and dropped, so the list can be shorter than
                        // the array, and JSON null elements can add null entries.
                        list.add((gson ?: Gson()).fromJson(element, cls))
                    } catch (e: Exception) {
                        KLog.e(e)
                    }

                }
            }
        }
        return list
    }
}
