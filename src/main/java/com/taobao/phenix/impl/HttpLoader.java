/*
 * Fetches an image synchronously over HTTP with HttpNetwork, following redirects. It wraps the
 * status code and body bytes in an ImageResponse. LoadDispatcher uses it for http urls and for any
 * unrecognized prefix.
 */
package com.taobao.phenix.impl;

import android.content.Context;
import android.util.Log;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.entity.RequestImpl;
import anetwork.channel.http.HttpNetwork;

import com.taobao.phenix.intf.ILoader;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

public class HttpLoader implements ILoader {

    Network httpClient;

    HttpLoader(Context context) {
        httpClient = new HttpNetwork(context);
    }

    @Override
    public ImageResponse loadImage(String url, Map<String, String> header)  {
        URI    img_uri = null;
        try {
            img_uri = new URI(url);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            // A url that java.net.URI rejects gives a response with code -6 and no data instead of
            // an exception.
            return new ImageResponse(-6, null);
        }
        Log.v("phenix", "load image url:"+url);
        Request r = new RequestImpl(img_uri);
        r.setFollowRedirects(true);
        // syncSend blocks the caller. Through VolleyNetwork that caller is a Volley network
        // dispatcher thread, not the UI thread.
        Response response = httpClient.syncSend(r, null);

        return new ImageResponse(response.getStatusCode(), response.getBytedata());
    }
}
