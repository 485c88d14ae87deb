/*
 * Mirrors IMtopExtListener for plain HTTP requests: the same step callbacks, each with the request
 * type and the caller's context, but with the network Response and an Object result.
 */
package com.taobao.jusdk.base.http;

import com.taobao.jusdk.base.exception.GenericException;

import anetwork.channel.Response;

/**
 * Callbacks of a plain HTTP request made through HttpNetworkExt.
 */
public interface IHttpNetworkListener {

    void onUIBefore(int requestType, Object reqContext) throws GenericException;

    void onSuccess(int requestType, Response response, Object result, Object reqContext) throws GenericException;

    void onError(int requestType, Response response, Object reqContext) throws GenericException;

    /**
     * The only callback that cannot throw a GenericException, since it is the one that receives
     * it.
     */
    void onException(int requestType, Object reqContext, GenericException exception);

    void onUITaskEnd(int requestType, Object reqContext) throws GenericException;
}
