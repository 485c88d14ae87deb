/*
 * A single callback that receives a response together with the context the request was sent with.
 */
package com.taobao.jusdk.base.mtopExt;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Called on the worker thread once a response is at hand.
 */
public interface IAsyncFinishedListener {

    void onAsyncFinished(MtopResponse response, IRequestContext requestContext);
}
