package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Stand-in for Android-PickerView's CustomListener (com.bigkoo.pickerview, which no registry here
 * serves): called once with the inflated custom layout, so the app can bind its title, close and
 * confirm views.
 */
public interface CustomListener {

    void customLayout(View v);
}
