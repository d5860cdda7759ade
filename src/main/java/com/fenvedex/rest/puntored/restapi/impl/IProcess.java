/*
 * Contract each dispatched process implements: request text in, reply text out.
 */
package com.fenvedex.rest.puntored.restapi.impl;

public interface IProcess {

    public String execute(String reqData);

}
