/*
 * Stand-in for the DigitalPersona One Touch for Java SDK and its reader, which no registry serves
 * (see stubs/ in the README).
 */
package com.digitalpersona.onetouch;

import java.awt.image.BufferedImage;

/**
 * One touch of a finger: the image read from the reader folder.
 */
public class DPFPSample {

    final BufferedImage image;

    public DPFPSample(BufferedImage image) {
        this.image = image;
    }
}
