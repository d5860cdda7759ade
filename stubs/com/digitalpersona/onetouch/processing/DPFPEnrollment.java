/*
 * Stand-in for the DigitalPersona One Touch for Java SDK and its reader, which no registry serves
 * (see stubs/ in the README).
 */
package com.digitalpersona.onetouch.processing;

import com.digitalpersona.onetouch.DPFPFeatureSet;
import com.digitalpersona.onetouch.DPFPTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * Enrolls a finger from four feature sets; the template is their average.
 */
public class DPFPEnrollment {

    private static final int FEATURES_REQUIRED = 4;

    private final List<byte[]> features = new ArrayList<>();

    public void clear() {
        features.clear();
    }

    public int getFeaturesNeeded() {
        return FEATURES_REQUIRED - features.size();
    }

    /**
     * Declares the quality exception for its callers; every feature set given here is taken.
     */
    public void addFeatures(DPFPFeatureSet featureSet) throws DPFPImageQualityException {
        features.add(featureSet.serialize());
    }

    /**
     * Null until the features needed reach zero.
     */
    public DPFPTemplate getTemplate() {
        if (getFeaturesNeeded() > 0) {
            return null;
        }
        byte[] average = new byte[features.get(0).length];
        for (int i = 0; i < average.length; i++) {
            int sum = 0;
            for (byte[] feature : features) {
                sum += feature[i] & 0xFF;
            }
            average[i] = (byte) (sum / features.size());
        }
        return new DPFPTemplate(average);
    }
}
