/*
 * Builds a top navigation bar from an inflated layout, with a left icon, a title, and a right icon
 * or right text, all below a spacer sized to the status bar. The child views are found once in the
 * constructor. Every setter returns the bar so that calls can be chained.
 */
package com.yz.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.yz.base.R

/**
 * 顶部通用导航栏
 *
 */
class TopBarView : ConstraintLayout {

    private val mIvTopBarLeft: ImageView
    private val mTvTopBarTitle: TextView
    private val mIvTopBarRight: ImageView
    private val mTvTopBarRight: TextView

    /**
     * Both shorter constructors pass null attributes and style 0 to the three-argument one, so all
     * setup runs there.
     */
    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // With attachToRoot true, inflate returns this bar itself, so the lookups below search the
        // children just added.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_top_bar, this, true)
        // The spacer takes the system status bar height so the bar's content sits below it. The
        // layout's params, with their constraints, are kept; only their height changes.
        view.findViewById<View>(R.id.view_status_bar).layoutParams.height = getStatusBarHeight()

        // The four children are found once here and kept, so setters never search the tree again.
        mIvTopBarLeft = view.findViewById(R.id.iv_top_bar_left)
        mTvTopBarTitle = view.findViewById(R.id.tv_top_bar_title)
        mIvTopBarRight = view.findViewById(R.id.iv_top_bar_right)
        mTvTopBarRight = view.findViewById(R.id.tv_top_bar_right)

    }

    /************dsl adapter************/

    /**
     * 返回点击
     */
    fun setTopBarLeftClick(topBarLeftClick: OnClickListener?): TopBarView {
        mIvTopBarLeft.setOnClickListener(topBarLeftClick)
        return this
    }

    /**
     * 标题
     */
    fun setTitle(title: CharSequence?): TopBarView {
        mTvTopBarTitle.text = title
        return this
    }

    /**
     * 左侧图标资源
     */
    fun setTopBarLeftResources(leftResources: Int): TopBarView {
        mIvTopBarLeft.setImageResource(leftResources)
        return this
    }

    /**
     * 设置右侧资源
     */
    fun setTopBarIvRightClick(
        rightResources: Int,
        topBarRightClick: OnClickListener?
    ): TopBarView {
        mIvTopBarRight.setImageResource(rightResources)
        // Setting the icon also makes the right icon visible. Nothing in this class hides it
        // again.
        mIvTopBarRight.visibility = View.VISIBLE
        mIvTopBarRight.setOnClickListener(topBarRightClick)
        return this
    }

    /**
     * 右侧文字点击
     */
    fun setTopBarTvRightClick(
        rightText: CharSequence?,
        topBarRightClick: OnClickListener?
    ): TopBarView {
        mTvTopBarRight.text = rightText
        mTvTopBarRight.visibility = View.VISIBLE
        mTvTopBarRight.setOnClickListener(topBarRightClick)
        return this
    }
    /************dsl adapter************/

    val ivTopBarRight: ImageView
        get() {
            return mIvTopBarRight
        }


    private fun getStatusBarHeight(): Int {
        // 获得状态栏高度
        val resourceId: Int = resources.getIdentifier("status_bar_height", "dimen", "android")
        // Looks up the platform dimension by name. A missing resource gives id 0, and the bar then
        // reserves no height.
        return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
    }

}
