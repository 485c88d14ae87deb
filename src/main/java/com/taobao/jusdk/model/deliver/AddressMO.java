/*
 * A Serializable delivery address with only public fields, so it can travel between screens in an
 * Intent.
 */
package com.taobao.jusdk.model.deliver;

import java.io.Serializable;

/**
 * A delivery address of the user. status 1 marks the default address; province, city and area
 * are the division names of divisionCode.
 */
public class AddressMO implements Serializable {

    private static final long serialVersionUID = 1L;

    public String deliverId;
    public String fullName;
    public String mobile;
    public String post;
    public String divisionCode;
    public String province;
    public String city;
    public String area;
    public String addressDetail;
    /**
     * Boxed, so a missing status is null, and comparing it with a primitive unboxes it and throws
     * a NullPointerException.
     */
    public Long status;
}
