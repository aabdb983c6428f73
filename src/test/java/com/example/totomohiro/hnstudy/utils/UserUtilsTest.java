/*
 * Verifies that UserUtils.errorSave sends an exception report that the server stores with the
 * logged-in user's id, and that the request goes over TLS. The test wraps the save path's handler
 * with one that records whether the request had a handshake. The finally block puts the original
 * handler back so the server behaves normally afterwards.
 */
package com.example.totomohiro.hnstudy.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.totomohiro.hnstudy.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.StubServer;

/** The error report (errorSave) reaches the stand-in with the user's details. */
@RunWith(RobolectricTestRunner.class)
public class UserUtilsTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void anErrorReportIsSentEncrypted() throws Exception {
        server.login("13800000001");
        String path = "/platform/exceptionInfo/save";
        // Keeps the registered handler so the wrapper can delegate to it and it can be restored
        // afterwards.
        StubServer.Handler save = server.get().handler(path);
        AtomicBoolean tls = new AtomicBoolean();
        try {
            server.get().open(path, c -> {
                // A non-null handshake means the request arrived over HTTPS.
                tls.set(c.request.getHandshake() != null);
                return save.handle(c);
            });
            UserUtils.errorSave(2, "java.lang.IllegalStateException");
            // Lets the asynchronous report reach the server before its stored rows are read.
            server.settle();
        } finally {
            server.get().open(path, save);
        }
        // The first stored row must carry the user id "1001" of the account logged in at the
        // start.
        assertEquals("1001", StubServer.str(server.get().rows("exceptions").get(0), "userId"));
        assertTrue(tls.get());
    }
}
