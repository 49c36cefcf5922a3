/*
 * Declares an empty interface with no methods, so it defines no requests.
 */
package com.obrirex.http.api;

public interface GoogleGeocodeAPIs {
}
