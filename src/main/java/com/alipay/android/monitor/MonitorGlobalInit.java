/*
 * Sets up monitoring at startup: the app's debug flag both switches monitor logging and picks the
 * default server MonitorServerManager reports to.
 */
package com.alipay.android.monitor;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.alipay.android.monitor.log.MonitorLog;

public class MonitorGlobalInit {

    /**
     * 初始化Log开关和日志上报环境
     */
    public static void init() {

        boolean env = DataProviderFactory.getDataProvider().isAppDebug();

        MonitorLog.setLogSwitcher(env); //设置Log开关

        MonitorServerManager serverManager = MonitorServerManager
            .getInstance();
        serverManager.setServer(serverManager.getDefaultServer(env));//设置默认域名
    }
}
