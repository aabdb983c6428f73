/*
 * Checks that the hand-written R classes of the base and widget modules hold ids that resolve to
 * resources of the same type and name, and that ids written as plain numbers in code resolve too.
 * The first test walks every nested type class by reflection and compares each static int field's
 * "type/name" with what Resources reports for its value. styleable is skipped in the loop and one
 * of its arrays is checked on its own.
 */
package com.yz.base;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** The fixed ids of the hand-written R classes reach the resources of those names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceIdsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void fixedIdsNameTheirResources() throws Exception {
        Resources res = context.getResources();
        for (Class<?> r : new Class<?>[]{com.yz.base.R.class, com.yz.widget.R.class}) {
            for (Class<?> type : r.getDeclaredClasses()) {
                for (Field f : type.getDeclaredFields()) {
                    // Only static int fields are ids, and styleable holds int indexes into
                    // attribute arrays, which name no resource.
                    if (f.getType() != int.class || !Modifier.isStatic(f.getModifiers()) || type.getSimpleName().equals("styleable")) {
                        continue;
                    }
                    int id = f.getInt(null);
                    // The message names the field, e.g. com.yz.base.R.string.network_error, and
                    // the expected "string/network_error" is compared with the resolved type and
                    // entry name.
                    assertEquals(r.getName() + "." + type.getSimpleName() + "." + f.getName(),
                            type.getSimpleName() + "/" + f.getName(),
                            res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id));
                }
            }
        }
        // styleable arrays list their attrs in the order of their index fields
        assertEquals("lineColor", res.getResourceEntryName(
                com.yz.widget.R.styleable.LineChartView[com.yz.widget.R.styleable.LineChartView_lineColor]));
    }

    @Test
    public void literalIdsInTheCodeResolve() {
        // Ids written as plain numbers must resolve to the same value or name as the matching
        // resources, so renumbered R ids would make these fail.
        assertEquals(context.getString(com.yz.base.R.string.network_error), context.getString(2131820934));
        assertEquals(context.getColor(com.yz.base.R.color.white), context.getColor(2131100539));
        assertEquals("colorPrimary", context.getResources().getResourceEntryName(2131099715));
        assertEquals("colorAccent", context.getResources().getResourceEntryName(2131099714));
    }
}
