/*
 * A mutable holder for three device id strings, each null until its setter runs. Nothing is
 * synchronized, so threads sharing one Device need their own locking.
 */
package com.taobao.statistic.core;

/**
 * The ids that identify this device in tracking requests.
 */
public class Device {

    private String imei;
    private String imsi;
    private String udid;

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }
}
