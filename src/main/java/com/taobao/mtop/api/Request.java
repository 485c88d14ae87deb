/*
 * Serializable plain holder of public request fields: API name, version, a login flag, exParams
 * and itemNumId.
 */
package com.taobao.mtop.api;

import java.io.Serializable;

public class Request implements Serializable{
    public String VERSION;

    public String API_NAME;

    public String exParams;

    public boolean needLogin;

    public String itemNumId;
}
