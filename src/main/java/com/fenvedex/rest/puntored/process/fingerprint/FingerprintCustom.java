package com.fenvedex.rest.puntored.process.fingerprint;

import java.io.Serializable;

/**
 * Formato de la información contenida de como puede llegar la información en
 * la etiqueta data del request customSocket
 *
 */
public class FingerprintCustom implements Serializable {

    /**
     * Información de la persona asociada a la captura de la huella
     */
    private Person info = null;

    /**
     * Template 1
     */
    private String template1;

    /**
     * Template 2
     */
    private String template2;

    /**
     * Feature Set capturados
     */
    private String featureSet1 = null;

    /**
     * Feature Set2 capturados
     */
    private String featureSet2 = null;

    /**
     * Campo para especificar cual mano se usará
     */
    private int hand = 0;

    private String purpose;

    /**
     * Stays 0 unless the request sets it.
     */
    private int retries;

    /**
     * False unless the request sets it.
     */
    private boolean verifyEnroller = false;

    public boolean isVerifyEnroller() {
        return verifyEnroller;
    }

    public void setVerifyEnroller(boolean verifyEnroller) {
        this.verifyEnroller = verifyEnroller;
    }

    /**
     * Leaves every field at its default: info and the strings null, hand and retries 0,
     * verifyEnroller false.
     */
    public FingerprintCustom() {}

    public Person getInfo() {
        return info;
    }

    /**
     * Info starts as null, and a request may leave it that way.
     */
    public void setInfo(Person info) {
        this.info = info;
    }

    public int getHand() {
        return hand;
    }

    public void setHand(int hand) {
        this.hand = hand;
    }

    public String getTemplate1() {
        return template1;
    }

    public void setTemplate1(String template1) {
        this.template1 = template1;
    }

    public String getTemplate2() {
        return template2;
    }

    public void setTemplate2(String template2) {
        this.template2 = template2;
    }

    public String getFeatureSet1() {
        return featureSet1;
    }

    public void setFeatureSet1(String featureSet1) {
        this.featureSet1 = featureSet1;
    }

    public String getFeatureSet2() {
        return featureSet2;
    }

    public void setFeatureSet2(String featureSet2) {
        this.featureSet2 = featureSet2;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public int getRetries() {
        return retries;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }
}
