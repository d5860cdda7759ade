package com.fenvedex.rest.puntored.restapi;

import org.eclipse.jetty.websocket.servlet.WebSocketServlet;
import org.eclipse.jetty.websocket.servlet.WebSocketServletFactory;

/**
 * Servlet that registers the WebSocket endpoint
 */
public class PuntoredServlet extends WebSocketServlet {

    @Override
    public void configure(WebSocketServletFactory factory) {
        factory.register(PuntoredWebSocket.class);
    }

}
