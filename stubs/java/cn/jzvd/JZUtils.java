package cn.jzvd;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Window;

/**
 * Stand-in for the customised cn.jzvd player library (see Jzvd): the one JZUtils helper the player
 * view calls, for the brightness gesture.
 */
public class JZUtils {

    /** The window of the activity the context belongs to; null when it belongs to none. */
    public static Window getWindow(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? ((Activity) context).getWindow() : null;
    }
}
