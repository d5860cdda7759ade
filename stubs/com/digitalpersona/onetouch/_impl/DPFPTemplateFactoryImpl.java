/*
 * Stand-in for the DigitalPersona One Touch for Java SDK and its reader, which no registry serves
 * (see stubs/ in the README).
 */
package com.digitalpersona.onetouch._impl;

import com.digitalpersona.onetouch.DPFPTemplate;

public class DPFPTemplateFactoryImpl {

    public DPFPTemplate createTemplate(byte[] serialized) {
        return new DPFPTemplate(serialized.clone());
    }
}
