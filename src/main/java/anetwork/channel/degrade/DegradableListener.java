/*
 * Wraps another ParcelableNetworkListener and forwards data, finish, response-code and
 * degrade-redirect callbacks to it when present. It leaves onDegrade abstract, so the subclass
 * decides what happens on a degrade; DegradableNetworkDegate uses this to reroute a failed SPDY
 * request over HTTP. The listener state it reports is the wrapped listener's state with the
 * DEGRADE bit (8) added, computed once at construction.
 */
package anetwork.channel.degrade;

import android.os.RemoteException;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.aidl.DefaultProgressEvent;
import anetwork.channel.aidl.ParcelableHeader;
import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.ParcelableObject;

import mtopsdk.common.util.TBSdkLog;

public abstract class DegradableListener extends ParcelableNetworkListener.Stub {

	private static final String TAG = "ANet.DegradableListener";

	/**
	 * May be null; callbacks are then dropped and boolean callbacks return false.
	 */
	ParcelableNetworkListener listener;

	private byte DEGRADE = 8;

	/**
	 * For example, a wrapped state of 1 becomes 9, and a failed remote query leaves just 8.
	 */
	private byte state = 0;

	public DegradableListener(ParcelableNetworkListener listener) {
		this.listener = listener;
		if (listener != null) {
			try {
				// A remote failure here is printed and ignored, so construction always succeeds.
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
			return listener.onResponseCode(code, header, response);
		}
		return false;
	}

	@Override
	public byte getListenerState() throws RemoteException {
		return state;
	}

	@Override
	public boolean onDegradeRedirect() throws RemoteException {
		// Redirect-degrade decisions are left to the wrapped listener; only onDegrade is handled
		// by the subclass.
		if (listener != null) {
			return listener.onDegradeRedirect();
		}
		return false;
	}

	/**
	 * Redeclared abstract without throws RemoteException, so subclass implementations cannot throw
	 * it.
	 */
	@Override
	public abstract boolean onDegrade(int errorCode, String host, String ip, int port);
}
