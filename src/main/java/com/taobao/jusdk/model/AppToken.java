/*
 * A plain holder of two public strings, with no behaviour of its own.
 */
package com.taobao.jusdk.model;

/**
 * The app token a password login is sent with, and the RSA public key (modulus and exponent as
 * two decimal lines) its password is encrypted with.
 */
public class AppToken {
    public String token;
    public String pubKey;
}
