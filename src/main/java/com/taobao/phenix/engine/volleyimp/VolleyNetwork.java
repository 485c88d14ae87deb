/*
 * Implements Volley's Network by delegating to LoadDispatcher, which picks a loader from the url
 * prefix. The ImageResponse it returns becomes either a NetworkResponse or a thrown NetworkError.
 */
package com.taobao.phenix.engine.volleyimp;

import android.content.Context;

import com.android.volley.Network;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.taobao.phenix.impl.ImageResponse;
import com.taobao.phenix.impl.LoadDispatcher;

import java.util.Collections;
import java.util.Map;

public class VolleyNetwork implements Network {

    LoadDispatcher loadDispatcher;

    public VolleyNetwork(Context context) {
        loadDispatcher = new LoadDispatcher(context);

    }

    @Override public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        String url = request.getUrl();
        Map<String, String> headers = request.getHeaders();
        // The Volley request's headers are passed on unchanged to the chosen loader.
        ImageResponse image = loadDispatcher.loadImage(url, headers);

        // A null result, as from the file and package loaders, fails with status 0 and no body. A
        // non-OK result keeps the loader's code and data, which VolleyDispatcher reports as the
        // result code.
        if (image == null) {
            throw new NetworkError(new com.android.volley.NetworkResponse(0, null, Collections.<String, String>emptyMap(), false));
        } else if (!image.isNetworkOk()) {
            throw new NetworkError(new com.android.volley.NetworkResponse(image.getResultCode(), image.getData(), Collections.<String, String>emptyMap(), false));
        } else {
            // The one-argument NetworkResponse means status 200 with empty headers.
            return new NetworkResponse(image.getData());
        }
    }

}
