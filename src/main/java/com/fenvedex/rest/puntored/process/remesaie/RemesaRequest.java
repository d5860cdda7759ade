package com.fenvedex.rest.puntored.process.remesaie;

import java.io.Serializable;

/**
 * The "data" of a Remesaie request: the URL to open.
 */
public class RemesaRequest implements Serializable {

    /**
     * Stays null when the request data has no url; such a request is answered with state false.
     */
    private String url = null;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
