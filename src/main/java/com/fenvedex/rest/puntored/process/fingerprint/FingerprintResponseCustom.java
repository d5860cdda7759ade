/*
 * Carries the result of a fingerprint operation: the shared RestResponse fields plus an image, a
 * template and a feature set as strings, each null until a process sets it, so a caller can tell
 * which parts were produced.
 */
package com.fenvedex.rest.puntored.process.fingerprint;

import com.fenvedex.rest.puntored.restapi.util.RestResponse;

import java.io.Serializable;

public class FingerprintResponseCustom extends RestResponse implements Serializable {

    private String image = null;
    private String template = null;

    private String featureSet = null;

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getFeatureSet() {
        return featureSet;
    }

    public void setFeatureSet(String featureSet) {
        this.featureSet = featureSet;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
