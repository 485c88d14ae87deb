/*
 * Event types for those listeners: a finish event carries the HTTP code, and a progress event
 * carries the bytes received.
 */
package anetwork.channel;

/**
 * Events passed to the {@link NetworkCallBack} listeners.
 */
public interface NetworkEvent {

    interface FinishEvent {
        int getHttpCode();
    }

    interface ProgressEvent {
        byte[] getBytedata();
    }
}
