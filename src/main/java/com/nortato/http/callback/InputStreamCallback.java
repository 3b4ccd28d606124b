/*
 * Passes the response body stream on unread; whoever receives it must consume and close it.
 */
package com.nortato.http.callback;

import com.nortato.okhttp.callback.Callback;

import java.io.InputStream;

import okhttp3.Response;

public abstract class InputStreamCallback extends Callback<InputStream> {
    @Override
    public InputStream parseNetworkResponse(Response response) {
        return response.body().byteStream();

    }


}
