/*
 * Serves a WebSocket endpoint that routes JSON text messages to pluggable process classes and
 * sends each result back as a text frame. A static block runs once, when the class loads. It scans
 * one package for types that carry ProcessAnnotation and maps each annotation name to its class.
 * For every message, the "process" value picks the class, the "data" value is passed as text to
 * execute on a fresh instance, and the returned string is sent over the session stored at connect.
 * Lookup and execution failures become small JSON error replies, while parse and send failures
 * reply with the exception message.
 */
package com.fenvedex.rest.puntored.restapi;

import com.fenvedex.rest.puntored.restapi.impl.IProcess;
import com.fenvedex.rest.puntored.restapi.impl.ProcessAnnotation;
import com.fenvedex.rest.puntored.restapi.util.LogSocketListener;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.WebSocketAdapter;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.reflections.Reflections;

public class PuntoredWebSocket extends WebSocketAdapter {

    /**
     * Null until onWebSocketConnect stores it; onWebSocketText sends every reply through it.
     */
    Session session = null;

    /**
     * Shared by all instances and keyed by annotation name; only the static block writes it, and
     * launchService reads it.
     */
    private static final ConcurrentHashMap< String, Class<? extends IProcess> > servicesClass = new ConcurrentHashMap< String, Class<? extends IProcess> >();

    private static final ConcurrentHashMap< String, ProcessAnnotation > servicesAnnotation = new ConcurrentHashMap< String, ProcessAnnotation >();

    // Registers every class in the process package annotated with @ProcessAnnotation, keyed by its name
    static {
        LogSocketListener.getInstance().log("Searching available process....");
        Logger.getAnonymousLogger().info("Searching available process....");

        Reflections reflections = new Reflections("com.fenvedex.rest.puntored.process");
        Set<Class<?>> annotatedServices = reflections.getTypesAnnotatedWith(ProcessAnnotation.class);

        // If two types carry the same name, the one iterated last overwrites the earlier entry in
        // both maps.
        for(Class c : annotatedServices)
        {
            ProcessAnnotation annotation = (ProcessAnnotation)c.getAnnotation(ProcessAnnotation.class);

            servicesClass.put(annotation.name(), c);
            servicesAnnotation.put(annotation.name(), annotation);

            LogSocketListener.getInstance().log("Process["+annotation.name() + "]");

        }

        int serviceCount = servicesClass.size();

        LogSocketListener.getInstance().log("Available Process["+serviceCount+"]");

    }

    @Override
    public void onWebSocketConnect(Session session)
    {
        super.onWebSocketConnect(session);
        this.session = session;
        LogSocketListener.getInstance().log("Socket Connected: " + session);
    }

    @Override
    public void onWebSocketText(String message)
    {
        super.onWebSocketText(message);
        LogSocketListener.getInstance().log("Received TEXT message: " + message);

        JSONParser parser = new JSONParser();
        
        try 
        {
            JSONObject request = (JSONObject)parser.parse(message);
            
            // A missing "process" or "data" key makes get return null and toString throw. A
            // message that is not a JSON object fails at the cast above. Both land in the catch
            // below. For example, {"process":"x","data":{"a":1}} gives service "x" and data
            // {"a":1}, because a nested object is passed as its JSON text.
            String service = request.get("process").toString();
            String data = request.get("data").toString();

            String response = launchService(service, data);

            // An IOException while sending also falls into the catch, which then tries to send a
            // second time.
            session.getRemote().sendString(response);
            
        } catch (Exception ex) {
            try {
                // The client receives the raw exception message, the text null when it has none.
                session.getRemote().sendString(String.valueOf(ex.getMessage()));
                Logger.getLogger(PuntoredWebSocket.class.getName()).log(Level.SEVERE, null, ex);
            } catch (IOException ex1) {
                Logger.getLogger(PuntoredWebSocket.class.getName()).log(Level.SEVERE, null, ex1);
            }
        }                
    }

    /**
     * Returns the process reply or a fixed JSON error string. An unknown name gives "Process
     * doesn't exist", and a failed instantiation or execute gives "Process error". For example,
     * service "x" with nothing registered under "x" returns {"state": false, "message": "Process
     * doesn't exist"}.
     */
    private String launchService(String service, String req) {
        String responseData = new String();
        
        Class serviceClass = servicesClass.get(service);
        
        if(serviceClass != null) {
            try
            {
                LogSocketListener.getInstance().log("Instance..." + serviceClass.getTypeName());

                Class clazz = Class.forName ( serviceClass.getTypeName() ) ;
                // A new instance is built for each message through the no-argument constructor. A
                // class without an accessible one, or an abstract class, raises an exception that
                // is caught below.
                IProcess processInstance = (IProcess)clazz.newInstance();
                
                // The lock is on this message's own new instance, so it does not serialize calls
                // across messages.
                synchronized(processInstance) {
                    LogSocketListener.getInstance().log("Object Created...");

                    if( processInstance instanceof IProcess)
                    {
                        
                        Method[] methods = clazz.getMethods();
                        // The scan reacts to any public method named execute, ignoring case, but
                        // the call always goes through the IProcess interface. A successful call
                        // ends the scan. When execute throws, the error reply is set and the loop
                        // continues through the remaining methods.
                        for(Method mthd : methods)
                        {
                            LogSocketListener.getInstance().log("Execute Method:" + mthd.getName());

                            if(mthd.getName().equalsIgnoreCase("execute"))
                            {
                                try
                                {
                                    responseData = processInstance.execute(req);

                                    break;
                                }
                                catch(Exception ex)
                                {
                                    // A failing execute is logged and answered with "Process error".
                                    LogSocketListener.getInstance().log("Error Process:" + ex.getMessage());
                                    ex.printStackTrace(LogSocketListener.getInstance().getPrintStream());
                                    responseData = "{\"state\": false, \"message\": \"Process error\"}";
                                }
                            }
                        }
                    } else {
                        LogSocketListener.getInstance().log("Error Process: Not Implemented");
                        responseData = "{\"state\": false, \"message\": \"Process not implemented\"}";
                    }
                    


                }

            }
            catch(InstantiationException | IllegalAccessException | ClassNotFoundException ex)
            {
                Logger.getLogger(PuntoredWebSocket.class.getName()).log(Level.SEVERE, ex.getMessage() );
                responseData = "{\"state\": false, \"message\": \"Process error\"}";
                ex.printStackTrace(LogSocketListener.getInstance().getPrintStream());                
            }       
        } else {
            responseData = "{\"state\": false, \"message\": \"Process doesn't exist\"}";
            LogSocketListener.getInstance().log("Error Process: doesn't Exist");
        }
        
        return responseData;        
    }
        

    @Override
    public void onWebSocketClose(int statusCode, String reason)
    {
        super.onWebSocketClose(statusCode, reason);
        LogSocketListener.getInstance().log("Socket Closed: [" + statusCode + "] " + reason);
    }

    @Override
    public void onWebSocketError(Throwable cause)
    {
        super.onWebSocketError(cause);
    }
}
