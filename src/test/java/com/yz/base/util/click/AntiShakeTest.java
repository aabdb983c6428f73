/*
 * AntiShake.check answers true for a repeat of the same key within its time window, and false for
 * a new key or once the window has passed.
 */
package com.yz.base.util.click;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AntiShakeTest {

    @Test
    public void repeatWithinTheWindowIsDropped() throws Exception {
        assertFalse(AntiShake.check(7));
        assertTrue(AntiShake.check(7));
        assertFalse(AntiShake.check("other"));
        // 1600 ms is past the window, so key 7 counts as new again.
        Thread.sleep(1600);
        assertFalse(AntiShake.check(7));
    }
}
