/*
 * Stand-in for the DigitalPersona One Touch for Java SDK and its reader, which no registry serves
 * (see stubs/ in the README).
 */
package com.digitalpersona.onetouch;

/**
 * The grey levels of a touch scaled to a 16x16 thumbnail, row by row.
 */
public class DPFPFeatureSet {

    private final byte[] data;

    public DPFPFeatureSet(byte[] data) {
        this.data = data;
    }

    public byte[] serialize() {
        return data.clone();
    }
}
