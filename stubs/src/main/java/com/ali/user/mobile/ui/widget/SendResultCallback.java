// Stand-in for the account SDK's send callback: told that the SMS code asked for was sent.
package com.ali.user.mobile.ui.widget;

public interface SendResultCallback {
    void onSendResult();
}
