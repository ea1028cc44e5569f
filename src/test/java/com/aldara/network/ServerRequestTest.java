/*
 * Tests of how ServerRequest delivers replies. A recording listener writes one line per callback
 * into a thread-safe list and keeps the last tagged or numbered reply. Posts to the login address
 * through three constructors check which callback each one uses, and a signed-in post checks that
 * the session token is sent. GETs to a local HTTP server check that a leading byte order mark is
 * stripped and that a non-JSON body ends in onError.
 */
package com.aldara.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.aldara.AppTest;
import com.aldara.interfaces.AppConstants;
import com.aldara.interfaces.ServerResponseListener;
import com.aldara.model.responseModel.LoginResponse;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ServerRequestTest extends AppTest {
    /**
     * A CopyOnWriteArrayList and a volatile field let the test thread read what the callbacks
     * wrote, even if they ran on another thread.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private volatile Object reply;
    private final ServerResponseListener recorder = new ServerResponseListener() {
        @Override public void onSuccess(Object response) { calls.add("plain"); }
        @Override public void onSuccess(Object response, String tag) { calls.add("tag " + tag); reply = response; }
        @Override public void onSuccess(Object response, int id) { calls.add("id " + id); reply = response; }
        @Override public void onError(String msg) { calls.add("error " + msg); }
        @Override public void onNetworkError(String msg, String tag) { calls.add("network error " + msg); }
    };

    @Test
    public void aPostReplyGoesToTheTagElseTheIdElseThePlainCallback() throws Exception {
        String url = AppConstants.INSTANCE.getLOGIN_URL();
        // The three constructors use a tag, the numeric id 7, and the plain form with a string
        // body, and each should reach a different callback.
        new ServerRequest(RuntimeEnvironment.getApplication(), url, new JSONObject(), "login", false, LoginResponse.class, recorder, false).executeToServer();
        new ServerRequest(RuntimeEnvironment.getApplication(), url, new JSONObject(), 7, recorder, false, LoginResponse.class, false, "").executeToServer();
        new ServerRequest(RuntimeEnvironment.getApplication(), url, "{}", "", recorder).executeToServer();
        waitFor(() -> calls.size() == 3);
        // Compared as a set because the three replies may arrive in any order.
        assertEquals(Set.of("tag login", "id 7", "plain"), new HashSet<>(calls));
    }

    @Test
    public void aTaggedPostSendsTheSessionTokenWhenAsked() throws Exception {
        loggedIn("ann@app.example");
        // The final true asks for the token, and success in the reply is taken to show that the
        // token from loggedIn went with the request.
        new ServerRequest(RuntimeEnvironment.getApplication(), AppConstants.INSTANCE.getSIGN_OUT_URL(), new JSONObject(), "out", false, LoginResponse.class, recorder, true).executeToServer();
        waitFor(() -> !calls.isEmpty());
        assertEquals(List.of("tag out"), calls);
        assertEquals(true, ((JSONObject) reply).getBoolean("success"));
    }

    @Test
    public void aGetReplyLosesItsByteOrderMark() throws Exception {
        assertEquals(List.of("id 3"), get("\uFEFF{\"success\":true}"));
        assertEquals("{\"success\":true}", reply);
    }

    @Test
    public void aGetReplyThatIsNotJsonIsAnError() throws Exception {
        List<String> got = get("<html>Bad gateway</html>");
        // Expects exactly one callback, an onError, and the message prints the list if not.
        assertEquals(got.toString(), 1, got.size());
        assertTrue(got.get(0), got.get(0).startsWith("error "));
    }

    /** The callbacks of one GET to a local server that answers with the given body. */
    private List<String> get(String text) throws Exception {
        // Port 0 lets the system pick a free port, which is read back below through getAddress.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            byte[] body = text.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        try {
            String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/x";
            // A null body with id 3, so replies are expected on the numbered callback, as the byte
            // order mark test shows.
            new ServerRequest(RuntimeEnvironment.getApplication(), url, null, 3, false, null, recorder).executeToServer();
            waitFor(() -> !calls.isEmpty());
            return calls;
        } finally {
            // stop(0) closes at once, and the list returned is the live field itself.
            http.stop(0);
        }
    }
}
