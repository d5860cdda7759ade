/*
 * Checks that the UUID process answers success with a uuid equal to the trimmed contents of
 * /etc/machine-id.
 */
package com.fenvedex.rest.puntored.process;

import static com.fenvedex.rest.puntored.PuntoredTestServer.post;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.simple.JSONObject;
import org.junit.Test;

public class UUIDProcessTest {

	@Test
	public void answersTheMachineIdThatWmicReports() throws Exception {
		// Trimmed so that a trailing newline in the file does not break the comparison.
		String machineId = new String(Files.readAllBytes(Paths.get("/etc/machine-id")), StandardCharsets.UTF_8).trim();
		JSONObject answer = post("{\"process\":\"UUID\",\"data\":\"\"}");
		assertEquals(true, answer.get("state"));
		assertEquals(machineId, answer.get("uuid"));
	}

}
