/*
 * Checks that the ListPrinters process answers success with a list of objects whose name fields
 * include both expected print queues.
 */
package com.fenvedex.rest.puntored.process;

import static com.fenvedex.rest.puntored.PuntoredTestServer.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.Test;

public class ListPrintersProcessTest {

	/**
	 * Needs the CUPS queues Caja_Principal and Etiquetas that .ci/run adds.
	 */
	@Test
	public void listsTheSystemPrinters() throws Exception {
		// The process takes no data, so an empty string is sent.
		JSONObject answer = post("{\"process\":\"ListPrinters\",\"data\":\"\"}");
		assertEquals(true, answer.get("state"));
		assertEquals("LIST PRINTERS SUCCESSFULLY", answer.get("message"));
		List<Object> names = new ArrayList<>();
		for (Object printer : (JSONArray) answer.get("list")) {
			names.add(((JSONObject) printer).get("name"));
		}
		// The collected names serve as the failure message, showing which queues the process did
		// find.
		assertTrue(names.toString(), names.contains("Caja_Principal") && names.contains("Etiquetas"));
	}

}
