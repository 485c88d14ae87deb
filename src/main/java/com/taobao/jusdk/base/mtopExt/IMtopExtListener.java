/*
 * Extends the library's MtopListener with the step callbacks of a request. Each callback gets the
 * request type and the caller's context, so one listener can serve several requests.
 */
package com.taobao.jusdk.base.mtopExt;

import com.taobao.jusdk.base.exception.GenericException;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * The steps of a request that MtopExt reports, all on the main thread.
 */
public interface IMtopExtListener extends MtopListener {

    void onUIBefore(int requestType, Object reqContext) throws GenericException;

    void onSuccess(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object reqContext) throws GenericException;

    void onError(int requestType, MtopResponse response, Object reqContext) throws GenericException;

    /**
     * Cannot throw, because this is where thrown GenericExceptions end up.
     */
    void onException(int requestType, Object reqContext, GenericException exception);

    void onUITaskEnd(int requestType, Object reqContext) throws GenericException;
}
