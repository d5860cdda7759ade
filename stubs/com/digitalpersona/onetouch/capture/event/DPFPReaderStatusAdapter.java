/*
 * Stand-in for the DigitalPersona One Touch for Java SDK and its reader, which no registry serves
 * (see stubs/ in the README).
 */
package com.digitalpersona.onetouch.capture.event;

public class DPFPReaderStatusAdapter {

    public void readerConnected(DPFPReaderStatusEvent event) {
    }

    public void readerDisconnected(DPFPReaderStatusEvent event) {
    }
}
