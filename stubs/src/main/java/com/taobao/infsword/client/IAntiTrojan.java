// Stand-in for the anti-trojan security client the login screen reports each login to.
package com.taobao.infsword.client;

import android.content.Context;

public interface IAntiTrojan {

    /** Reports a login of account for the app with appKey. */
    void init(Context context, String account, String appKey);

    class Stub implements IAntiTrojan {
        private String account;
        private String appKey;

        public static IAntiTrojan createInstance() {
            return new Stub();
        }

        /** Keeps the reported account and app key; there is no scanning service here. */
        @Override
        public void init(Context context, String account, String appKey) {
            this.account = account;
            this.appKey = appKey;
        }
    }
}
