/*
 * Declares one Retrofit GET request whose reply is parsed as CallVerificationResponse.
 */
package com.obrirex.http.api;

import com.obrirex.http.model.CallVerificationResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface KnowlarityAPIs {
    /**
     * encoded = true sends cellNo without URL-encoding it, so the caller must pass it already
     * encoded.
     */
    @GET("/webapi/obrirex/api/obrirex_optin_status.py?auth_key=YOUR_AUTH_KEY")
    Call<CallVerificationResponse> getCallVerified(@Query(value = "customer_number", encoded = true) String cellNo);
}
