/*
 * Stand-in for the DigitalPersona One Touch for Java SDK and its reader, which no registry serves
 * (see stubs/ in the README).
 */
package com.digitalpersona.onetouch.processing;

import com.digitalpersona.onetouch.DPFPDataPurpose;
import com.digitalpersona.onetouch.DPFPFeatureSet;
import com.digitalpersona.onetouch.DPFPGlobal;
import com.digitalpersona.onetouch.DPFPSample;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class DPFPFeatureExtraction {

    private static final int SIZE = 16;

    /**
     * Scales the touch to a 16x16 grey thumbnail; a touch of one single grey level is blank.
     */
    public DPFPFeatureSet createFeatureSet(DPFPSample sample, DPFPDataPurpose purpose) throws DPFPImageQualityException {
        Image image = DPFPGlobal.getSampleConversionFactory().createImage(sample);
        BufferedImage thumbnail = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D graphics = thumbnail.createGraphics();
        graphics.drawImage(image.getScaledInstance(SIZE, SIZE, Image.SCALE_AREA_AVERAGING), 0, 0, null);
        graphics.dispose();
        byte[] grey = ((DataBufferByte) thumbnail.getRaster().getDataBuffer()).getData();
        for (byte level : grey) {
            if (level != grey[0]) {
                return new DPFPFeatureSet(grey);
            }
        }
        throw new DPFPImageQualityException("toque en blanco: una sola intensidad de gris");
    }
}
