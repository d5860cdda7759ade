package com.fenvedex.rest.puntored.restapi;

import static com.fenvedex.rest.puntored.PuntoredTestServer.parse;
import static org.junit.Assert.assertEquals;

import com.fenvedex.rest.puntored.PuntoredTestServer;

import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.WebSocketAdapter;
import org.eclipse.jetty.websocket.client.WebSocketClient;
import org.junit.Test;

public class PuntoredWebSocketTest {

    @Test
    public void answersEachTextMessage() throws Exception {
        PuntoredTestServer.start();
        SslContextFactory ssl = new SslContextFactory();
        ssl.setSslContext(PuntoredTestServer.sslContext());
        WebSocketClient client = new WebSocketClient(ssl);
        client.start();
        try {
            final BlockingQueue<String> replies = new LinkedBlockingQueue<>();
            Session session = client.connect(new WebSocketAdapter() {
                @Override
                public void onWebSocketText(String message) {
                    replies.add(message);
                }
            }, new URI("wss://localhost:8887/ws")).get(10, TimeUnit.SECONDS);

            session.getRemote().sendString("{\"process\":\"Echo\",\"data\":\"\"}");
            assertEquals(true, parse(replies.poll(10, TimeUnit.SECONDS)).get("state"));
            session.getRemote().sendString("{\"process\":\"Nada\",\"data\":\"\"}");
            assertEquals("Process doesn't exist", parse(replies.poll(10, TimeUnit.SECONDS)).get("message"));
        } finally {
            client.stop();
        }
    }
}
