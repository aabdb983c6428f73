package me.jessyan.autosize.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Stand-in for AndroidAutoSize's AutoSizeUtils (me.jessyan.autosize, which no registry here
 * serves): only the dp and sp conversions the app calls, from the display metrics of the given
 * context.
 */
public class AutoSizeUtils {

    public static int dp2px(Context context, float value) {
        return toPx(context, TypedValue.COMPLEX_UNIT_DIP, value);
    }

    public static int sp2px(Context context, float value) {
        return toPx(context, TypedValue.COMPLEX_UNIT_SP, value);
    }

    private static int toPx(Context context, int unit, float value) {
        return (int) (TypedValue.applyDimension(unit, value,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }
}
