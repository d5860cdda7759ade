/*
 * Reads fingerprint samples from a shared capturer service and answers a JSON request in one of
 * two ways: enrolling, which builds a template from several samples, or verifying, which takes one
 * sample and, when asked, matches it against templates sent in the request. execute parses the
 * request, picks the branch from the purpose name and serializes a FingerprintResponseCustom. The
 * helpers report through instance fields (messages, imageBase64, templateString, featuresetString)
 * instead of return values, so execute reads those fields after the branch returns. Each sample is
 * rendered to a Base64 PNG by process before its features are extracted.
 */
package com.fenvedex.rest.puntored.process;

import com.fenvedex.rest.puntored.process.fingerprint.FingerprintCustom;
import com.fenvedex.rest.puntored.process.fingerprint.FingerprintResponseCustom;
import com.fenvedex.rest.puntored.process.fingerprint.services.CapturerService;
import com.fenvedex.rest.puntored.restapi.impl.IProcess;
import com.fenvedex.rest.puntored.restapi.impl.ProcessAnnotation;
import com.fenvedex.rest.puntored.restapi.util.LogSocketListener;
import com.fenvedex.rest.puntored.trayService.BWGServiceTray;
import com.digitalpersona.onetouch.DPFPDataPurpose;
import com.digitalpersona.onetouch.DPFPFeatureSet;
import com.digitalpersona.onetouch.DPFPGlobal;
import com.digitalpersona.onetouch.DPFPSample;
import com.digitalpersona.onetouch.DPFPTemplate;
import com.digitalpersona.onetouch._impl.DPFPTemplateFactoryImpl;
import com.digitalpersona.onetouch.capture.DPFPCapture;
import com.digitalpersona.onetouch.capture.DPFPCaptureFactory;
import com.digitalpersona.onetouch.processing.DPFPEnrollment;
import com.digitalpersona.onetouch.processing.DPFPEnrollmentFactory;
import com.digitalpersona.onetouch.processing.DPFPFeatureExtraction;
import com.digitalpersona.onetouch.processing.DPFPImageQualityException;
import com.digitalpersona.onetouch.readers.DPFPReaderImpressionType;
import com.digitalpersona.onetouch.ui.swing.DPFPSwingUtilities;
import com.digitalpersona.onetouch.verification.DPFPVerification;
import com.digitalpersona.onetouch.verification.DPFPVerificationFactory;
import com.digitalpersona.onetouch.verification.DPFPVerificationResult;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.codehaus.jackson.map.ObjectMapper;

@ProcessAnnotation(name = "Fingerprint", description = "Realizar lectura de huella para verificación")
public class FingerprintProcess implements IProcess {

	private transient String serialNumber = null;
	private transient DPFPReaderImpressionType impressionType = DPFPReaderImpressionType.READER_IMPRESSION_TYPE_AREA;

	private static final DPFPCaptureFactory captureFactory = DPFPGlobal.getCaptureFactory();
	private static final DPFPVerificationFactory verificationFactory = DPFPGlobal.getVerificationFactory();
	private static final DPFPEnrollmentFactory enrollmentFactory = DPFPGlobal.getEnrollmentFactory();
	private DPFPCapture capture = null;
	private final DPFPSwingUtilities swingUtilities = new DPFPSwingUtilities();
	private DPFPDataPurpose purpose;

	private DPFPEnrollment enrollment;
	private DPFPVerification verification;

	private DPFPTemplate userTemplate1;
	private DPFPTemplate userTemplate2;
	private DPFPTemplate applicantTemplate1;
	private DPFPTemplate applicantTemplate2;

	/**
	 * Collects verification failure text, which execute copies into the response message.
	 */
	private StringBuilder messages = new StringBuilder();
	/**
	 * Holds a Base64 PNG of the most recently processed sample and stays empty until process runs.
	 */
	private String imageBase64 = "";

	/**
	 * Holds the Base64 serialized template from the last completed enrollment.
	 */
	private String templateString = null;
	/**
	 * Holds the Base64 serialized feature set of the last sample whose features were extracted, in
	 * either branch.
	 */
	private String featuresetString = null;

	private int captureCounter = 0;

	private boolean reading = true;

	/**
	 * The single instance from CapturerService.getInstance is held statically, so every
	 * FingerprintProcess shares the same service.
	 */
	private static CapturerService captureService = null;

	static{
		captureService = CapturerService.getInstance();
	}

	@Override
	public String execute(String request) {
		// This default is returned unchanged whenever an exception reaches the catch below.
		// Examples are malformed request JSON and a purpose name that DPFPDataPurpose.valueOf
		// rejects with IllegalArgumentException.
		String response = "{\"state\":false, \"message\":\"Error inicializando el proceso\"}";
		ObjectMapper mapper = new ObjectMapper();
		try {
			// init runs on every call. clear runs only when the reader reports ready, and it runs
			// before the request is parsed or any sample is requested.
			captureService.init();
			FingerprintResponseCustom customResponse = new FingerprintResponseCustom();
			if(captureService.isReady()){
				captureService.clear();
				FingerprintCustom fingerprint = mapper.readValue(request, FingerprintCustom.class);
				// The purpose arrives as an enum constant name, so it must match exactly, e.g.
				// DATA_PURPOSE_VERIFICATION.
				purpose = DPFPDataPurpose.valueOf(fingerprint.getPurpose());
				System.out.println("PURPOSE: " + purpose);
				// A purpose that is neither enrollment nor verification runs neither branch, so
				// the state stays as the response object was built.
				if (purpose == DPFPDataPurpose.DATA_PURPOSE_ENROLLMENT) {
					customResponse.setState(enrollment(fingerprint));
				}
				else if (purpose == DPFPDataPurpose.DATA_PURPOSE_VERIFICATION) {
					customResponse.setState(verification(fingerprint));
				}
				// Image, template and feature set are attached only on success; a failed run
				// reports the state and the reason in the message.
				if (customResponse.isState()) {
					customResponse.setImage(imageBase64);
					customResponse.setTemplate(templateString);
					customResponse.setFeatureSet(featuresetString);
				}
				customResponse.setMessage(messages.toString());
			}else{
				customResponse.setMessage("Lector de huellas no conectado");
			}

			response = mapper.writeValueAsString(customResponse);
		} catch(Exception e) {
			e.printStackTrace(LogSocketListener.getInstance().getPrintStream());
		}
		return response;
	}

	/**
	 * Captures samples until the enrollment needs no more feature sets, then serializes the
	 * resulting template. Returns true only when a template was produced; any exception, including
	 * an interrupted wait, gives false.
	 */
	private boolean enrollment(FingerprintCustom request) {
		boolean state = false;
		try {
			DPFPFeatureExtraction featureExtractor;
			featureExtractor = DPFPGlobal.getFeatureExtractionFactory().createFeatureExtraction();
			enrollment = DPFPGlobal.getEnrollmentFactory().createEnrollment();
			Base64.Encoder encoder = Base64.getEncoder();

			enrollment.clear();
			// getFeaturesNeeded falls as addFeatures accepts sets. If it starts at 4, exactly four
			// accepted sets end the loop, and each rejected or missing sample costs one extra
			// pass.
			while (enrollment.getFeaturesNeeded() > 0) {
				//Ahora no leo el lector, sino que solicito al servicio un sample.
				//Debe mostrar un mensaje al usuario sobre la huella.

				makeReport("Leyendo ... faltan " + enrollment.getFeaturesNeeded());
				BWGServiceTray.burbuja("Faltan " + enrollment.getFeaturesNeeded() + " muestras");
				DPFPSample sample = captureService.getSample();

				// When no sample is delivered, the pass restarts without touching the enrollment.
				if(sample == null){
					continue;
				}

				process(sample);

				DPFPFeatureSet featureSet;
				try {
					featureSet = featureExtractor.createFeatureSet(sample, DPFPDataPurpose.DATA_PURPOSE_ENROLLMENT);
					featuresetString = encoder.encodeToString(featureSet.serialize());
				} catch (DPFPImageQualityException e) {
					System.out.printf("Bad image quality: \"%s\". Try again. \n", e.getCaptureFeedback().toString());
					// A low-quality sample is skipped, but process has already rendered it, so
					// imageBase64 may show a rejected capture.
					continue;
				}

				enrollment.addFeatures(featureSet);		// Add features to enrollment.

			}

			// Reached only after the loop, when the enrollment holds enough feature sets to build
			// a template.
			DPFPTemplate template = enrollment.getTemplate();
			templateString = encoder.encodeToString(template.serialize());
			state = true;
			BWGServiceTray.burbuja("Huella capturada exitosamente.", BWGServiceTray.INFO);
		} catch(DPFPImageQualityException e) {
			e.printStackTrace(LogSocketListener.getInstance().getPrintStream());
		} catch(InterruptedException e) {
			e.printStackTrace(LogSocketListener.getInstance().getPrintStream());
		} catch(Exception e) {
			e.printStackTrace(LogSocketListener.getInstance().getPrintStream());
		}
		return state;
	}

	/**
	 * Takes one sample and extracts verification features. If verifyEnroller is set, it matches
	 * them against the templates decoded from the request; true means a match, or just a
	 * successful capture when no match was requested.
	 */
	private boolean verification(FingerprintCustom request) {
		boolean state = false;
		try {
			setUserTemplate(request.getTemplate1(),request.getTemplate2());
			BWGServiceTray.burbuja("Tome la muestra de la huella");
			DPFPSample sample = captureService.getSample();
			// Throwing here routes a missing sample to the catch, so the method returns false.
			if(sample == null){
				throw new Exception();
			}

			process(sample);

			DPFPFeatureExtraction featureExtractor = DPFPGlobal.getFeatureExtractionFactory().createFeatureExtraction();
			DPFPFeatureSet featureSet = featureExtractor.createFeatureSet(sample, DPFPDataPurpose.DATA_PURPOSE_VERIFICATION);
			Base64.Encoder encoder = Base64.getEncoder();
			featuresetString = encoder.encodeToString(featureSet.serialize());
			DPFPVerification matcher = DPFPGlobal.getVerificationFactory().createVerification();
			matcher.setFARRequested(21474);

			/** Verifica al enrollador */
			if(request.isVerifyEnroller()){
				// Only one template is tried. userTemplate2 is used only when userTemplate1 is
				// absent, so a mismatch on the first template never falls back to the second.
				if(userTemplate1 != null){
					DPFPVerificationResult result = matcher.verify(featureSet,this.userTemplate1);
					if (result.isVerified()) {
						state = true;
					} else {
						messages.append("NOT VERIFIED");
					}
				}else if (userTemplate2 != null){
					DPFPVerificationResult result = matcher.verify(featureSet,this.userTemplate2);
					if (result.isVerified()) {
						state = true;
					} else {
						messages.append("NOT VERIFIED");
					}
				}else {
					// With no stored templates verification fails, and this message says why.
					messages.append("NOT TEMPLATES SETTED");
				}
			} else {
				// Without verifyEnroller, any sample whose features extract counts as success.
				state = true;
			}

		} catch(Exception e) {
			e.printStackTrace(LogSocketListener.getInstance().getPrintStream());
		}

		// This line sits outside the try, so the bubble also appears after a failure.
		BWGServiceTray.burbuja("Captura tomada.", BWGServiceTray.INFO);
		return state;
	}

	/**
	 * Carga las plantillas del usuario codificadas en Base64.
	 * @param template1 primera plantilla, puede ser nula o vacía.
	 * @param template2 segunda plantilla, puede ser nula o vacía.
	 * @return siempre true
	 */
	boolean setUserTemplate(String template1, String template2) {
		// An absent template sets its field to null, which replaces any template kept from an
		// earlier request. Invalid Base64 makes decode throw IllegalArgumentException, which
		// verification catches and turns into false.
		Base64.Decoder decoder = Base64.getDecoder();
		DPFPTemplateFactoryImpl templateFactory = new DPFPTemplateFactoryImpl();

		if(template1 != null && !template1.isEmpty()){
			byte[] buffer1 = decoder.decode(template1);
			this.userTemplate1 = templateFactory.createTemplate(buffer1);
		}else{
			this.userTemplate1 = null;
		}

		if(template2 != null && !template2.isEmpty()){
			byte[] buffer2 = decoder.decode(template2);
			this.userTemplate2 = templateFactory.createTemplate(buffer2);
		}else{
			this.userTemplate2 = null;
		}
		return true;
	}

	public String getReaderSerialNumber() {
		return serialNumber;
	}

	protected void process(DPFPSample sample) {
		// Render the sample and keep it as a Base64 image.
		drawPicture(convertSampleToBitmap(sample));
	}

	public void makeReport(String string) {
		try {
			FingerprintResponseCustom custom = new FingerprintResponseCustom();
			custom.setState(false);
			custom.setMessage(string);
			custom.setImage(imageBase64);
		} catch(Exception ex){
			ex.printStackTrace(LogSocketListener.getInstance().getPrintStream());
		}
	}

	/**
	 * Stores the image as a Base64 PNG in imageBase64, which execute attaches to a successful
	 * response.
	 */
	public void drawPicture(Image image) {
		imageBase64 = imgToBase64String(toBufferedImage(image), "png");
		reading = false;
	}

	protected Image convertSampleToBitmap(DPFPSample sample) {
		return DPFPGlobal.getSampleConversionFactory().createImage(sample);
	}

	/**
	 * Streams the encoded image bytes through a Base64 encoder into memory. Base64 output is pure
	 * ASCII, so reading it as ISO-8859-1 gives the exact text.
	 */
	private String imgToBase64String(final RenderedImage img, final String formatName) {
		final ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			// Closing the encoder stream writes the final Base64 bytes and padding.
			try (OutputStream b64 = Base64.getEncoder().wrap(os)) {
				ImageIO.write(img, formatName, b64);
			}
			return os.toString(StandardCharsets.ISO_8859_1.name());
		} catch (final IOException ioe) {
			throw new UncheckedIOException(ioe);
		}
	}


	private BufferedImage base64StringToImg(final String base64String) {
		try {
			return ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(base64String)));
		} catch (final IOException ioe) {
			throw new UncheckedIOException(ioe);
		}
	}

	private BufferedImage toBufferedImage(Image img) {
		// Any other Image is copied onto a new ARGB canvas of the same width and height so ImageIO
		// can encode it.
		if (img instanceof BufferedImage) {
			return (BufferedImage) img;
		}
		// Create a buffered image with transparency
		BufferedImage bimage = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_ARGB);

		// Draw the image on to the buffered image
		Graphics2D bGr = bimage.createGraphics();
		bGr.drawImage(img, 0, 0, null);
		bGr.dispose();

		// Return the buffered image
		return bimage;
	}

}
