/*
 * Lists every print service the Java print API can see and returns them as JSON in a
 * ListPrintersResponse with state true and a fixed success message. The request body is ignored.
 */
package com.fenvedex.rest.puntored.process;

import com.fenvedex.rest.puntored.process.printers.ListPrintersResponse;
import com.fenvedex.rest.puntored.process.printers.UtilListPrinter;
import com.fenvedex.rest.puntored.restapi.impl.IProcess;
import com.fenvedex.rest.puntored.restapi.impl.ProcessAnnotation;
import com.fenvedex.rest.puntored.restapi.util.LogSocketListener;

import java.io.IOException;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

import org.codehaus.jackson.map.ObjectMapper;

@ProcessAnnotation(name = "ListPrinters", description = "Listar Impresoras")
public class ListPrintersProcess implements IProcess {

	@Override
	public String execute(String request) {
		String response = null;
		try {
			// Passing null for both flavor and attributes applies no filter, so all installed
			// services are returned; with no printers the array is empty, not null.
			PrintService[] services = PrintServiceLookup.lookupPrintServices(null, null);
			ObjectMapper mapper = new ObjectMapper();
			ListPrintersResponse printerResponse = new ListPrintersResponse();
			printerResponse.setState(true);
			printerResponse.setMessage("LIST PRINTERS SUCCESSFULLY");
			printerResponse.setList(UtilListPrinter.convertListPrinter(services));
			// The JSON is also echoed to standard output.
			response = mapper.writeValueAsString(printerResponse);
			System.out.println(response);
		} catch (IOException ex) {
			// A serialization failure is logged to the socket stream, and the method then returns
			// null rather than a JSON body.
			ex.printStackTrace(LogSocketListener.getInstance().getPrintStream());
		}
		return response;
	}

}
