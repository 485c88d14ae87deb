/*
 * Base for mtop request objects: each instance records a timestamp from the locally calibrated
 * server clock and the current user's utdid when it is constructed. It defaults to GET, no wua and
 * no inner map, and subclasses override these to change them.
 */
package com.taobao.jusdk.base.model;

import com.taobao.jusdk.Ju;
import com.taobao.jusdk.base.mtopWrapper.INetDataObject;
import com.taobao.jusdk.util.ServerTimeSynchronizer;

import java.util.Map;

import mtopsdk.mtop.domain.MethodEnum;

public abstract class BaseNetRequest implements INetDataObject {
    // 时间戳参数，取本地校准后的服务器时间
    private long t = 0;

    public BaseNetRequest() {
        t = ServerTimeSynchronizer.getLocalServTime();
        utdid = Ju.getInstance().getJuUser().utdid;
    }

    public long getT() {
        return t;
    }


    /**
     * Filled from the current Ju user in the constructor.
     */
    public String utdid;

    @Override
    public boolean useWua() {
        return false;
    }

    @Override
    public Map<String, String> getInnerMap() {
        // A null inner map means MtopExt.parseDataParams adds no extra entries to the reflected
        // data parameters.
        return null;
    }

    @Override
    public void setInnerMap(Map<String, String> inner) {

    }

    @Override
    public String methodType() {
        // MtopExt.build passes this string to MethodEnum.valueOf, so any override must return the
        // name of a MethodEnum constant.
        return MethodEnum.GET.getMethod();
    }

}
