/*
 * Starts and stops the embedded Jetty server that hosts the local API, and holds the origin
 * allow-list both servlets consult. start builds a single HTTPS connector, launches fingerprint
 * reader setup on a background thread, maps /api to the JSON servlet and /ws to the WebSocket
 * servlet, then starts the server and blocks until it stops. Startup failures are shown as a tray
 * bubble and a dialog and are logged. stop shuts the server down and then ends the JVM in every
 * case.
 */
package com.fenvedex.rest.puntored.restapi;

import com.fenvedex.rest.puntored.process.fingerprint.services.CapturerService;
import com.fenvedex.rest.puntored.restapi.util.LogSocketListener;
import com.fenvedex.rest.puntored.trayService.BWGServiceTray;

import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.SecureRequestCustomizer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.SessionManager;
import org.eclipse.jetty.server.SslConnectionFactory;
import org.eclipse.jetty.server.session.HashSessionIdManager;
import org.eclipse.jetty.server.session.HashSessionManager;
import org.eclipse.jetty.server.session.SessionHandler;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHandler;
import org.eclipse.jetty.util.ssl.SslContextFactory;

public class PuntoredServer {

    private static Server server = null;

    /**
     * Origins of the web pages that may call the service, from the setting puntored.origins
     * (comma separated); a request without Origin comes from a program, not a page.
     */
    private static final List<String> allowedOrigins = Arrays.asList(System.getProperty("puntored.origins", "").split(","));

    /**
     * A null origin passes; otherwise the value must equal one of the configured entries exactly,
     * including case and any spaces left around the commas.
     */
    public static boolean isAllowedOrigin(String origin) {
        return origin == null || allowedOrigins.contains(origin);
    }

    /**
     * Returns only after the server stops, because join blocks; the result is true when start and
     * join finish without throwing, and false after any failure.
     */
    public static boolean start() {
        boolean estado = false;
        server = new Server();
        int httpsPort = 8887;

        HttpConfiguration https = new HttpConfiguration();
        https.addCustomizer(new SecureRequestCustomizer());

        SslContextFactory sslContextFactory = new SslContextFactory();
        // The keystore is read from the classpath resource /keystore.jks, located through
        // BWGServiceTray's class.
        sslContextFactory.setKeyStorePath(BWGServiceTray.class.getResource("/keystore.jks").toExternalForm());
        
        sslContextFactory.setKeyStorePassword("KEYSTORE_PASSWORD");
        sslContextFactory.setKeyManagerPassword("KEYSTORE_PASSWORD");

        ServerConnector sslConnector = new ServerConnector(server,  new SslConnectionFactory(sslContextFactory, "http/1.1") , new HttpConnectionFactory(https));
        sslConnector.setPort(httpsPort);

        server.setConnectors(new Connector[]{sslConnector});

        LogSocketListener.getInstance().log("Iniciando Server");
        

        //Inicializar lectores de huella en hilo aparte
        Thread initCapture = new Thread(){
            @Override
            public void run(){
                LogSocketListener.getInstance().log("Inicializando Lectores de huella");
                CapturerService.getInstance();
                LogSocketListener.getInstance().log("Finaliza Lectores de huella");
            }
        };
        // As a daemon this thread never keeps the JVM alive by itself, and running it apart lets
        // the server start without waiting for reader discovery in CapturerService.getInstance.
        initCapture.setDaemon(true);
        initCapture.start();
        
        ServletHandler handler = new ServletHandler();
        
        // Create the session id manager
        HashSessionIdManager hashSessionIdManager = new HashSessionIdManager();
        
        SessionHandler sessionHandler = new SessionHandler();
        SessionManager sessionManager = new HashSessionManager();
        sessionManager.setSessionIdManager(hashSessionIdManager);
        sessionHandler.setSessionManager(sessionManager);
        sessionHandler.setHandler(handler);
        sessionHandler.setServer(server);
        
        server.setSessionIdManager(hashSessionIdManager);
        
        // Servlets are registered by class name, so Jetty creates them by reflection when the
        // context starts.
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        
        context.setContextPath("/");
        
        context.addServlet("com.fenvedex.rest.puntored.restapi.PuntoredApiServlet", "/api");
        context.addServlet("com.fenvedex.rest.puntored.restapi.PuntoredServlet", "/ws");

        server.setHandler(context);

        try {
            server.start();
            server.dump(LogSocketListener.getInstance().getPrintStream());
            BWGServiceTray.burbuja("Servicio iniciado correctamente");
            server.join();
            estado = true;
	} catch(Throwable t) {
            BWGServiceTray.burbuja("No se pudo inicializar correctamente",BWGServiceTray.ERROR);
            JOptionPane.showMessageDialog(null, "No fue posible inicializar el Microservicio correctamente.\n\n Causa: "+ t.getMessage(), "Puntored Services 2.0.0",JOptionPane.ERROR_MESSAGE);
            t.printStackTrace(LogSocketListener.getInstance().getPrintStream());
            t.printStackTrace();
        }
        return estado;
    }
    
    /**
     * System.exit in finally ends the process whether or not shutdown succeeded; if start was
     * never called, server is null and the resulting exception is only logged before exit.
     */
    public static void stop() {
    	try {
	    	server.stop();
	    	server.destroy();
	    	server=null; 		
    	} catch (Exception e) {
    		LogSocketListener.getInstance().log(e.getMessage());
        } finally {
        	 System.exit(0);
        }
    }
    

}
