package com.fenvedex.rest.puntored.restapi.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class Hardware {

    /**
     * Serial number of the machine as Windows reports it with "wmic bios get serialnumber": the
     * value printed under the SerialNumber header, trimmed; null when wmic cannot be run or prints
     * no value.
     */
    public static String getSerialNumber() {
        try {
            Process process = Runtime.getRuntime().exec(new String[]{"wmic", "bios", "get", "serialnumber"});
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                boolean header = false;
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    // Blank lines after the header are skipped, so the first non-empty line after
                    // it is the value.
                    if (header && !line.isEmpty()) {
                        return line;
                    }
                    // The header is marked only after the check above, so the header line itself
                    // is never returned.
                    header = header || line.equalsIgnoreCase("SerialNumber");
                }
            }
        } catch (IOException e) {
            e.printStackTrace(LogSocketListener.getInstance().getPrintStream());
        }
        return null;
    }
}
