/*
 * Covers two signing flows. The contract screen downloads its PDF once its storage permission
 * request is answered, then hands over to the signature pad. There the pad refuses an empty
 * confirm, and after one stroke it marks the student signed and stores the signature image on the
 * server. Started without extras, the same pad asks for two signatures in turn and returns both
 * uploaded names to its caller, leaving the student's signed flag unchanged. sign draws one stroke
 * with three touch events, and confirmRefused checks the empty-pad toast.
 */
package com.example.totomohiro.hnstudy.ui.my;

import static com.example.totomohiro.hnstudy.ui.my.LearningRecordsTest.start;
import static com.example.totomohiro.hnstudy.ui.my.LearningRecordsTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.StubServerRule;
import com.example.totomohiro.hnstudy.ui.my.apply.autograph.AutographActivity;
import com.example.totomohiro.hnstudy.ui.my.contract.ElectronicContractActivity;
import com.google.gson.JsonObject;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The e-contract (download, then sign) and the signature pad that the apply flow also uses.
 */
@RunWith(RobolectricTestRunner.class)
public class ContractSignatureTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Before
    public void setUp() {
        server.login("13800000001");
    }

    private static void sign(AutographActivity a) {
        View pad = a.findViewById(R.id.iv_autograph);
        // A down, a move and an up event from (10,10) to (60,40), with rising event times, give
        // the pad one stroke across two distinct points.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 60, 40, 0));
    }

    private static void confirmRefused(AutographActivity a) {
        // Resetting the recorded toasts first makes the assertion read the toast raised by this
        // click, not one left over from an earlier step.
        ShadowToast.reset();
        a.findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先签名", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contractIsDownloadedThenSignedOnTheServer() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ElectronicContractActivity.class)
                .putExtra("contractPdf", "contract/3001.pdf").putExtra("isSign", 0);
        ElectronicContractActivity contract = start(server, ElectronicContractActivity.class, intent);
        // the system answers the permission request the screen made on start (and clears it first)
        Field pending = Activity.class.getDeclaredField("mHasCurrentPermissionsRequest");
        // mHasCurrentPermissionsRequest is a private Activity field, so it is opened and cleared
        // by reflection before the result is delivered by hand.
        pending.setAccessible(true);
        pending.setBoolean(contract, false);
        // Request code 1 with empty permission and grant arrays is handed straight to the screen;
        // after settling, the test expects the PDF in the external cache folder.
        contract.onRequestPermissionsResult(1, new String[0], new int[0]);
        server.settle();
        File pdf = new File(contract.getExternalCacheDir(), "3001.pdf");
        // The downloaded file must match the seed file under stubs/server/files byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/contract/3001.pdf").toPath()), Files.readAllBytes(pdf.toPath()));

        contract.findViewById(R.id.tv_top_bar_right).performClick();
        Intent next = shadowOf(contract).getNextStartedActivity();
        assertEquals(AutographActivity.class.getName(), next.getComponent().getClassName());
        // The contract screen finishes itself as it opens the pad.
        assertTrue(contract.isFinishing());

        AutographActivity pad = start(server, AutographActivity.class, next);
        // Before any stroke, confirm must be refused with the sign-first toast.
        confirmRefused(pad);
        sign(pad);
        pad.findViewById(R.id.tv_confirm).performClick();
        server.settle();
        JsonObject student = server.get().find("students", "studentId", "3001");
        // After the signed confirm, student 3001 has isSign 1 and a contractSign path whose bytes
        // the server holds.
        assertEquals(1, StubServer.num(student, "isSign"));
        assertNotNull(server.get().bytes(StubServer.str(student, "contractSign")));
        assertTrue(pad.isFinishing());
    }

    @Test
    public void declarationGetsTheChineseAndEnglishSignaturesBack() throws Exception {
        // Built with a null intent, the pad runs its two-name mode rather than the contract mode
        // above.
        AutographActivity pad = start(server, AutographActivity.class, null);
        sign(pad);
        pad.findViewById(R.id.tv_confirm).performClick();
        server.settle();
        // After the first confirm the tip label switches to asking for the English name.
        assertEquals("请在下方签署您的英文姓名", text(pad, R.id.tv_tips));
        // the pad is cleared for the second name, so an untouched pad is refused again
        confirmRefused(pad);
        sign(pad);
        pad.findViewById(R.id.tv_confirm).performClick();
        server.settle();

        // The screen's result is code 200 with a nameImg extra of two comma-separated upload
        // names, both different and both stored on the server.
        assertEquals(200, shadowOf(pad).getResultCode());
        String[] names = shadowOf(pad).getResultIntent().getStringExtra("nameImg").split(",");
        assertEquals(2, names.length);
        assertNotEquals(names[0], names[1]);
        assertNotNull(server.get().bytes(names[0]));
        assertNotNull(server.get().bytes(names[1]));
        // isSign stays 0: this path returns the names to its caller and leaves the student's
        // signed flag alone.
        assertEquals(0, StubServer.num(server.get().find("students", "studentId", "3001"), "isSign"));
    }
}
