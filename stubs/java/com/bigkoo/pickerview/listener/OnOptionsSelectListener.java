package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Stand-in for Android-PickerView's OnOptionsSelectListener (com.bigkoo.pickerview, which no
 * registry here serves): receives the chosen row of each option column when
 * OptionsPickerView.returnData runs.
 */
public interface OnOptionsSelectListener {

    void onOptionsSelect(int options1, int options2, int options3, View v);
}
