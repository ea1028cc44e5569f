package com.aldara.network;

import static org.junit.Assert.assertEquals;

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
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private volatile Object reply;
    private final ServerResponseListener recorder = new ServerResponseListener() {
        @Override public void onSuccess(Object response) { calls.add("plain"); }
        @Override public void onSuccess(Object response, String tag) { calls.add("tag " + tag); }
        @Override public void onSuccess(Object response, int id) { calls.add("id " + id); reply = response; }
        @Override public void onError(String msg) { calls.add("error " + msg); }
        @Override public void onNetworkError(String msg, String tag) { calls.add("network error " + msg); }
    };

    @Test
    public void aPostReplyGoesToTheTagElseTheIdElseThePlainCallback() throws Exception {
        String url = AppConstants.INSTANCE.getLOGIN_URL();
        new ServerRequest(RuntimeEnvironment.getApplication(), url, new JSONObject(), "login", false, LoginResponse.class, recorder, false).executeToServer();
        new ServerRequest(RuntimeEnvironment.getApplication(), url, new JSONObject(), 7, recorder, false, LoginResponse.class, false, "").executeToServer();
        new ServerRequest(RuntimeEnvironment.getApplication(), url, "{}", "", recorder).executeToServer();
        waitFor(() -> calls.size() == 3);
        assertEquals(Set.of("tag login", "id 7", "plain"), new HashSet<>(calls));
    }

    @Test
    public void aGetReplyLosesItsByteOrderMark() throws Exception {
        HttpServer bom = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        bom.createContext("/", exchange -> {
            byte[] body = "\uFEFF{\"success\":true}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        bom.start();
        try {
            String url = "http://127.0.0.1:" + bom.getAddress().getPort() + "/x";
            new ServerRequest(RuntimeEnvironment.getApplication(), url, null, 3, false, null, recorder).executeToServer();
            waitFor(() -> !calls.isEmpty());
            assertEquals(List.of("id 3"), calls);
            assertEquals("{\"success\":true}", reply);
        } finally {
            bom.stop(0);
        }
    }
}
