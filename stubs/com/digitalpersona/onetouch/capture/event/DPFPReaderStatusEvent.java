/*
 * Stand-in for the DigitalPersona One Touch for Java SDK and its reader, which no registry serves
 * (see stubs/ in the README).
 */
package com.digitalpersona.onetouch.capture.event;

public class DPFPReaderStatusEvent {

    public static final int READER_CONNECTED = 1;

    private final int readerStatus;

    public DPFPReaderStatusEvent(int readerStatus) {
        this.readerStatus = readerStatus;
    }

    public int getReaderStatus() {
        return readerStatus;
    }
}
