/*
 * Returns the machine identifier from Hardware.getSerialNumber, wrapped in a UUIDResponse with
 * state true. The request body is ignored.
 */
package com.fenvedex.rest.puntored.process;

import com.fenvedex.rest.puntored.process.uuid.UUIDResponse;
import com.fenvedex.rest.puntored.restapi.impl.IProcess;
import com.fenvedex.rest.puntored.restapi.impl.ProcessAnnotation;
import com.fenvedex.rest.puntored.restapi.util.Hardware;
import com.fenvedex.rest.puntored.restapi.util.LogSocketListener;

import java.io.IOException;

import org.codehaus.jackson.map.ObjectMapper;

@ProcessAnnotation(name = "UUID", description = "Obtener el id de la maquina")
public class UUIDProcess implements IProcess {

	/**
	 * Obtiene el uuid de la maquina
	 */
	@Override
	public String execute(String request) {
		String response = "";
		UUIDResponse res = new UUIDResponse();
		ObjectMapper mapper = new ObjectMapper();
		// State is set to true whatever value the hardware lookup returns.
		res.setState(true);
		res.setUuid(Hardware.getSerialNumber());

		try{
			response = mapper.writeValueAsString(res);
		} catch(IOException ex){
			// On a serialization failure the stack trace goes to the log socket stream, and an
			// empty string is returned.
			ex.printStackTrace(LogSocketListener.getInstance().getPrintStream());
		}

		return response;
	}

}
