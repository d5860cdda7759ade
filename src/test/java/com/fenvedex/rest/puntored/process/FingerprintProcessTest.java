/*
 * Runs the Fingerprint process over HTTPS, creating the reader folder mid-test and dropping PNG
 * touches into it while a request waits on another thread. Enrollment takes four usable touches,
 * and the template must then accept the same pattern and reject another.
 */
package com.fenvedex.rest.puntored.process;

import static com.fenvedex.rest.puntored.PuntoredTestServer.READER;
import static com.fenvedex.rest.puntored.PuntoredTestServer.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.json.simple.JSONObject;
import org.junit.Test;

public class FingerprintProcessTest {

	private static final String ENROLLMENT = "{\"process\":\"Fingerprint\",\"data\":{\"purpose\":\"DATA_PURPOSE_ENROLLMENT\"}}";

	private final ExecutorService client = Executors.newSingleThreadExecutor();

	/**
	 * In this order, since the reader is looked for on each request and, once found, stays.
	 */
	@Test
	public void enrolsFromTheReaderFolderThenVerifies() throws Exception {
		// The folder does not exist yet, so no reader is found.
		assertEquals("Lector de huellas no conectado", post(ENROLLMENT).get("message"));
		assertTrue(READER.mkdirs());
		assertEquals(false, post("{\"process\":\"Fingerprint\",\"data\":{\"purpose\":\"DATA_PURPOSE_OTRO\"}}").get("state"));

		BufferedImage finger = pattern(32, 64);
		// The all-grey touch has one single grey level, so feature extraction rejects it and only
		// the four finger touches make the template.
		JSONObject enrolled = whileTouching(ENROLLMENT, pattern(0, 0), finger, finger, finger, finger);
		assertEquals(true, enrolled.get("state"));
		String template = (String) enrolled.get("template");
		assertFalse(template.isEmpty());
		assertNotNull(ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode((String) enrolled.get("image")))));

		String verification = "{\"process\":\"Fingerprint\",\"data\":{\"purpose\":\"DATA_PURPOSE_VERIFICATION\","
				+ "\"verifyEnroller\":true,\"template1\":\"" + template + "\"}}";
		assertEquals(true, whileTouching(verification, finger).get("state"));
		// Template and touch differ on half of the 256 thumbnail cells, so the mean difference is
		// well above the tolerance of 12.
		assertEquals(false, whileTouching(verification, pattern(64, 32)).get("state"));
	}

	/**
	 * A grey 64x64 image with a white block of the given width and height in its corner.
	 */
	private static BufferedImage pattern(int width, int height) {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_BYTE_GRAY);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(Color.GRAY);
		graphics.fillRect(0, 0, 64, 64);
		graphics.setColor(Color.WHITE);
		graphics.fillRect(0, 0, width, height);
		graphics.dispose();
		return image;
	}

	/**
	 * Sends the request and, once it is under way, drops each touch into the reader folder after
	 * the last one is gone.
	 */
	private JSONObject whileTouching(String request, BufferedImage... touches) throws Exception {
		// The post blocks until the answer comes, so it runs on the executor while this thread
		// drops touches.
		Future<JSONObject> answer = client.submit(() -> post(request));
		Thread.sleep(1000);
		for (BufferedImage touch : touches) {
			// Written beside the folder and then moved in, since the capture reads and deletes any
			// file it sees and would lose a half-written PNG.
			File written = File.createTempFile("touch", ".png", READER.getParentFile());
			ImageIO.write(touch, "png", written);
			File dropped = new File(READER, written.getName());
			Files.move(written.toPath(), dropped.toPath());
			// Up to 100 polls of 100 ms wait for the capture to delete it, so touches arrive one
			// at a time.
			for (int tries = 0; tries < 100 && dropped.exists(); tries++) {
				Thread.sleep(100);
			}
		}
		return answer.get(30, TimeUnit.SECONDS);
	}

}
