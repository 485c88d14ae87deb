/*
 * Wraps another ParcelableNetworkListener, forwarding data, finish, response-code and degrade
 * callbacks to it when one is present. Its reported listener state is the wrapped listener's state
 * with the DEGRADE bit (8) added, and it is computed once in the constructor. The class is
 * abstract and does not implement onDegradeRedirect, so concrete subclasses must supply it.
 */
package anetwork.channel.anet;

import android.os.RemoteException;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.aidl.DefaultProgressEvent;
import anetwork.channel.aidl.ParcelableHeader;
import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.ParcelableObject;

import mtopsdk.common.util.TBSdkLog;

public abstract class RedirectDegradableListener extends ParcelableNetworkListener.Stub {

	private static final String TAG = "ANet.RedirectDegradableListener";
	/**
	 * May be null; every forwarding method then does nothing and returns false where a boolean is
	 * expected.
	 */
	ParcelableNetworkListener listener;

	private byte DEGRADE = 8;

	/**
	 * For example, a wrapped listener that reports 3 yields 11, and a failed remote query or a
	 * null listener yields 8.
	 */
	private byte state = 0;

	public RedirectDegradableListener(ParcelableNetworkListener listener) {
		this.listener = listener;
		if (listener != null) {
			try {
				// The remote call can fail; the exception is printed and construction continues
				// with only the DEGRADE bit.
				state |= listener.getListenerState();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		this.state |= DEGRADE;
	}

	@Override
	public void onDataReceived(DefaultProgressEvent event, ParcelableObject object) throws RemoteException {
		TBSdkLog.d(TAG, "[onDataReceived]" + event);
		if (listener != null) {
			listener.onDataReceived(event, object);
		}

	}

	@Override
	public void onFinished(DefaultFinishEvent event, ParcelableObject object) throws RemoteException {
		TBSdkLog.i(TAG, "[onFinished]" + event);
		if (listener != null) {
			listener.onFinished(event, object);
		}

	}

	@Override
	public boolean onResponseCode(int code, ParcelableHeader header,
			ParcelableObject response) throws RemoteException {
		if (listener != null) {
			// With no wrapped listener this returns false rather than handling the code itself.
			return listener.onResponseCode(code, header, response);
		}
		return false;
	}

	@Override
	public byte getListenerState() throws RemoteException {
		return state;
	}

	@Override
	public boolean onDegrade(int errorCode, String host, String ip, int port) throws RemoteException {
		if (listener != null) {
			// Unlike DegradableListener, the degrade decision is delegated to the wrapped listener
			// instead of being left to a subclass.
			return listener.onDegrade(errorCode, host, ip, port);
		}
		return false;
	}
}
