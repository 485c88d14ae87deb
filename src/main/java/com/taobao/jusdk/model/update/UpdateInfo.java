/*
 * Serializable so that it can be put into the dialog's argument Bundle.
 */
package com.taobao.jusdk.model.update;

import java.io.Serializable;

/**
 * A newer version of the app, as the update check answers it; the update dialog gets it in its
 * arguments ("update_info").
 */
public class UpdateInfo implements Serializable {
    /**
     * Fixed, so a Bundle that was saved and restored stays readable if the class gains fields.
     */
    private static final long serialVersionUID = 1L;

    /** What the new version brings, shown in the dialog. */
    public String info;
    /** Where the new package downloads from. */
    public String url;
}
