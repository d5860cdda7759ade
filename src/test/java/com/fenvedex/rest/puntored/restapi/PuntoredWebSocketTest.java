/*
 * Exercises the /ws endpoint with a Jetty WebSocket client whose TLS trusts the test keystore:
 * text messages get JSON answers like those of /api, and an upgrade from another origin is refused
 * with 403.
 */
package com.fenvedex.rest.puntored.restapi;

import static com.fenvedex.rest.puntored.PuntoredTestServer.parse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.fenvedex.rest.puntored.PuntoredTestServer;

import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.UpgradeException;
import org.eclipse.jetty.websocket.api.WebSocketAdapter;
import org.eclipse.jetty.websocket.client.ClientUpgradeRequest;
import org.eclipse.jetty.websocket.client.WebSocketClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PuntoredWebSocketTest {

    /**
     * Filled on the client's thread by the listener and drained by the test; each test instance
     * has its own.
     */
    private final BlockingQueue<String> replies = new LinkedBlockingQueue<>();

    private WebSocketClient client;

    @Before
    public void startClient() throws Exception {
        PuntoredTestServer.start();
        // Each test gets its own client, whose TLS trusts the same keystore as the HTTPS tests.
        SslContextFactory ssl = new SslContextFactory();
        ssl.setSslContext(PuntoredTestServer.sslContext());
        client = new WebSocketClient(ssl);
        client.start();
    }

    @After
    public void stopClient() throws Exception {
        client.stop();
    }

    private Session connect(String origin) throws Exception {
        ClientUpgradeRequest request = new ClientUpgradeRequest();
        // The server checks this header during the upgrade, so it decides whether connect
        // succeeds.
        request.setHeader("Origin", origin);
        return client.connect(new WebSocketAdapter() {
            @Override
            public void onWebSocketText(String message) {
                replies.add(message);
            }
        }, new URI("wss://localhost:8887/ws"), request).get(10, TimeUnit.SECONDS);
    }

    @Test
    public void answersEachTextMessage() throws Exception {
        Session session = connect(PuntoredTestServer.ORIGIN);
        // Each reply is polled right after its message, so replies line up with requests; poll
        // waits at most 10 seconds.
        session.getRemote().sendString("{\"process\":\"Echo\",\"data\":\"\"}");
        assertEquals(true, parse(replies.poll(10, TimeUnit.SECONDS)).get("state"));
        session.getRemote().sendString("{\"process\":\"Nada\",\"data\":\"\"}");
        assertEquals("Process doesn't exist", parse(replies.poll(10, TimeUnit.SECONDS)).get("message"));
    }

    @Test
    public void refusesPagesOfAnotherOrigin() throws Exception {
        try {
            connect("https://otro.example");
            // Sits inside the try, but its AssertionError is not an ExecutionException, so it
            // still fails the test if the upgrade succeeds.
            fail("connected");
        } catch (ExecutionException e) {
            assertEquals(403, ((UpgradeException) e.getCause()).getResponseStatusCode());
        }
    }
}
