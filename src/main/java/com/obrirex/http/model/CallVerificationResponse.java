package com.obrirex.http.model;

/**
 * Reply of the call opt-in check.
 */
public class CallVerificationResponse {

}
