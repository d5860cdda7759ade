/*
 * Stand-in for the DigitalPersona One Touch for Java SDK and its reader, which no registry serves
 * (see stubs/ in the README).
 */
package com.digitalpersona.onetouch.capture;

public enum DPFPCapturePriority {
    CAPTURE_PRIORITY_LOW
}
