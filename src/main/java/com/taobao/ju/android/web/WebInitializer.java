/*
 * Sets up the WindVane hybrid web SDK in one static call. Logging and the environment are set
 * before WindVaneSDK.init. After that, the following are registered in turn: the offline
 * package-app config and manager, URL config updates, the default URL interceptor, the JS bridge
 * with its native APIs, the camera upload service, and monitoring.
 */
package com.taobao.ju.android.web;

import android.content.Context;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.config.EnvEnum;
import android.taobao.windvane.config.ModuleConfig;
import android.taobao.windvane.config.WVAppParams;
import android.taobao.windvane.extra.jsbridge.TBUploadService;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.jsbridge.api.WVAPI;
import android.taobao.windvane.jsbridge.api.WVCamera;
import android.taobao.windvane.monitor.WVMonitor;
import android.taobao.windvane.packageapp.WVPackageAppConfig;
import android.taobao.windvane.packageapp.WVPackageAppManager;
import android.taobao.windvane.packageapp.WVPackageAppService;
import android.taobao.windvane.urlintercept.WVURLInterceptService;
import android.taobao.windvane.urlintercept.WVURLIntercepterDefault;

public class WebInitializer {

    public static void init(Context context, WVAppParams appParams, EnvEnum envEnum) {
        // Logging is switched on unconditionally, whatever envEnum is passed.
        WindVaneSDK.openLog(true); // 开启WindVane日志
        WindVaneSDK.setEnvMode(envEnum);
        WindVaneSDK.init(context, appParams);
        
        // 离线包配置初始化
        WVPackageAppService.registerWvPackageAppConfig(new WVPackageAppConfig());
        WVPackageAppManager.getInstance().init(context, true);
        ModuleConfig.getInstance().url_updateConfig = true;
        
        WVURLInterceptService.registerWVURLIntercepter(new WVURLIntercepterDefault());
        // JsBridge(Native API)配置初始化
        WVJsBridge.getInstance().init();
        WVAPI.setup();
        // 注册拍照接口上传图片的服务
        WVCamera.registerUploadService(TBUploadService.class);
        WVMonitor.init(); // 初始化监控
    }

}
