package com.fenvedex.rest.puntored.restapi;

import static com.fenvedex.rest.puntored.PuntoredTestServer.open;
import static com.fenvedex.rest.puntored.PuntoredTestServer.post;
import static org.junit.Assert.assertEquals;

import com.fenvedex.rest.puntored.PuntoredTestServer;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Test;

public class PuntoredApiServletTest {

    @Test
    public void echoAnswersStateTrue() throws Exception {
        assertEquals(true, post("{\"process\":\"Echo\",\"data\":\"\"}").get("state"));
    }

    @Test
    public void refusesWhatIsNotAProcessRequest() throws Exception {
        assertEquals(400, open("GET").getResponseCode());
        assertEquals("Error no request", post(null).get("message"));
        assertEquals("Process doesn't exist", post("{\"process\":\"Nada\",\"data\":\"\"}").get("message"));
        assertEquals(false, post("no es JSON").get("state"));
    }

    @Test
    public void runsProcessesOnlyForPagesOfTheAllowedOrigins() throws Exception {
        assertEquals(200, postFrom(PuntoredTestServer.ORIGIN));
        assertEquals(403, postFrom("https://otro.example"));
    }

    private static int postFrom(String origin) throws Exception {
        HttpsURLConnection connection = open("POST");
        connection.setRequestProperty("Origin", origin);
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write("request=%7B%22process%22%3A%22Echo%22%2C%22data%22%3A%22%22%7D".getBytes(StandardCharsets.UTF_8));
        }
        return connection.getResponseCode();
    }
}
