/*
 * Carries the failing ticket through PhenixEvent, plus a status code that stays 0 until
 * setResultCode is called.
 */
package com.taobao.phenix.intf.event;

import com.taobao.phenix.intf.PhenixTicket;

/**
 * A failed load; the result code is the HTTP status when one arrived, else 0.
 */
public class FailPhenixEvent extends PhenixEvent {
    int resultCode;

    public FailPhenixEvent(PhenixTicket ticket) {
        super(ticket);
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
