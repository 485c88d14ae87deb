/*
 * Plain mutable fields with no logic; the int codes default to 0 and the object fields to null.
 */
package com.taobao.jusdk.model;

public class JoinGroupCheckcode {
    public String key;
    public String url;
    public String msgInfo;
    public String sessionId;
    public int msgCode;
    public int resultCode;
    public Long bizOrderId;
    public String message;
    public String success;
    public int joinType;
}
