/*
 * A two-part hook on a gateway response: onCondition tells whether it applies, and intercept
 * returns the response to use in its place, with the MtopExt at hand to send again.
 */
package com.taobao.jusdk.base.intercepter;

import com.taobao.jusdk.base.mtopExt.MtopExt;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Looks at a response after it arrives and may replace it, e.g. by resending after a login.
 */
public interface IMtopPostIntercepter {

    boolean onCondition(MtopRequest mtopRequest, MtopResponse mtopResponse, Object requestContext);

    MtopResponse intercept(MtopRequest mtopRequest, MtopResponse mtopResponse, Object requestContext, MtopExt mtopExt);
}
