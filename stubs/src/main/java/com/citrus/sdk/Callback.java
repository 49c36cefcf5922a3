package com.citrus.sdk;

import com.citrus.sdk.response.CitrusError;

/** Stand-in for the Citrus SDK's reply callback. */
public interface Callback<T> {
    void success(T t);

    void error(CitrusError error);
}
