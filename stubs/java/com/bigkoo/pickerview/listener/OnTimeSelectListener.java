package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/**
 * Stand-in for Android-PickerView's OnTimeSelectListener (com.bigkoo.pickerview, which no registry
 * here serves): receives the chosen date when TimePickerView.returnData runs.
 */
public interface OnTimeSelectListener {

    void onTimeSelect(Date date, View v);
}
