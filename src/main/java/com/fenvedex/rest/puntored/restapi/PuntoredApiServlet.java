/*
 * Serves the JSON API at /api: a POST carries a form parameter named request holding JSON with a
 * process name and its data, the name picks a class registered at class-load time, and that
 * class's execute method produces the JSON text written back. Registration happens once, in the
 * static block, by scanning the process package for classes marked with ProcessAnnotation and
 * indexing them by the annotation's name. doPost checks the caller's origin, adds CORS headers,
 * parses the request and hands off to launchService, which builds a new process object per call.
 * Errors come back as a JSON object with state false and a message.
 */
package com.fenvedex.rest.puntored.restapi;

import com.fenvedex.rest.puntored.restapi.impl.IProcess;
import com.fenvedex.rest.puntored.restapi.impl.ProcessAnnotation;
import com.fenvedex.rest.puntored.restapi.util.LogSocketListener;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.reflections.Reflections;

public class PuntoredApiServlet extends HttpServlet {

    /**
     * Maps each annotation name to its class; read by launchService on every request and written
     * only in the static block.
     */
    private final static ConcurrentHashMap<String, Class<? extends IProcess>> servicesClass
            = new ConcurrentHashMap<>();

    private final static ConcurrentHashMap<String, ProcessAnnotation> servicesAnnotation
            = new ConcurrentHashMap<>();

    static {
        LogSocketListener.getInstance().log("Searching available process....");
        Logger.getAnonymousLogger().info("Searching available process....");
        // Only types under this package are found; a process class placed elsewhere, or lacking
        // the annotation, can never be reached by name.
        Reflections reflections = new Reflections("com.fenvedex.rest.puntored.process");
        Set<Class<?>> annotatedServices = reflections.getTypesAnnotatedWith(ProcessAnnotation.class);
        for (Iterator<Class<?>> iterator = annotatedServices.iterator(); iterator.hasNext();) {
            Class<?> next = iterator.next();
            ProcessAnnotation annotation = next.getAnnotation(ProcessAnnotation.class);
            // If two classes declare the same name, the one put last replaces the other in both
            // maps.
            servicesClass.put(annotation.name(), (Class<? extends IProcess>) next);
            servicesAnnotation.put(annotation.name(), annotation);
            LogSocketListener.getInstance().log("Process[" + annotation.name() + "]");
        }
        int serviceCount = servicesClass.size();
        LogSocketListener.getInstance().log("Available Process[" + serviceCount + "]");
    }

    /**
     * GET does not run any process: it prints the parameters, allows any origin and answers 400
     * with an empty body.
     */
    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        System.out.println(request.getParameterMap());
        response.addHeader("Access-Control-Allow-Origin", "*");
        response.setContentType("text/json");
        response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
        
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        // A missing Origin header counts as allowed (see PuntoredServer.isAllowedOrigin); the
        // forwarded-for header, or else the socket address, is used only for logging.
        String clientOrigin = request.getHeader("origin");
        String ipAddress = request.getHeader("x-forwarded-for");
        if (ipAddress == null) {
            ipAddress = request.getRemoteAddr();
        }
        System.out.println("Origin: " + clientOrigin + " > IpAddress: " + ipAddress);
        response.setContentType("application/json");
        response.addHeader("Cache-Control", "nocache");
        response.setCharacterEncoding("utf-8");
        if (!PuntoredServer.isAllowedOrigin(clientOrigin)) {
            response.setStatus(HttpServletResponse.SC_FORBIDDEN);
            response.getWriter().print("{\"state\":false, \"message\":\"" + "Origin not allowed" + "\"}");
            return;
        }
        // The checked origin is echoed back instead of a wildcard, so a browser lets only listed
        // pages read the response.
        response.addHeader("Access-Control-Allow-Origin", clientOrigin);
        response.addHeader("allowedOrigins", clientOrigin);
        response.addHeader("Access-Control-Allow-Headers", "Origin, Content-Type, Accept");
        response.addHeader("Access-Control-Allow-Methods", "POST, OPTIONS, GET");

        LogSocketListener.getInstance().log(request.getHeader("Origin") + " > " + "Received TEXT message: " + request.getParameter("request"));
        String res = null;
        JSONParser parser = new JSONParser();
        try {
            String req = request.getParameter("request");
            System.out.println(request.getSession().getId());
            if (req != null) {
                // Expects JSON such as {"process": "<name>", "data": {...}}; data is passed on as
                // its JSON text via toString, and a missing key or malformed JSON falls into the
                // catch below.
                JSONObject process = (JSONObject) parser.parse(req);
                res = launchService(process.get("process").toString(), process.get("data").toString());
                response.setStatus(HttpServletResponse.SC_OK);
            } else {
                // A missing request and a failure both answer with HTTP 200, so callers detect
                // errors from the state field, not from the status code.
                response.setStatus(HttpServletResponse.SC_OK);
                res = "{\"state\":false, \"message\":\"" + "Error no request" + "\"}";

            }

            
        } catch (Exception e) {
            e.printStackTrace(LogSocketListener.getInstance().getPrintStream());
            response.setStatus(HttpServletResponse.SC_OK);
            res = "{\"state\":false, \"message\":\"" + JSONObject.escape(e.getMessage()) + "\"}";
        }

        response.getWriter().print(res);
    }



    /**
     * Returns the process's JSON text, or an error JSON when the name is unknown, the class cannot
     * be created or execute throws. A new instance is made through its no-argument constructor for
     * every request, so process objects keep no per-instance state between calls.
     */
    private String launchService(String service, String request) {
        String response = new String();
        Class serviceClass = servicesClass.get(service);
        if (serviceClass != null) {
            Class processInstanceClass = null;
            try {
                LogSocketListener.getInstance().log("Instance..." + serviceClass.getTypeName());
                processInstanceClass = Class.forName(serviceClass.getTypeName());
                IProcess processInstance = (IProcess) processInstanceClass.newInstance();
                synchronized (processInstance) {
                    LogSocketListener.getInstance().log("Object Created...");
                    if (processInstance instanceof IProcess) {
                        // Walks the public methods and calls execute through the IProcess
                        // interface as soon as one named execute, ignoring case, is found; every
                        // method name passed on the way is logged.
                        Method[] methods = processInstanceClass.getMethods();
                        for (Method method : methods) {
                            LogSocketListener.getInstance().log("Execute Method:" + method.getName());
                            if (method.getName().equalsIgnoreCase("execute")) {
                                try {
                                    response = processInstance.execute(request);
                                    return response;
                                } catch (Exception ex) {
                                    LogSocketListener.getInstance().log("Error Process:" + ex.getMessage());
                                    ex.printStackTrace(LogSocketListener.getInstance().getPrintStream());
                                    response = "{\"state\": false, \"message\": \"" + "Process error" + "\"}";
                                }
                            }
                        }
                    } else {
                        LogSocketListener.getInstance().log("Error Process: Not Implemented");
                        response = "{\"state\": false, \"message\": \"" + "Process not implemented" + "\"}";
                    }
                }
            } catch (InstantiationException | IllegalAccessException | ClassNotFoundException ex) {
                Logger.getLogger(PuntoredWebSocket.class.getName()).log(Level.SEVERE, ex.getMessage());
                response = "{\"state\": false, \"message\": \"" + "Process error" + "\"}";
                ex.printStackTrace(LogSocketListener.getInstance().getPrintStream());
            }
        } else {
            response = "{\"state\": false, \"message\": \"" + "Process doesn't exist" + "\"}";
            LogSocketListener.getInstance().log("Error Process: Not Exist");
        }
        return response;
    }

}
