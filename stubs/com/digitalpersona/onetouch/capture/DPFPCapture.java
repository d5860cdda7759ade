/*
 * Stand-in for the DigitalPersona One Touch for Java SDK and its reader, which no registry serves
 * (see stubs/ in the README).
 */
package com.digitalpersona.onetouch.capture;

import com.digitalpersona.onetouch.DPFPSample;
import com.digitalpersona.onetouch.capture.event.DPFPDataEvent;
import com.digitalpersona.onetouch.capture.event.DPFPDataListener;
import com.digitalpersona.onetouch.capture.event.DPFPReaderStatusAdapter;
import com.digitalpersona.onetouch.capture.event.DPFPReaderStatusEvent;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * Capture from the reader folder: each image file that appears there is one touch.
 */
public class DPFPCapture {

    private static final long POLL_MILLIS = 200;

    private String readerSerialNumber;
    private final List<DPFPDataListener> dataListeners = new CopyOnWriteArrayList<>();
    private final List<DPFPReaderStatusAdapter> statusListeners = new CopyOnWriteArrayList<>();

    public void setReaderSerialNumber(String readerSerialNumber) {
        this.readerSerialNumber = readerSerialNumber;
    }

    /**
     * There is one reader and one capture, so the priority changes nothing here.
     */
    public void setPriority(DPFPCapturePriority priority) {
    }

    public void addDataListener(DPFPDataListener listener) {
        dataListeners.add(listener);
    }

    public void addReaderStatusListener(DPFPReaderStatusAdapter listener) {
        statusListeners.add(listener);
    }

    /**
     * Tells the status listeners that the reader is connected, then watches its folder on a
     * daemon thread.
     */
    public void startCapture() {
        final File folder = new File(readerSerialNumber);
        Thread watcher = new Thread(() -> {
            for (DPFPReaderStatusAdapter listener : statusListeners) {
                listener.readerConnected(new DPFPReaderStatusEvent(DPFPReaderStatusEvent.READER_CONNECTED));
            }
            while (true) {
                File[] files = folder.listFiles(File::isFile);
                if (files != null) {
                    Arrays.sort(files);
                    for (File file : files) {
                        touch(file);
                    }
                }
                try {
                    Thread.sleep(POLL_MILLIS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "DPFPCapture " + readerSerialNumber);
        watcher.setDaemon(true);
        watcher.start();
    }

    /**
     * Reads and deletes one file; only an image passes a sample to the data listeners.
     */
    private void touch(File file) {
        BufferedImage image = null;
        try {
            image = ImageIO.read(file);
        } catch (IOException e) {
            // Not an image: no sample.
        }
        file.delete();
        if (image != null) {
            DPFPDataEvent event = new DPFPDataEvent(new DPFPSample(image));
            for (DPFPDataListener listener : dataListeners) {
                listener.dataAcquired(event);
            }
        }
    }
}
