// Stand-in for the anti-trojan security client the login screen reports each login to.
package com.taobao.infsword.client;

import android.content.Context;

public interface IAntiTrojan {

    /** Reports a login of account for the app with appKey. */
    void init(Context context, String account, String appKey);

    class Stub implements IAntiTrojan {

        public static IAntiTrojan createInstance() {
            return new Stub();
        }

        /** There is no scanning service here, so the report goes nowhere. */
        @Override
        public void init(Context context, String account, String appKey) {
        }
    }
}
