/*
 * Converts the platform's print services into printer entries that keep only each service's name,
 * in array order; an empty array gives an empty list.
 */
package com.fenvedex.rest.puntored.process.printers;

import java.util.ArrayList;
import java.util.List;

import javax.print.PrintService;

public class UtilListPrinter {
    public static List<DataPrinterService> convertListPrinter(PrintService[] list){
        List<DataPrinterService> listPrinter = new ArrayList<>();
        for (int i = 0; i <list.length ; i++) {
            DataPrinterService data = new DataPrinterService();
            data.setName(list[i].getName());
            listPrinter.add(data);
        }
        return listPrinter;
    }
}
