/*
 * Plain print result carrying only the fields inherited from RestResponse.
 */
package com.fenvedex.rest.puntored.process.printers;

import com.fenvedex.rest.puntored.restapi.util.RestResponse;

public class PrinterResponse extends RestResponse {

    public PrinterResponse() {
    }

}
