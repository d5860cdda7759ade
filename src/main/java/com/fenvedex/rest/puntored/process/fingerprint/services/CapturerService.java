/*
 * Keeps one shared connection to a fingerprint reader and turns its capture events into a blocking
 * queue of samples. The first getInstance call builds the object, and its init binds to the first
 * reader found, registers listeners and starts capturing. From then on the data listener pushes
 * each sample into the queue and callers pull them with getSample. clear discards samples still
 * queued, so a caller waiting for a fresh finger calls it before getSample; without it getSample
 * hands back an older touch. Tray bubbles report when the reader connects or disconnects.
 */
package com.fenvedex.rest.puntored.process.fingerprint.services;

import com.fenvedex.rest.puntored.restapi.util.LogSocketListener;
import com.fenvedex.rest.puntored.trayService.BWGServiceTray;
import com.digitalpersona.onetouch.DPFPGlobal;
import com.digitalpersona.onetouch.DPFPSample;
import com.digitalpersona.onetouch.capture.DPFPCapture;
import com.digitalpersona.onetouch.capture.DPFPCaptureFactory;
import com.digitalpersona.onetouch.capture.DPFPCapturePriority;
import com.digitalpersona.onetouch.capture.event.DPFPDataEvent;
import com.digitalpersona.onetouch.capture.event.DPFPDataListener;
import com.digitalpersona.onetouch.capture.event.DPFPReaderStatusAdapter;
import com.digitalpersona.onetouch.capture.event.DPFPReaderStatusEvent;
import com.digitalpersona.onetouch.processing.DPFPEnrollmentFactory;
import com.digitalpersona.onetouch.readers.DPFPReaderImpressionType;
import com.digitalpersona.onetouch.verification.DPFPVerificationFactory;

import java.util.concurrent.LinkedBlockingQueue;

public class CapturerService {

    private static CapturerService instance = null;
    private transient String serialNumber;
    private transient DPFPReaderImpressionType impressionType = DPFPReaderImpressionType.READER_IMPRESSION_TYPE_AREA;
    private static final DPFPCaptureFactory captureFactory = DPFPGlobal.getCaptureFactory();
    private static final DPFPVerificationFactory verificationFactory = DPFPGlobal.getVerificationFactory();
    private static final DPFPEnrollmentFactory enrollmentFactory = DPFPGlobal.getEnrollmentFactory();
    private DPFPCapture capture = null;
    /**
     * Unbounded; filled by the data listener below and drained by getSample, so samples pile up
     * here while no one reads them.
     */
    final LinkedBlockingQueue<DPFPSample> samples = new LinkedBlockingQueue<>();
    /**
     * Set only after startCapture succeeds, and stays false when no reader is attached or starting
     * fails; it also keeps a later init from registering listeners and starting capture a second
     * time.
     */
    private boolean status = false;

    private CapturerService() {
        init();
    }

    /**
     * Creates the single instance lazily on first call; construction runs init, so that first call
     * lasts as long as reader discovery and capture start.
     */
    public static CapturerService getInstance() {
        if (instance == null) {
            instance = new CapturerService();
        }
        return instance;
    }

    public boolean isReady() {
        return status;
    }


    /**
     * Each call makes a fresh capture object, but binding, listeners and startCapture run only
     * when at least one reader is present and capture has not started yet; with several readers
     * the one at index 0 is used.
     */
    public void init() {
        capture = DPFPGlobal.getCaptureFactory().createCapture();

        if (DPFPGlobal.getReadersFactory().getReaders().size() > 0 && !status) {
            final String activeReader;
            activeReader = DPFPGlobal.getReadersFactory().getReaders().get(0).getSerialNumber();
            capture.setReaderSerialNumber(activeReader);
            capture.setPriority(DPFPCapturePriority.CAPTURE_PRIORITY_LOW);

            capture.addDataListener(new DPFPDataListener() {
                @Override
                public void dataAcquired(final DPFPDataEvent e) {
                    // Events that are null or have no sample are dropped, so the queue only holds
                    // real samples.
                    if (e != null && e.getSample() != null) {
                        try {
                            samples.put(e.getSample());
                        } catch (InterruptedException e1) {
                        }
                    }
                }
            });

            capture.addReaderStatusListener(new DPFPReaderStatusAdapter() {
                int lastStatus = 3;

                @Override
                public void readerConnected(final DPFPReaderStatusEvent e) {
                    if (lastStatus != e.getReaderStatus()) {
                    }
                    lastStatus = e.getReaderStatus();
                    BWGServiceTray.burbuja("Se ha conectado el huellero", BWGServiceTray.INFO);
                }

                @Override
                public void readerDisconnected(final DPFPReaderStatusEvent e) {
                    if (lastStatus != e.getReaderStatus()) {
                    }
                    lastStatus = e.getReaderStatus();
                    BWGServiceTray.burbuja("Se ha desconectado el huellero", BWGServiceTray.WARN);
                }
            });

            // If startCapture throws, the stack trace goes to the log stream and status stays
            // false, so isReady reports the reader as unavailable.
            try {
                capture.startCapture();
                status = true;
            } catch (RuntimeException e) {
                e.printStackTrace(LogSocketListener.getInstance().getPrintStream());
            }
        }
    }

    /**
     * Blocks the calling thread until a sample is queued, then removes and returns the oldest one;
     * an interrupt while waiting surfaces as InterruptedException.
     */
    public DPFPSample getSample() throws InterruptedException {
        return samples.take();
    }

    public void clear() {
        samples.clear();
    }
}
