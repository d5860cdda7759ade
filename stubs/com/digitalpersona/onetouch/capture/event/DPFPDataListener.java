/*
 * Stand-in for the DigitalPersona One Touch for Java SDK and its reader, which no registry serves
 * (see stubs/ in the README).
 */
package com.digitalpersona.onetouch.capture.event;

public interface DPFPDataListener {

    void dataAcquired(DPFPDataEvent event);
}
