package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.R;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview, which no registry
 * here serves). The custom layout holds the wheels as NumberPickers with the ids options1,
 * options2 and options3; the app fills one column through setPicker, so options2 and options3 are
 * hidden and reported as 0. Each row shows its item's toString().
 */
public class OptionsPickerView<T> extends BasePickerView {

    private final OnOptionsSelectListener listener;
    private final NumberPicker wheel;
    private List<T> items = Collections.emptyList();

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, int layoutRes,
                             CustomListener customListener, boolean outSideCancelable) {
        super(context, layoutRes, customListener, outSideCancelable, false);
        this.listener = listener;
        wheel = rootView.findViewById(R.id.options1);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        rootView.findViewById(R.id.options2).setVisibility(View.GONE);
        rootView.findViewById(R.id.options3).setVisibility(View.GONE);
    }

    /** Fills the wheel with the items and selects the first. */
    public void setPicker(List<T> items) {
        this.items = items;
        String[] labels = new String[Math.max(items.size(), 1)];
        labels[0] = "";
        for (int i = 0; i < items.size(); i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        wheel.setValue(0);
        wheel.setWrapSelectorWheel(false);
    }

    /** Reports the wheel's current row to the listener; an empty picker reports nothing. */
    public void returnData() {
        if (!items.isEmpty()) {
            listener.onOptionsSelect(wheel.getValue(), 0, 0, rootView);
        }
    }
}
