/*
 * Robolectric tests of FeedBackMoreActivity. Creating the activity starts FeedbackActivity and
 * finishes it; toJson writes only the first record and gives an empty string for an empty list;
 * postFeedback sends its body and reports the status. The post tests run a local JDK HttpServer on
 * a free port and point the feedback.url system property at it. The server records each request
 * body, and tearDown clears the property and stops the server.
 */
package com.camera.function.main.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.appsflyer.adx.feedback.FeedbackActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedBackMoreActivityTest {
    private HttpServer server;
    /**
     * Holds request bodies in arrival order, filled by the server's handler.
     */
    private final List<String> bodies = new ArrayList<String>();

    @After
    public void tearDown() {
        // Clearing the property keeps one test's server address from reaching the next test.
        System.clearProperty("feedback.url");
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void opensFeedbackScreenAndCloses() {
        FeedBackMoreActivity activity = Robolectric.buildActivity(FeedBackMoreActivity.class)
                .create().get();
        assertEquals(FeedbackActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void toJsonWritesFirstRecord() throws Exception {
        FeedbackRecord first = new FeedbackRecord();
        first.content = "blurry pictures";
        first.email = "a@example.org";
        FeedbackRecord second = new FeedbackRecord();
        second.content = "other";
        // toJson is given two records, but the assertions read only the first one's fields.
        JSONObject json = new JSONObject(FeedBackMoreActivity.toJson(Arrays.asList(first, second)));
        assertEquals("blurry pictures", json.getString("content"));
        assertEquals("a@example.org", json.getString("email"));
        assertEquals("", FeedBackMoreActivity.toJson(new ArrayList<FeedbackRecord>()));
    }

    @Test
    public void postFeedbackSendsJsonAndIsTrueOn200() throws Exception {
        startServer(200);
        assertTrue(FeedBackMoreActivity.postFeedback("{\"content\":\"hi\"}"));
        assertEquals("{\"content\":\"hi\"}", bodies.get(0));
    }

    @Test
    public void postFeedbackIsFalseOnServerError() throws Exception {
        startServer(500);
        assertFalse(FeedBackMoreActivity.postFeedback("{}"));
    }

    private void startServer(final int status) throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                bodies.add(new String(in.readAllBytes(), "UTF-8"));
            }
            // A length of -1 sends the headers with no response body.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        // Set after start, so the URL carries the real bound port.
        System.setProperty("feedback.url",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/feedback");
    }
}
