/*
 * Answers any request with a serialized RestResponse whose state is true, and ignores the request
 * body entirely.
 */
package com.fenvedex.rest.puntored.process;

import com.fenvedex.rest.puntored.restapi.impl.IProcess;
import com.fenvedex.rest.puntored.restapi.impl.ProcessAnnotation;
import com.fenvedex.rest.puntored.restapi.util.RestResponse;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.codehaus.jackson.map.ObjectMapper;

@ProcessAnnotation(name = "Echo", description = "Realizar un echo")
public class EchoProcess implements IProcess{

	@Override
	public String execute(String request) {
		ObjectMapper mapper = new ObjectMapper();
		String response = "";
		RestResponse restResponse;
		try {
			restResponse = new RestResponse();
			restResponse.setState(true);
			response = mapper.writeValueAsString(restResponse);
		} catch (IOException ex) {
			Logger.getLogger(EchoProcess.class.getName()).log(Level.SEVERE, null, ex);
			return null;
		}
		return response;
	}

}
