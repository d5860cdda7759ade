/*
 * Serializable bean that holds one printer name, which stays null until setName is called.
 */
package com.fenvedex.rest.puntored.process.printers;

import java.io.Serializable;

public class DataPrinterService implements Serializable {

    private String name = null;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
