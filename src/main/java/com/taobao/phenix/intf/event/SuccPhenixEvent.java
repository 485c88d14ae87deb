/*
 * Success event carrying the resulting drawable and two flags set by whoever raises it.
 */
package com.taobao.phenix.intf.event;

import android.graphics.drawable.BitmapDrawable;

import com.taobao.phenix.intf.PhenixTicket;

public class SuccPhenixEvent extends PhenixEvent {
    BitmapDrawable drawable;
    /**
     * Set true by PhenixCreator.fetch() for results delivered straight from the memory cache path.
     */
    boolean immediate;
    /**
     * Read by ProxySuccListener: when true, the drawable is not stored into the memory cache
     * again.
     */
    boolean fromMCache = false;

    public SuccPhenixEvent(PhenixTicket ticket) {
        super(ticket);
    }

	public BitmapDrawable getDrawable() {
		return drawable;
	}

	public void setDrawable(BitmapDrawable drawable) {
		this.drawable = drawable;
	}

    public boolean isImmediate() {
        return immediate;
    }

    public void setImmediate(boolean immediate) {
        this.immediate = immediate;
    }

    public boolean isFromMCache() {
        return fromMCache;
    }

    public void setFromMCache(boolean fromMCache) {
        this.fromMCache = fromMCache;
    }
}
