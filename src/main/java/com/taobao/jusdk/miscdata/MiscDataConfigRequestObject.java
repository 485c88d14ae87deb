/*
 * Carries one request from the loader's background step to its network step. It holds the sorted
 * list the caller asked for, the subset that must go to the server, and that subset serialized as
 * JSON. The network callbacks read the caller's list back to find the listeners and the subset to
 * record fetch times. Any field may be null: the subset when nothing needs fetching, the JSON when
 * serialization failed.
 */
package com.taobao.jusdk.miscdata;

import java.util.List;

public class MiscDataConfigRequestObject {
    private List<MiscDataRequestObject> userRequestList;// 用户请求的列表
    private List<MiscDataRequestObject> shouldRequestList;// 应该去服务器请求的列表
    private String requestJsonString;// 发送给服务器的字符串

    public List<MiscDataRequestObject> getUserRequestList() {
        return userRequestList;
    }

    public void setUserRequestList(List<MiscDataRequestObject> userRequestList) {
        this.userRequestList = userRequestList;
    }

    public List<MiscDataRequestObject> getShouldRequestList() {
        return shouldRequestList;
    }

    public void setShouldRequestList(List<MiscDataRequestObject> shouldRequestList) {
        this.shouldRequestList = shouldRequestList;
    }

    public String getRequestJsonString() {
        return requestJsonString;
    }

    public void setRequestJsonString(String requestJsonString) {
        this.requestJsonString = requestJsonString;
    }
}
