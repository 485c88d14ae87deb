// Stand-in for the account SDK's login-finished callback.
package com.ali.user.mobile.login;

import android.os.Parcelable;

public interface NotifyFinishCaller {

    /** pacel: what the filter hands back; null when it has nothing. */
    void notifyPacelable(Parcelable pacel);
}
