/*
 * Stand-in for the DigitalPersona One Touch for Java SDK and its reader, which no registry serves
 * (see stubs/ in the README).
 */
package com.digitalpersona.onetouch;

import com.digitalpersona.onetouch.capture.DPFPCapture;
import com.digitalpersona.onetouch.capture.DPFPCaptureFactory;
import com.digitalpersona.onetouch.processing.DPFPEnrollment;
import com.digitalpersona.onetouch.processing.DPFPEnrollmentFactory;
import com.digitalpersona.onetouch.processing.DPFPFeatureExtraction;
import com.digitalpersona.onetouch.verification.DPFPVerification;
import com.digitalpersona.onetouch.verification.DPFPVerificationFactory;

import java.awt.Image;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Entry point of the stand-in. The reader is a folder named by the system property dpfp.reader;
 * each image file dropped into it is one touch of a finger. One instance of this class serves as
 * the readers, feature extraction and sample conversion factory.
 */
public class DPFPGlobal {

    private static final DPFPGlobal FACTORY = new DPFPGlobal();

    public static DPFPCaptureFactory getCaptureFactory() {
        return DPFPCapture::new;
    }

    public static DPFPVerificationFactory getVerificationFactory() {
        return DPFPVerification::new;
    }

    public static DPFPEnrollmentFactory getEnrollmentFactory() {
        return DPFPEnrollment::new;
    }

    public static DPFPGlobal getReadersFactory() {
        return FACTORY;
    }

    public static DPFPGlobal getFeatureExtractionFactory() {
        return FACTORY;
    }

    public static DPFPGlobal getSampleConversionFactory() {
        return FACTORY;
    }

    /**
     * One reader, whose serial number is the reader folder's path, while that folder exists; none
     * otherwise.
     */
    public List<Reader> getReaders() {
        List<Reader> readers = new ArrayList<>();
        String folder = System.getProperty("dpfp.reader");
        if (folder != null && new File(folder).isDirectory()) {
            readers.add(new Reader(folder));
        }
        return readers;
    }

    public DPFPFeatureExtraction createFeatureExtraction() {
        return new DPFPFeatureExtraction();
    }

    public Image createImage(DPFPSample sample) {
        return sample.image;
    }

    public static class Reader {

        private final String serialNumber;

        Reader(String serialNumber) {
            this.serialNumber = serialNumber;
        }

        public String getSerialNumber() {
            return serialNumber;
        }
    }
}
