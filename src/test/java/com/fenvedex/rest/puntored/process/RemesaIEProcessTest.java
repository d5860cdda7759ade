/*
 * Checks that the Remesaie process refuses a non-web URL and a missing one, and that an https URL
 * leads to exactly one new line in cmd.log under HOME: Iexplore.exe followed by the URL.
 */
package com.fenvedex.rest.puntored.process;

import static com.fenvedex.rest.puntored.PuntoredTestServer.post;
import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class RemesaIEProcessTest {

	private static final Path CMD_LOG = Paths.get(System.getenv("HOME"), "cmd.log");

	/**
	 * The refused requests go first: the one web URL then must be the only new line in cmd.log.
	 */
	@Test
	public void opensOnlyWebUrlsInInternetExplorer() throws Exception {
		List<String> before = lines();
		assertEquals(false, post("{\"process\":\"Remesaie\",\"data\":{\"url\":\"ftp://giros.example/remesa\"}}").get("state"));
		assertEquals(false, post("{\"process\":\"Remesaie\",\"data\":{}}").get("state"));
		String url = "https://giros.example/remesa?agencia=12&caja=3";
		assertEquals(true, post("{\"process\":\"Remesaie\",\"data\":{\"url\":\"" + url + "\"}}").get("state"));

		// Polls up to 50 times at 100 ms, about five seconds, until cmd.log grows past its earlier
		// length.
		for (int tries = 0; tries < 50 && lines().size() == before.size(); tries++) {
			Thread.sleep(100);
		}
		List<String> after = lines();
		assertEquals(Collections.singletonList("Iexplore.exe " + url), after.subList(before.size(), after.size()));
	}

	private static List<String> lines() throws Exception {
		// A missing cmd.log counts as empty, so a first run starts from zero lines.
		return Files.exists(CMD_LOG) ? Files.readAllLines(CMD_LOG) : Collections.<String>emptyList();
	}

}
