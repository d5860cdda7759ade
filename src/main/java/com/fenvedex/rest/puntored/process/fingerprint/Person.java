package com.fenvedex.rest.puntored.process.fingerprint;

import java.io.Serializable;

/**
 * Información de la persona asociada a la captura de la huella; el proceso no lee ninguno de sus
 * datos.
 */
public class Person implements Serializable {
}
