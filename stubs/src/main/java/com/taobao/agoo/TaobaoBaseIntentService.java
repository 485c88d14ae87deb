// Stand-in for the push SDK's intent service base: the push channel hands its events to the app's
// service as intents, which this base passes on to the app's callbacks.
package com.taobao.agoo;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class TaobaoBaseIntentService extends IntentService {
    /** A push message; its extras carry "body" and "message_source". */
    public static final String ACTION_MESSAGE = "org.agoo.android.intent.action.RECEIVE";
    /** The device was registered; the extra "registration_id" carries its token. */
    public static final String ACTION_REGISTRATION = "org.agoo.android.intent.action.REGISTRATION";
    public static final String ACTION_UNREGISTERED = "org.agoo.android.intent.action.UNREGISTERED";
    /** A failure; the extra "error" carries its id. */
    public static final String ACTION_ERROR = "org.agoo.android.intent.action.ERROR";
    public static final String EXTRA_REGISTRATION_ID = "registration_id";

    public TaobaoBaseIntentService() {
        super("TaobaoBaseIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (ACTION_REGISTRATION.equals(action)) {
            onRegistered(this, intent.getStringExtra(EXTRA_REGISTRATION_ID));
        } else if (ACTION_UNREGISTERED.equals(action)) {
            onUnregistered(this, intent.getStringExtra(EXTRA_REGISTRATION_ID));
        } else if (ACTION_ERROR.equals(action)) {
            onError(this, intent.getStringExtra("error"));
        } else if (ACTION_MESSAGE.equals(action)) {
            onMessage(this, intent);
        }
    }

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);
}
