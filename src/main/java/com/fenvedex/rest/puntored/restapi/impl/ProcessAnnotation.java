/*
 * Marks a class for discovery at runtime; name is the key clients send as "process", and
 * description is stored but not used for dispatch.
 */
package com.fenvedex.rest.puntored.restapi.impl;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProcessAnnotation {

    String name();

    String description();

}
