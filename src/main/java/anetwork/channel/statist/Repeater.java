/*
 * Relays one request's network events to a ParcelableNetworkListener whose calls can throw
 * RemoteException. Response-code, progress and finish events are wrapped in Runnables and
 * delivered through dispatchCallBack, either on the given Handler or on a shared thread pool
 * created lazily. Degrade calls instead go to the listener synchronously and return its answer.
 * The listener reference is dropped after onFinish, or after a degrade the listener accepts, so
 * later events are ignored. setSeqNo supplies the sequence tag used in log lines.
 */
package anetwork.channel.statist;

import android.os.Handler;
import android.os.RemoteException;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.aidl.DefaultProgressEvent;
import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.ParcelableObject;
import anetwork.channel.entity.RequestConfig;
import anetwork.channel.http.ThreadPoolExecutorFactory;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import mtopsdk.common.util.TBSdkLog;

public class Repeater {
    private static final String TAG = "ANet.Repeater";
    private Handler mHandler;
    private ParcelableNetworkListener mListenerWrapper;
    private RequestConfig mConfig;
    ParcelableObject mContext;
    String seqNo;
    private boolean bDegrade = false;
    /**
     * Bit mask tested against the listener state: state 9 (binary 1001) & 8 = 8, so degrade is
     * enabled, while state 1 & 8 = 0 leaves it disabled.
     */
    private byte DEGRADE = 8;

    /**
     * Static and shared by every Repeater; built on the first dispatch that has no Handler.
     */
    private static ThreadPoolExecutor mExecutor;

    public Repeater(ParcelableObject context, Handler handler, ParcelableNetworkListener listener,
                    RequestConfig config) {
        mContext = context;
        mHandler = handler;
        mListenerWrapper = listener;
        mConfig = config;

        // Any failure while reading the listener state leaves bDegrade false.
        try {
            int state = listener.getListenerState();

            if ((state & DEGRADE) > 0) {
                bDegrade = true;
            }
        } catch (Throwable t) {

        }
    }

    public void onResponseCode(final int responseCode, final Map<String, List<String>> headers) {

        TBSdkLog.i(TAG, seqNo,
                "[onResponseCode]");

        if (mListenerWrapper != null) {
            // Captured in a final local so the posted Runnable still reaches the listener after
            // onFinish or a degrade clears mListenerWrapper.
            final ParcelableNetworkListener internalListener = mListenerWrapper;
            dispatchCallBack(new Runnable() {

                @Override
                public void run() {
                    try {
                        internalListener.onResponseCode(responseCode,
                                headers, mContext);
                    } catch (RemoteException e) {
                        e.printStackTrace();

                    }
                }
            });
        }
    }

    public void onDataReceiveSize(final int index, final int size, final int total, final byte[] bytes) {

        if (mListenerWrapper != null) {
            final ParcelableNetworkListener progressListener = mListenerWrapper;

            dispatchCallBack(new Runnable() {
                @Override
                public void run() {
                    TBSdkLog.i(TAG,seqNo, "[onDataReceiveSize] +  run... i:"+index);

                    // Each chunk becomes its own DefaultProgressEvent carrying index, size, total
                    // and the byte array as passed, with an empty description.
                    DefaultProgressEvent event = new DefaultProgressEvent();
                    event.setContext(mContext);
                    event.setSize(size);
                    event.setTotal(total);
                    event.setDesc("");

                    event.setIndex(index);
                    event.setBytedata(bytes);

                    try {
                        progressListener.onDataReceived(event, null);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });

        } else {
            // With no listener the chunk is dropped and only a warning is logged.
            TBSdkLog.w(TAG, "progressListener:" + mListenerWrapper);
        }
    }

    public void onFinish(final DefaultFinishEvent event) {

        TBSdkLog.i(TAG,seqNo, "[onFinish] ");

        if (mListenerWrapper != null) {
            final ParcelableNetworkListener internalListener = mListenerWrapper;
            dispatchCallBack(new Runnable() {

                @Override
                public void run() {
                    // The context is attached on the delivery thread, just before the listener
                    // sees the event.
                    if (event != null) {
                        event.setContext(mContext);
                    }
                    if (internalListener != null) {
                        try {


                            internalListener.onFinished(event,mContext);

                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    } else {
                        TBSdkLog.w(TAG, "listener is null");
                    }
                }
            });

        }
        // Cleared at once rather than after the posted Runnable runs, so later onResponseCode or
        // onDataReceiveSize calls do nothing.
        mListenerWrapper = null;
    }

    /**
     * Synchronous: true means the listener took over the redirect, and this Repeater stops
     * forwarding to it.
     */
    public boolean onDegradeRedirect() {
        boolean result = false;
        if (mListenerWrapper != null) {
            try {
                result = mListenerWrapper.onDegradeRedirect();
                if (result) {
                    mListenerWrapper = null;
                }
            } catch (RemoteException e) {
                // A RemoteException counts as a refusal, and the listener is kept for further
                // events.
                result = false;
                e.printStackTrace();
            }
        }
        return result;
    }

    public boolean onDegrade(int netErrCode, final String desc, final String redirectUrl, final int redirectPort) {
        boolean result = false;
        if (mListenerWrapper != null) {
            try {
                result = mListenerWrapper.onDegrade(netErrCode, desc, redirectUrl, redirectPort);
                if (result) {
                    mListenerWrapper = null;
                }
            } catch (RemoteException e) {
                result = false;
                e.printStackTrace();
            }
        } else {
            TBSdkLog.i(TAG, seqNo, "[onDegrade]degradeListener :" + mListenerWrapper
                    + " 不降级");
        }

        return result;
    }

    /**
     * With a Handler, Runnables run on its thread in posting order; without one they are submitted
     * to the shared executor, which is created on first use.
     */
    private void dispatchCallBack(Runnable runnable) {
        if (mHandler != null) {
            mHandler.post(runnable);
        } else {
            if (mExecutor == null) {
                mExecutor = ThreadPoolExecutorFactory.createExecutor(5,
                        1, 1,
                        60, 0);
            }
            mExecutor.submit(runnable);
            TBSdkLog.d(TAG, seqNo, "[dispatchCallBack] submit ..."+runnable);
        }
    }

    /**
     * Reflects only the state bit read in the constructor; it is not refreshed later.
     */
    public boolean hasDegradeablity() {
        return bDegrade;
    }

    public void setSeqNo(String seqNo) {
        this.seqNo = seqNo;
    }

}
