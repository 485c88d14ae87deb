/*
 * Listener types for the stages of an answer: the status code and headers, each chunk of body
 * bytes received, and the finish. Every call passes the caller's context object back.
 */
package anetwork.channel;

import java.util.List;
import java.util.Map;

/**
 * Listeners for the stages of an answer.
 */
public interface NetworkCallBack {

    interface FinishListener {
        void onFinished(NetworkEvent.FinishEvent event, Object context);
    }

    interface ProgressListener {
        void onDataReceived(NetworkEvent.ProgressEvent event, Object context);
    }

    interface ResponseCodeListener {
        /**
         * @return true when the listener has taken over the answer
         */
        boolean onResponseCode(int httpcode, Map<String, List<String>> headers, Object context);
    }
}
