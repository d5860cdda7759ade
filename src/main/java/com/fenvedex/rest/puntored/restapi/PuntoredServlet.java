/*
 * Serves the WebSocket endpoint at /ws: configure registers PuntoredWebSocket as the socket class,
 * and service rejects requests whose Origin is not allowed with 403 before the parent class
 * handles the upgrade.
 */
package com.fenvedex.rest.puntored.restapi;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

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

    @Override
    protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        // A request without an Origin header passes this check.
        if (!PuntoredServer.isAllowedOrigin(request.getHeader("Origin"))) {
            response.sendError(HttpServletResponse.SC_FORBIDDEN, "Origin not allowed");
            return;
        }
        super.service(request, response);
    }

}
