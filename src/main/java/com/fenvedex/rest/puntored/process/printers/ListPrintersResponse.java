/*
 * Printer listing result: the shared RestResponse fields plus a list of printer entries, null
 * until setList is called.
 */
package com.fenvedex.rest.puntored.process.printers;

import com.fenvedex.rest.puntored.restapi.util.RestResponse;

import java.util.List;

public class ListPrintersResponse extends RestResponse {

    private List<DataPrinterService> list=null;

    public List<DataPrinterService> getList() {
        return list;
    }

    public void setList(List<DataPrinterService> list) {
        this.list = list;
    }
}
