/*
 * Opens a URL taken from a JSON request in Internet Explorer through a Windows cmd start command
 * and answers with a RestResponse state. The URL passes through parseWebUrl first, and anything it
 * rejects yields state false without launching a process. A read or launch IOException is logged
 * and answered with a fixed JSON body carrying state false.
 */
package com.fenvedex.rest.puntored.process;

import com.fenvedex.rest.puntored.process.remesaie.RemesaRequest;
import com.fenvedex.rest.puntored.restapi.impl.IProcess;
import com.fenvedex.rest.puntored.restapi.impl.ProcessAnnotation;
import com.fenvedex.rest.puntored.restapi.util.RestResponse;
import com.fenvedex.rest.puntored.trayService.BWGServiceTray;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.codehaus.jackson.map.ObjectMapper;

@ProcessAnnotation(name = "Remesaie", description = "Abre una instancia de Internet Explorer en la plataforma de giros y finanzas")
public class RemesaIEProcess implements IProcess {

	@Override
	public String execute(String request) {
		ObjectMapper mapper = new ObjectMapper();
		RemesaRequest remesaRequest = null;
		String response = "";
		RestResponse restResponse = new RestResponse();
		String ruta = "";

		BWGServiceTray.burbuja("Redirigiendo a Giros y Finanzas ...", BWGServiceTray.INFO);
		try {
			// Malformed JSON raises an IOException here, which leads to the fixed failure body.
			remesaRequest = mapper.readValue(request, RemesaRequest.class);
			ruta = remesaRequest.getUrl();
			URI uri = parseWebUrl(ruta);
			if (uri == null) {
				restResponse.setState(false);
				return mapper.writeValueAsString(restResponse);
			}
			Runtime rt = Runtime.getRuntime();

			// Only well-formed http/https URLs (no quotes, spaces or pipes) reach the quoted cmd argument.
			rt.exec("cmd /c start Iexplore.exe \"" + uri.toASCIIString() + "\"");
			// State true means only that the command was started; whether the browser opened the
			// page is not checked.
			restResponse.setState(true);
			response = mapper.writeValueAsString(restResponse);
		} catch (IOException ex) {
			Logger.getLogger(RemesaIEProcess.class.getName()).log(Level.SEVERE, null, ex);
			return "{\"state\":false,\"message\":null}";
		}
		return response;
	}

	private static URI parseWebUrl(String url) {
		if (url == null) {
			return null;
		}
		try {
			URI uri = new URI(url);
			String scheme = uri.getScheme();
			if (scheme == null || !(scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
				return null;
			}
			return uri;
		} catch (URISyntaxException ex) {
			return null;
		}
	}

}
