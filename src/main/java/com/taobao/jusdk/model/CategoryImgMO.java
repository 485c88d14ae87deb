/*
 * An outer holder for the nested CategoryImg type; the outer class itself has no members.
 */
package com.taobao.jusdk.model;

import java.io.Serializable;

public class CategoryImgMO {

    /**
     * The icon pictures of one category; CategoryMO keeps it with its other fields, so it is
     * Serializable too. Nothing reads its fields yet.
     */
    public static class CategoryImg implements Serializable {
        private static final long serialVersionUID = 1L;
    }
}
