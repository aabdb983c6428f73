/*
 * A two-button dialog whose message is fixed at construction. Its buttons and listeners are set
 * through chained calls that each return the dialog, so show can follow them directly.
 * setCancelable(false) keeps back and outside touches from closing it, which leaves the buttons to
 * dismiss it.
 */
package com.yz.base.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.appcompat.app.AppCompatActivity;

import com.yz.base.R;
import com.yz.base.util.BaseUtil;

/**
 * 提示弹框：左侧取消，右侧确定。Either button closes the dialog before its listener runs.
 */
public class WarnDialog extends BaseDialog {

    private final TextView mTvCancel;
    private final TextView mTvSure;
    private OnClickListener mLeftListener;
    private OnClickListener mRightListener;

    public WarnDialog(AppCompatActivity activity, String message) {
        super(activity, R.layout.dialog_warn);
        setCancelable(false);
        TextView tvContent = findViewById(R.id.tv_content);
        if (tvContent != null) {
            tvContent.setText(message);
        }
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvSure = findViewById(R.id.tv_sure);
        // Listeners are read at click time, not when set, so leftListener or rightListener may be
        // called any time before the tap. A null listener just closes the dialog.
        mTvCancel.setOnClickListener(v -> {
            dismiss();
            if (mLeftListener != null) {
                mLeftListener.onClick();
            }
        });
        mTvSure.setOnClickListener(v -> {
            dismiss();
            if (mRightListener != null) {
                mRightListener.onClick();
            }
        });
    }

    /**
     * 只显示确定按钮
     */
    public WarnDialog showSingle() {
        // This hides the cancel button and also the view1 line, when the layout has one, so that
        // only the confirm button remains.
        mTvCancel.setVisibility(View.GONE);
        View line = findViewById(R.id.view1);
        if (line != null) {
            line.setVisibility(View.GONE);
        }
        return this;
    }

    public WarnDialog leftListener(OnClickListener listener) {
        mLeftListener = listener;
        return this;
    }

    public WarnDialog rightListener(OnClickListener listener) {
        mRightListener = listener;
        return this;
    }

    /**
     * Sets the confirm label and its listener in one call. For example, rightText("OK", l) is
     * rightListener(l) plus the new label.
     */
    public WarnDialog rightText(String text, OnClickListener listener) {
        mTvSure.setText(text);
        return rightListener(listener);
    }

    public WarnDialog leftTextColor(@ColorRes int color) {
        mTvCancel.setTextColor(BaseUtil.getColor(color));
        return this;
    }

    public interface OnClickListener {
        void onClick();
    }
}
