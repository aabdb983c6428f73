package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.R;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview, which no registry here
 * serves). The custom layout holds six NumberPickers with the ids year, month, day, hour, min and
 * second; type says which are shown, each shows its label after the number, and the year, month
 * and day wheels stay inside the range date (months and days follow the chosen year and month).
 */
public class TimePickerView extends BasePickerView {

    private static final int[] WHEEL_IDS = {R.id.year, R.id.month, R.id.day, R.id.hour, R.id.min, R.id.second};

    private final OnTimeSelectListener listener;
    private final NumberPicker[] wheels = new NumberPicker[WHEEL_IDS.length];
    private final Calendar start;
    private final Calendar end;

    public TimePickerView(Context context, OnTimeSelectListener listener, int layoutRes,
                          CustomListener customListener, boolean outSideCancelable, boolean isDialog,
                          boolean[] type, String[] labels, Calendar start, Calendar end) {
        super(context, layoutRes, customListener, outSideCancelable, isDialog);
        this.listener = listener;
        this.start = start;
        this.end = end;
        for (int i = 0; i < wheels.length; i++) {
            NumberPicker wheel = rootView.findViewById(WHEEL_IDS[i]);
            String label = labels[i];
            wheel.setVisibility(type[i] ? View.VISIBLE : View.GONE);
            wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            wheel.setFormatter(value -> (value < 10 ? "0" + value : String.valueOf(value)) + label);
            wheel.setOnValueChangedListener((picker, oldValue, newValue) -> limitMonthAndDay());
            wheels[i] = wheel;
        }
        bound(wheels[0], start.get(Calendar.YEAR), end.get(Calendar.YEAR));
        bound(wheels[3], 0, 23);
        bound(wheels[4], 0, 59);
        bound(wheels[5], 0, 59);
        setDate(Calendar.getInstance());
    }

    /** Turns the wheels to the date, or to the nearest end of the range. */
    public void setDate(Calendar date) {
        Calendar c = date.before(start) ? start : date.after(end) ? end : date;
        wheels[0].setValue(c.get(Calendar.YEAR));
        limitMonthAndDay();
        wheels[1].setValue(c.get(Calendar.MONTH) + 1);
        limitMonthAndDay();
        wheels[2].setValue(c.get(Calendar.DAY_OF_MONTH));
        wheels[3].setValue(c.get(Calendar.HOUR_OF_DAY));
        wheels[4].setValue(c.get(Calendar.MINUTE));
        wheels[5].setValue(c.get(Calendar.SECOND));
    }

    /** Reports the date the wheels show to the listener. */
    public void returnData() {
        Calendar c = new GregorianCalendar(wheels[0].getValue(), wheels[1].getValue() - 1,
                wheels[2].getValue(), wheels[3].getValue(), wheels[4].getValue(), wheels[5].getValue());
        listener.onTimeSelect(c.getTime(), rootView);
    }

    private void limitMonthAndDay() {
        int year = wheels[0].getValue();
        boolean startYear = year == start.get(Calendar.YEAR);
        boolean endYear = year == end.get(Calendar.YEAR);
        bound(wheels[1], startYear ? start.get(Calendar.MONTH) + 1 : 1, endYear ? end.get(Calendar.MONTH) + 1 : 12);
        int month = wheels[1].getValue();
        boolean startMonth = startYear && month == start.get(Calendar.MONTH) + 1;
        boolean endMonth = endYear && month == end.get(Calendar.MONTH) + 1;
        int days = new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        bound(wheels[2], startMonth ? start.get(Calendar.DAY_OF_MONTH) : 1, endMonth ? end.get(Calendar.DAY_OF_MONTH) : days);
    }

    /** Sets the wheel's range, in the order that never puts its minimum above its maximum. */
    private static void bound(NumberPicker wheel, int min, int max) {
        if (min > wheel.getMaxValue()) {
            wheel.setMaxValue(max);
            wheel.setMinValue(min);
        } else {
            wheel.setMinValue(min);
            wheel.setMaxValue(max);
        }
        wheel.setWrapSelectorWheel(false);
    }
}
