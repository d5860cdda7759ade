package com.fenvedex.rest.puntored;

import com.fenvedex.rest.puntored.trayService.BWGServiceTray;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Starts the program once for all the tests, as its users do, and talks HTTPS to it trusting
 * keystore.jks.
 */
public class PuntoredTestServer {

    /** The fingerprint reader's folder, which does not exist until a test makes it. */
    public static final File READER = new File("target/reader-" + System.nanoTime()).getAbsoluteFile();

    /** The one web page origin that the tests' program allows. */
    public static final String ORIGIN = "https://caja.example";

    /**
     * Read and written only inside the synchronized start, so the program is launched once per JVM
     * however many test classes call it.
     */
    private static boolean started = false;

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        // Set before main, so no request the program serves can see them unset.
        System.setProperty("dpfp.reader", READER.getPath());
        System.setProperty("puntored.origins", ORIGIN);
        // lets a test send Origin, as a browser does
        System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
        // main must hand back control while the server runs; the port is then polled up to 151
        // times, 200 ms apart (about 30 seconds), and the last connect failure is rethrown.
        BWGServiceTray.main(new String[0]);
        for (int tries = 0; ; tries++) {
            try (Socket socket = new Socket("localhost", 8887)) {
                // The socket only proves the port accepts; it is closed at once.
                break;
            } catch (IOException e) {
                if (tries == 150) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
        // Set only once the port answers, so a start that threw is tried again on the next call.
        started = true;
    }

    public static SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = PuntoredTestServer.class.getResourceAsStream("/keystore.jks")) {
            // The keystore on the test class path becomes the trust store, so only the certificate
            // it holds is trusted.
            keyStore.load(in, "KEYSTORE_PASSWORD".toCharArray());
        }
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        SSLContext context = SSLContext.getInstance("TLS");
        // No key managers, so the client presents no certificate of its own.
        context.init(null, trust.getTrustManagers(), null);
        return context;
    }

    public static HttpsURLConnection open(String method) throws Exception {
        start();
        HttpsURLConnection connection = (HttpsURLConnection) new URL("https://localhost:8887/api").openConnection();
        connection.setSSLSocketFactory(sslContext().getSocketFactory());
        connection.setRequestMethod(method);
        // Bounds a request that waits on the program, such as a fingerprint capture with no touch,
        // to 30 seconds.
        connection.setReadTimeout(30000);
        return connection;
    }

    /**
     * Posts the form field request, or no field when it is null, to /api, as a page of the origin
     * does, or a program when it is null.
     */
    public static HttpsURLConnection send(String request, String origin) throws Exception {
        HttpsURLConnection connection = open("POST");
        // With no Origin header the call counts as a program's, not a page's.
        if (origin != null) {
            connection.setRequestProperty("Origin", origin);
        }
        connection.setDoOutput(true);
        // Opening the output stream sends a POST body even when it stays empty, which is how a
        // request with no field is made.
        try (OutputStream out = connection.getOutputStream()) {
            if (request != null) {
                out.write(("request=" + URLEncoder.encode(request, "UTF-8")).getBytes(StandardCharsets.UTF_8));
            }
        }
        return connection;
    }

    /** Posts as a program does and parses the answer. */
    public static JSONObject post(String request) throws Exception {
        HttpsURLConnection connection = send(request, null);
        // getInputStream throws for a status of 400 or more, so post only reads accepted answers;
        // refused ones are checked through send and getResponseCode.
        try (Scanner body = new Scanner(connection.getInputStream(), "UTF-8")) {
            // The "\A" delimiter makes next() return the whole body at once.
            return parse(body.useDelimiter("\\A").next());
        }
    }

    public static JSONObject parse(String json) throws Exception {
        // The answer must be a JSON object; any other top-level value fails the cast.
        return (JSONObject) new JSONParser().parse(json);
    }
}
