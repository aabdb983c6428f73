/*
 * Shows a read-only homework answer sheet: each AnswerBean row carries a question numbered in
 * Chinese, and also the submitted answer and its date when one exists. The appendix URLs passed to
 * the constructor are shown once, inside the first row, by a nested HomeworkAppendixListAdapter.
 * Clicks on those attachments go to the shared listener.
 */
package com.example.totomohiro.hnstudy.adapter.course.homework

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.totomohiro.hnstudy.R
import com.yz.base.util.DateTimeUtils
import com.yz.base.util.NumberUtils
import com.yz.net.bean.homework.AnswerBean

/**
 * 作业详情适配器
 */
class HomeworkDetailAdapter(
    data: List<AnswerBean>,
    private val appendixData: List<String>,
    val listener: OnItemClickListener
) : BaseQuickAdapter<AnswerBean, BaseViewHolder>(R.layout.item_homework_detail, data as MutableList<AnswerBean>) {

    override fun convert(holder: BaseViewHolder, item: AnswerBean) {
        val position = holder.absoluteAdapterPosition
        // Position 0 becomes '问题' plus NumberUtils.intToChinese(1), so numbering follows adapter
        // order.
        holder.setText(
            R.id.tv_question_title,
            "问题${NumberUtils.intToChinese(position + 1)}"
        ).setText(R.id.tv_question, item.problem)
        //回答内容
        val answerLayout = holder.getView<LinearLayout>(R.id.ll_answer)
        // The answer block is hidden when there is no text or createTime is 0, so an empty or
        // unsubmitted answer shows no date line.
        if (item.answer.isNullOrBlank() || item.createTime == 0L) {
            answerLayout.visibility = View.GONE
        } else {
            answerLayout.visibility = View.VISIBLE
            holder.setText(R.id.tv_answer, item.answer)
                .setText(
                    R.id.tv_submit_time,
                    "提交时间：${
                        DateTimeUtils.timeFormat("yyyy-MM-dd", item.createTime)
                    }"
                )
        }
        //附件内容
        val recyclerView = holder.getView<RecyclerView>(R.id.recycler_view_homework_appendix)
        // Only the first row carries the appendix list; every other row hides its nested list,
        // because reused views may still show it.
        if (position == 0) {
            recyclerView.layoutManager = LinearLayoutManager(context)
            if (appendixData.isEmpty()) {
                recyclerView.visibility = View.GONE
            } else {
                recyclerView.visibility = View.VISIBLE
            }
            // A new nested adapter and layout manager are built each time row 0 binds. The
            // listener receives the nested adapter and the attachment position, not this list's
            // position.
            val adapter = HomeworkAppendixListAdapter(appendixData)
            adapter.setOnItemClickListener(listener)
            recyclerView.adapter = adapter
        } else {
            recyclerView.visibility = View.GONE
        }
    }
}
