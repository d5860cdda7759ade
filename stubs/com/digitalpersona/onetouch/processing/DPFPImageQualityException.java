/*
 * Stand-in for the DigitalPersona One Touch for Java SDK and its reader, which no registry serves
 * (see stubs/ in the README).
 */
package com.digitalpersona.onetouch.processing;

public class DPFPImageQualityException extends Exception {

    public DPFPImageQualityException(String captureFeedback) {
        super(captureFeedback);
    }

    public String getCaptureFeedback() {
        return getMessage();
    }
}
