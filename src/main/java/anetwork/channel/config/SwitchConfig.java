/*
 * Lets the app supply an ISwitchHandler that the network service queries for switch values. The
 * first registration creates one shared AsyncServiceBinder and binds to NetworkService
 * asynchronously, pushing the handler only once the bind completes. Later registrations push their
 * handler directly through the already created binder.
 */
package anetwork.channel.config;

import android.content.Context;
import android.os.RemoteException;

import anetwork.channel.ISwitchHandler;
import anetwork.channel.aidl.ISwitchHandlerSetter;
import anetwork.channel.aidl.NetworkService;
import anetwork.channel.aidl.ParcelableSwitchHandler;

import mtopsdk.common.util.AsyncServiceBinder;
import mtopsdk.common.util.TBSdkLog;

public class SwitchConfig {

	private final static String TAG              = "ANet.SwitchConfig";

	/**
	 * Shared by all registrations and guarded by registerSwitchHandler being synchronized.
	 */
	private static AsyncServiceBinder<ISwitchHandlerSetter> asyncServiceBinder = null;

	public synchronized static void registerSwitchHandler(Context context, final ISwitchHandler handler) {
		if (context == null) {
			TBSdkLog.e(TAG, "registerSwitchHandler error, context is null");
			return;
		}

		// Only the first call's handler is captured by afterAsyncBind; on later calls the binder
		// already exists and the handler is sent immediately.
		if (asyncServiceBinder == null) {
			asyncServiceBinder = new AsyncServiceBinder<ISwitchHandlerSetter>(ISwitchHandlerSetter.class, NetworkService.class) {
				@Override
				protected void afterAsyncBind() {
					setSwitchHandler(handler);
				}
			};
			asyncServiceBinder.asyncBind(context);
		} else {
			setSwitchHandler(handler);
		}
		
	}

	/**
	 * Does nothing when the binder or its service is not available yet, so a call made before the
	 * asynchronous bind finishes sends nothing.
	 */
	static void setSwitchHandler(final ISwitchHandler handler) {
		if (handler == null) {
			TBSdkLog.w(TAG, "Switch handler is null.");
			return;
		}
		try {
			if (asyncServiceBinder != null && asyncServiceBinder.getService() != null) {
				// Wraps the plain handler in a binder stub so each remote getSwitch call is
				// answered by the local handler.
				asyncServiceBinder.getService().setSwitchHandler(new ParcelableSwitchHandler.Stub() {
					@Override
					public String getSwitch(String name, String namespace, String defaultValue) throws RemoteException {
						return handler.getSwitch(name, namespace, defaultValue);
					}
				});
			}
		} catch (RemoteException e) {
			TBSdkLog.w(TAG, "set switch handler failed.", e);
		}
	}
	

}
