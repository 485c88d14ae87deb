/*
 * Adds no fields; the ticket passed on to PhenixEvent tells which request missed the cache.
 */
package com.taobao.phenix.intf.event;

import com.taobao.phenix.intf.PhenixTicket;

/**
 * The memory cache did not hold the image; a download follows.
 */
public class MemCacheMissPhenixEvent extends PhenixEvent {

    public MemCacheMissPhenixEvent(PhenixTicket ticket) {
        super(ticket);
    }
}
