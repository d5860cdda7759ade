/*
 * Checks how the /api endpoint treats good, malformed and cross-origin requests, each over HTTPS
 * against the program started once for all tests.
 */
package com.fenvedex.rest.puntored.restapi;

import static com.fenvedex.rest.puntored.PuntoredTestServer.open;
import static com.fenvedex.rest.puntored.PuntoredTestServer.post;
import static com.fenvedex.rest.puntored.PuntoredTestServer.send;
import static org.junit.Assert.assertEquals;

import com.fenvedex.rest.puntored.PuntoredTestServer;

import org.junit.Test;

public class PuntoredApiServletTest {

    @Test
    public void echoAnswersStateTrue() throws Exception {
        assertEquals(true, post("{\"process\":\"Echo\",\"data\":\"\"}").get("state"));
    }

    @Test
    public void refusesWhatIsNotAProcessRequest() throws Exception {
        // A GET is answered 400, while the posts below still get JSON answers that name the
        // failure.
        assertEquals(400, open("GET").getResponseCode());
        assertEquals("Error no request", post(null).get("message"));
        assertEquals("Process doesn't exist", post("{\"process\":\"Nada\",\"data\":\"\"}").get("message"));
        assertEquals(false, post("no es JSON").get("state"));
    }

    @Test
    public void runsProcessesOnlyForPagesOfTheAllowedOrigins() throws Exception {
        String echo = "{\"process\":\"Echo\",\"data\":\"\"}";
        assertEquals(200, send(echo, PuntoredTestServer.ORIGIN).getResponseCode());
        // Only the Origin header differs from the request above, so the 403 comes from the origin
        // check alone.
        assertEquals(403, send(echo, "https://otro.example").getResponseCode());
    }
}
