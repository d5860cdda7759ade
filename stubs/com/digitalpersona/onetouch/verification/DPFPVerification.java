/*
 * Stand-in for the DigitalPersona One Touch for Java SDK and its reader, which no registry serves
 * (see stubs/ in the README).
 */
package com.digitalpersona.onetouch.verification;

import com.digitalpersona.onetouch.DPFPFeatureSet;
import com.digitalpersona.onetouch.DPFPTemplate;

public class DPFPVerification {

    /**
     * Largest mean difference of grey level, out of 255, between a touch and a template that
     * still matches.
     */
    private static final int TOLERANCE = 12;

    /**
     * The stand-in's tolerance is fixed, so the requested false accept rate changes nothing.
     */
    public void setFARRequested(int farRequested) {
    }

    public DPFPVerificationResult verify(DPFPFeatureSet featureSet, DPFPTemplate template) {
        byte[] touch = featureSet.serialize();
        byte[] enrolled = template.serialize();
        if (touch.length != enrolled.length) {
            return new DPFPVerificationResult(false);
        }
        int difference = 0;
        for (int i = 0; i < touch.length; i++) {
            difference += Math.abs((touch[i] & 0xFF) - (enrolled[i] & 0xFF));
        }
        return new DPFPVerificationResult(difference < TOLERANCE * touch.length);
    }
}
