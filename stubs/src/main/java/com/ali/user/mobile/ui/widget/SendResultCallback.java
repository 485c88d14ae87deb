// Stand-in for the account SDK's send callback: told whether the SMS code asked for was sent.
package com.ali.user.mobile.ui.widget;

public interface SendResultCallback {
    void onSendResult(boolean sent);
}
