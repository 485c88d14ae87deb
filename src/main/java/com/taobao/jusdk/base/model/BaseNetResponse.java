/*
 * Adds the gateway's ret array to the library's BaseOutDo, so every API response type exposes it
 * the same way.
 */
package com.taobao.jusdk.base.model;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Base of the API responses that MtopConvert fills from the gateway's answer.
 */
public abstract class BaseNetResponse extends BaseOutDo {

    private String[] ret;

    /**
     * The answer's ret entries, each "CODE::message".
     */
    public String[] getRet() {
        return ret;
    }
}
