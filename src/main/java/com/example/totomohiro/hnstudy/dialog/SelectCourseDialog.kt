/*
 * Shows a full-width list of a course's videos and reports the tapped one back to the caller. A
 * tap is dropped when AntiShake.check flags it or the video has a blank URL; otherwise the
 * listener gets the CourseVideo and its index, and the dialog closes. On opening, the list scrolls
 * to the item marked isSelect.
 */
package com.example.totomohiro.hnstudy.dialog

import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.adapter.course.SelectCourseAdapter
import com.yz.base.dialog.BaseDialog
import com.yz.base.util.click.AntiShake
import com.yz.net.bean.course.CourseVideo
import com.yz.widget.scroll.LinearTopSmoothScroller

/**
 * 选择课程
 *
 */
class SelectCourseDialog(
    activity: AppCompatActivity,
    title: String,
    private val courseVideoList: List<CourseVideo>,
    private val onChangeVideoAfterFullScreenListener: ChangeVideoAfterFullScreenListener
) :
    BaseDialog(activity, R.layout.dialog_select_course) {

    init {
        setWidth(1.0)

        // 关闭
        findViewById<ImageView>(R.id.iv_close)?.setOnClickListener {
            dismiss()
        }

        // title
        findViewById<TextView>(R.id.tv_title)?.text = title

        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        val layoutManager = LinearLayoutManager(activity)
        recyclerView?.layoutManager = layoutManager

        val adapter = SelectCourseAdapter(courseVideoList)
        adapter.setOnItemClickListener { _, view, position ->
            if (AntiShake.check(view)) return@setOnItemClickListener
            courseVideoList.let { videoList ->
                val bean = videoList[position]
                // Items with a blank URL leave the dialog open and send no callback.
                if (bean.videoUrl.isBlank()) {
                    return@setOnItemClickListener
                }

                onChangeVideoAfterFullScreenListener.onChangeVideoAfterFullScreen(bean, position)
                dismiss()
            }
        }
        recyclerView?.adapter = adapter

        val size = courseVideoList.size
        // Each flagged item starts a new smooth scroll, and starting one stops any running one, so
        // with several flagged items the last one ends up as the target.
        for (i in 0 until size) {
            if (courseVideoList[i].isSelect) {
                val linearSmoothScroller = LinearTopSmoothScroller(activity)
                linearSmoothScroller.targetPosition = i
                layoutManager.startSmoothScroll(linearSmoothScroller)
                adapter.notifyDataSetChanged()
            }
        }
    }

    interface ChangeVideoAfterFullScreenListener {
        fun onChangeVideoAfterFullScreen(courseVideo: CourseVideo, position: Int)
    }
}
