package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.bigkoo.pickerview.listener.CustomListener;

/**
 * Stand-in for Android-PickerView's BasePickerView (com.bigkoo.pickerview, which no registry here
 * serves): inflates the app's custom layout, hands it to the CustomListener and shows it in a
 * dialog, at the bottom of the screen unless isDialog asks for a centred one. A tap outside closes
 * it only when outSideCancelable is set.
 */
public class BasePickerView {

    protected final View rootView;
    private final Dialog dialog;

    BasePickerView(Context context, int layoutRes, CustomListener customListener,
                   boolean outSideCancelable, boolean isDialog) {
        rootView = LayoutInflater.from(context).inflate(layoutRes, null);
        if (customListener != null) {
            customListener.customLayout(rootView);
        }
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(outSideCancelable);
        Window window = dialog.getWindow();
        if (window != null && !isDialog) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
