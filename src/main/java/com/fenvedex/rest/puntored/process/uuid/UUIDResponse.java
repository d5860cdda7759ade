/*
 * Answer that carries a uuid next to the inherited state and message, with uuid null until it is
 * set.
 */
package com.fenvedex.rest.puntored.process.uuid;

import com.fenvedex.rest.puntored.restapi.util.RestResponse;

public class UUIDResponse extends RestResponse {

    private String uuid = null;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
