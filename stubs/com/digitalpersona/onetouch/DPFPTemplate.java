/*
 * Stand-in for the DigitalPersona One Touch for Java SDK and its reader, which no registry serves
 * (see stubs/ in the README).
 */
package com.digitalpersona.onetouch;

/**
 * An enrolled finger: the average of the feature sets of its touches.
 */
public class DPFPTemplate extends DPFPFeatureSet {

    public DPFPTemplate(byte[] data) {
        super(data);
    }
}
