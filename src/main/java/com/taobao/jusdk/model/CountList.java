/*
 * A typed ArrayList with a fixed serialVersionUID, so serialized copies stay readable.
 */
package com.taobao.jusdk.model;

import java.util.ArrayList;

/**
 * One page of a list answer, read from the answer's JSON array.
 */
public class CountList<T> extends ArrayList<T> {
    private static final long serialVersionUID = 1L;
}
