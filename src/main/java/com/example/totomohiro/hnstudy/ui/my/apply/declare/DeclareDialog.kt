/*
 * Shows the popup_agreement layout as a dialog at 0.7 width. The given check items are listed
 * vertically through AgreementAdapter, and the submit button only closes the dialog.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.declare

import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.adapter.apply.AgreementAdapter
import com.yz.base.dialog.BaseDialog
import com.yz.net.bean.apply.CheckInfoBean
import com.yz.widget.ExpandRecyclerView

class DeclareDialog(
    activity: AppCompatActivity,
    listData: List<CheckInfoBean>?
) : BaseDialog(activity, R.layout.popup_agreement) {
    init {
        setWidth(0.7)
        findViewById<Button>(R.id.submitBtn)?.setOnClickListener {
            dismiss()
        }
        // Both view lookups use safe calls, so a layout without either view just skips that setup.
        // A null listData is handed to the adapter unchanged.
        findViewById<ExpandRecyclerView>(R.id.listAgreement)?.run {
            layoutManager = LinearLayoutManager(activity)
            adapter = AgreementAdapter(activity, listData)
        }
    }
}
