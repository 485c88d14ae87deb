// Stand-in for the account SDK's device info: the security ids it sends with an SSO login.
package com.ali.user.mobile.info;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;

/**
 * There is no security SDK or Alipay SDK here to issue the umid and apdid, so the device id (the
 * device's utdid) stands for both.
 */
public class AppInfo {
    private static final AppInfo INSTANCE = new AppInfo();

    public static AppInfo getInstance() {
        return INSTANCE;
    }

    public String getUmid() {
        return DataProviderFactory.getDataProvider().getDeviceId();
    }

    public String getApdid() {
        return DataProviderFactory.getDataProvider().getDeviceId();
    }
}
