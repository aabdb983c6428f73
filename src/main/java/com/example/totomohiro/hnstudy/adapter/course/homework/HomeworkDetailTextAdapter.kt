/*
 * Builds an editable homework sheet: each AnswerBean row shows its numbered question and an edit
 * box whose text is written back into that bean. The appendix URLs are listed only in the first
 * row by a nested HomeworkAppendixListAdapter, with clicks sent to the listener passed in. A
 * caller collects the answers by reading the same AnswerBean list it handed in.
 */
package com.example.totomohiro.hnstudy.adapter.course.homework

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.totomohiro.hnstudy.R
import com.yz.base.util.BaseUtil
import com.yz.base.util.NumberUtils
import com.yz.net.bean.homework.AnswerBean
import com.yz.widget.scroll.EditTextWithScrollView

/**
 * 作业详情文本编辑适配器
 */
class HomeworkDetailTextAdapter(
    data: List<AnswerBean>,
    private val appendixData: List<String>,
    val listener: OnItemClickListener
) : BaseQuickAdapter<AnswerBean, BaseViewHolder>(
    R.layout.item_homework_detail_text_upload, data as MutableList<AnswerBean>
) {

    override fun convert(holder: BaseViewHolder, item: AnswerBean) {
        // absoluteAdapterPosition gives the row's place in the whole adapter, so the first
        // question is always '问题' plus the Chinese form of 1.
        val position = holder.absoluteAdapterPosition
        holder.setText(
            R.id.tv_question_title,
            "问题${NumberUtils.intToChinese(position + 1)}"
        ).setText(
            R.id.tv_question,
            item.problem
        )
        val answerEditText = holder.getView<EditTextWithScrollView>(R.id.et_answer)
        // The edit box is filled from item.answer, and each later edit is copied back into the
        // same item. Reading the data list afterwards therefore yields the typed answers. The
        // watcher of the row's earlier item is removed first, so a recycled row writes only into
        // the item it now shows.
        (answerEditText.getTag(R.id.et_answer) as? TextWatcher)?.let { answerEditText.removeTextChangedListener(it) }
        // This runs after the old watcher is removed and before the new one is added, so filling
        // the box never fires a write-back.
        answerEditText.setText(item.answer)
        answerEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?, start: Int, before: Int, count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The whole current text is read from the view on every change, so the bean always
                // holds the complete answer, never a partial one.
                item.answer = BaseUtil.getText(answerEditText)
            }
        }.also { answerEditText.setTag(R.id.et_answer, it) })
        //附件内容
        val recyclerView = holder.getView<RecyclerView>(R.id.recycler_view_homework_appendix)
        // As in the read-only sheet, only row 0 shows attachments. Other rows hide their nested
        // list so a reused first-row view does not repeat them.
        if (position == 0) {
            recyclerView.layoutManager = LinearLayoutManager(context)
            if (appendixData.isEmpty()) {
                recyclerView.visibility = View.GONE
            } else {
                recyclerView.visibility = View.VISIBLE
            }
            val adapter = HomeworkAppendixListAdapter(appendixData)
            adapter.setOnItemClickListener(listener)
            recyclerView.adapter = adapter
        } else {
            recyclerView.visibility = View.GONE
        }
    }
}
