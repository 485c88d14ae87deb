/*
 * Holds the security token for one Android context and lazily builds a DevicePrintService, passing
 * itself to it, to produce that token. When no token is held, getSecurityToken drives setup:
 * init(null) reads the app key, creates the service once and calls initUUID, and then the token is
 * read from DeviceInfoManager.getUTDID. The service later replaces the token through
 * didStrategyChanged, and notifyDidChanged sets it directly.
 */
package com.taobao.dp.client;

import android.content.Context;

import com.taobao.dp.hash.BlackBox;
import com.taobao.dp.http.IUrlRequestService;
import com.taobao.dp.service.DeviceInfoManager;
import com.taobao.dp.service.DevicePrintService;
import com.taobao.dp.util.DPLog;

public class DeviceSecurity
  implements IDeviceSecurity
{
  public static final String PROTOCAL_VERSION = "1.0.1";
  protected Context context;
  protected String appName;
  protected String secToken;
  protected DevicePrintService service;
  public static String HOST = "ynuf.alipay.com";
  public static String BASE_URL = "https://" + HOST + "/m/um.htm";
  public static final String OS = "android";
  public static final String SERVICE = "com.taobao.tdp";

  protected DeviceSecurity(Context context)
  {
    this.context = context;
  }

  public String getSecurityToken()
  {
    // A null or empty token triggers setup, but the fallback below fills the field, so setup runs
    // again only if notifyDidChanged later clears it.
    if ((this.secToken == null) || ("".equals(this.secToken))) {
      init(null);
      this.secToken = DeviceInfoManager.getUTDID(this.context);
    }
    if ((this.secToken == null) || ("".equals(this.secToken))) {
      // A fixed constant, so callers never receive null or an empty string.
      this.secToken = "000000000000000000000000";
    }
    DPLog.info("sec token:", this.secToken);
    return this.secToken;
  }

  public void sendLoginResult(String umidToken) {
    if (this.service != null)
      this.service.sendLog(umidToken);
  }

  public void init(IUrlRequestService _httpService)
  {
    if (this.appName == null) {
      init();
    }
    try {
      if (this.service == null) {
        // Created once and reused by later init calls, though initUUID runs again on every call.
        this.service = new DevicePrintService(this.context, _httpService, this);
      }
      this.service.initUUID();
    } catch (Exception e) {
      DPLog.error("init", e);
    }
  }

  public void init()
  {
    this.appName = BlackBox.getAppKey(this.context);
  }

  /**
   * Needs a prior init, because service is used here without a null check.
   */
  public String didStrategyChanged(String remoteTime)
  {
    this.service.updateStrategy(remoteTime);
    this.secToken = this.service.createDid();
    return this.secToken;
  }

  public String getAppName() {
    return this.appName;
  }

  public Context getContext() {
    return this.context;
  }

  public void notifyDidChanged(String securityToken)
  {
    this.secToken = securityToken;
  }
}
