/*
 * Loads an image into an ImageView with Glide, or sets a placeholder drawable when there is no
 * URL. showImageView passes the value as the fileUrl query parameter of a download endpoint, while
 * showUrlImageView loads it as given. Both skip all work when the activity is destroyed or the
 * view is null.
 */
package com.example.totomohiro.hnstudy.glide

import android.content.Context
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.yuyh.library.imgsel.R
import com.yz.base.util.BaseUtil
import com.yz.base.util.KLog
import kotlin.jvm.JvmStatic

object ShowImageUtils {

    /**
     * context must be an AppCompatActivity, because it is cast before any other check runs.
     */
    @JvmStatic
    @JvmOverloads
    fun showImageView(context: Context?, url: String?, imageView: ImageView?, @DrawableRes defaultImage: Int = 0) {
        // 界面是否销毁
        if (!BaseUtil.activityIsNotDestroy(context as AppCompatActivity) || imageView == null) {
            KLog.e()
            return
        }

        if (!url.isNullOrBlank()) {
            Glide.with(context).load("https://service.example/file/download?fileUrl=$url").into(imageView)
        } else {
            // 0 is the JvmOverloads default and means no placeholder was given, so the library's
            // default image is used.
            if (defaultImage != 0) {
                imageView.setImageResource(defaultImage)
            } else {
                imageView.setImageResource(R.drawable.ic_default_image)
            }
        }
    }

    @JvmStatic
    @JvmOverloads
    fun showUrlImageView(context: Context?, url: String?, imageView: ImageView?, @DrawableRes defaultImage: Int = 0) {
        // 界面是否销毁
        if (!BaseUtil.activityIsNotDestroy(context as AppCompatActivity) || imageView == null) {
            KLog.e()
            return
        }

        if (!url.isNullOrBlank()) {
            Glide.with(context).load(url).into(imageView)
        } else {
            if (defaultImage != 0) {
                imageView.setImageResource(defaultImage)
            } else {
                imageView.setImageResource(R.drawable.ic_default_image)
            }
        }
    }
}
