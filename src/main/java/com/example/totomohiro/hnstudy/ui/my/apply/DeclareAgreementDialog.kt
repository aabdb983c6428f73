/*
 * Collects a declarant's Chinese and English signatures plus a statement date, and posts them with
 * the student id to a student update endpoint. Tapping either signature field closes the dialog
 * and opens AutographActivity for a result. nameImg and nameEnImg can be set from outside;
 * refreshUI must be called afterwards for the dialog to show them. Submitting with any of the
 * three values empty just closes the dialog.
 */
package com.example.totomohiro.hnstudy.ui.my.apply

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.glide.ShowImageUtils
import com.example.totomohiro.hnstudy.ui.my.apply.autograph.AutographActivity
import com.yz.base.dialog.BaseDialog
import com.yz.base.util.BaseUtil
import com.yz.base.util.DateTimeUtils
import com.yz.base.util.SoftKeyBoardListener
import com.yz.net.HttpRequest
import org.json.JSONException
import org.json.JSONObject
import java.util.Calendar

/**
 * 声明
 *
 */
class DeclareAgreementDialog(activity: AppCompatActivity, studentId: String?) :
    BaseDialog(activity, R.layout.popup_agreement_layout) {
    /**
     * Sent as declarant and shown in nameImage through the download endpoint; nameEnImg plays the
     * same role for declarantEn and nameEnImage.
     */
    var nameImg: String? = null
    var nameEnImg: String? = null
    private var statementDate: String? = null
    private var nameEdit: TextView? = null
    private var nameEnEdit: TextView? = null
    private var nameImage: ImageView? = null
    private var nameEnImage: ImageView? = null
    /**
     * Built on the first date tap and reused afterwards.
     */
    private var mTimePickerView: TimePickerView? = null

    init {
        val dateEdit = findViewById<TextView>(R.id.dateEdit)
        val submitBtn = findViewById<Button>(R.id.submitBtn)

        nameEdit = findViewById(R.id.nameEdit)
        nameEnEdit = findViewById(R.id.nameEnEdit)
        nameImage = findViewById(R.id.nameImg)
        nameEnImage = findViewById(R.id.nameEnImg)

        // 刷洗界面
        refreshUI()


        // 声明人姓名
        nameEdit?.setOnClickListener {
            dismiss()
            // Request code 100 marks the Chinese-name signature and 300 the English one, so the
            // host can tell the results apart.
            activity.startActivityForResult(Intent(activity, AutographActivity::class.java), 100)
        }

        nameImage?.setOnClickListener {
            dismiss()
            activity.startActivityForResult(Intent(activity, AutographActivity::class.java), 100)
        }

        // 声明人姓名英文
        nameEnEdit?.setOnClickListener {
            dismiss()
            activity.startActivityForResult(Intent(activity, AutographActivity::class.java), 300)
        }

        nameEnImage?.setOnClickListener {
            dismiss()
            activity.startActivityForResult(Intent(activity, AutographActivity::class.java), 300)
        }

        // 声明日期
        dateEdit?.setOnClickListener {
            SoftKeyBoardListener.hideSoftKeyboard(it)
            if (mTimePickerView == null) {
                // The select callback writes the date into dateEdit in yyyy-MM-dd form. It fires
                // only through returnData on confirm.
                mTimePickerView = TimePickerBuilder(activity) { date, _ ->
                    dateEdit.text = DateTimeUtils.dateToTime("yyyy-MM-dd", date)
                }
                    .setType(booleanArrayOf(true, true, true, false, false, false))
                    .setLabel("年", "月", "日", "", "", "")
                    .setRangDate(DateTimeUtils.getStarTime(), DateTimeUtils.getEndTime())
                    .isDialog(true)
                    .setLayoutRes(R.layout.pickerview_time_custom) { v ->
                        v.findViewById<TextView>(R.id.tv_title).text = "声明日期"
                        // Close dismisses without calling returnData, so the field keeps its old
                        // text. Confirm calls returnData first, which fires the select callback,
                        // and then dismisses.
                        v.findViewById<View>(R.id.iv_close).setOnClickListener { v1 -> mTimePickerView?.dismiss() }
                        v.findViewById<View>(R.id.tv_confirm).setOnClickListener { v1 ->
                            mTimePickerView?.returnData()
                            mTimePickerView?.dismiss()
                        }
                    }
                    .build()
            }
            // Every opening resets the wheel to today, not to the previously chosen date.
            mTimePickerView?.setDate(Calendar.getInstance())
            mTimePickerView?.show()
        }

        // 提交
        submitBtn?.setOnClickListener {
            statementDate = BaseUtil.getText(dateEdit)
            // A missing signature or date closes the dialog without sending a request or showing a
            // message.
            if (TextUtils.isEmpty(nameImg) || TextUtils.isEmpty(nameEnImg)
                || TextUtils.isEmpty(statementDate)
            ) {
                dismiss()
                return@setOnClickListener
            }

            val jsonObject = JSONObject()
            try {
                // Android's JSONObject removes the key when the value is null, so a null studentId
                // is left out of the body.
                jsonObject.put("studentId", studentId)
                jsonObject.put("declarant", nameImg)
                jsonObject.put("declarantEn", nameEnImg)
                jsonObject.put("statementDate", statementDate)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // 确认提交
            HttpRequest.getInstance()
                .postJson(
                    "https://service.example/biz/student/update",
                    jsonObject,
                    DeclareAgreementCallback(this)
                )
        }
    }

    /**
     * Each image replaces its text field only once its value is set, and nothing switches them
     * back. The image load still runs for an empty value, which shows the placeholder.
     */
    fun refreshUI() {
        if (!TextUtils.isEmpty(nameImg)) {
            nameImage?.visibility = View.VISIBLE
            nameEdit?.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(nameEnImg)) {
            nameEnImage?.visibility = View.VISIBLE
            nameEnEdit?.visibility = View.GONE
        }
        ShowImageUtils.showImageView(getActivity(), nameImg, nameImage)
        ShowImageUtils.showImageView(getActivity(), nameEnImg, nameEnImage)
    }


}
