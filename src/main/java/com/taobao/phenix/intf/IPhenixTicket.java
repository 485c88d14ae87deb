/*
 * Identifies a request by url through theSame, and cancel reports its outcome as a boolean.
 */
package com.taobao.phenix.intf;

/**
 * Handle of one image request.
 */
public interface IPhenixTicket {
    /**
     * Whether this ticket was issued for url.
     */
    boolean theSame(String url);

    boolean cancel();
}
