/*
 * The type parameter ties each listener to a single kind of PhenixEvent.
 */
package com.taobao.phenix.intf.event;

public interface IPhenixListener<T extends PhenixEvent> {
    /**
     * Returns whether the event was handled.
     */
    boolean onHappen(T event);
}
