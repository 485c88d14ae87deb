/*
 * Builds, from a server-supplied app list, the list of those apps that are installed on the
 * device, and sets apart the entry whose app name matches the caller's. retrieveApps takes the
 * list from an AES-encrypted cache in private preferences when one exists; otherwise it fetches
 * the list over the network and caches it with a timestamp. Either path parses the JSON with
 * jsonParse, filters it with filtInstalledApps and then calls back the DeviceInfoManager. The
 * caller then reads the results through getInstalledApps and getCurApp.
 */
package com.taobao.dp.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.taobao.dp.bean.AppProviderData;
import com.taobao.dp.bean.ResData;
import com.taobao.dp.client.IDeviceSecurity;
import com.taobao.dp.hash.AES;
import com.taobao.dp.http.IUrlRequestService;
import com.taobao.dp.http.NetAction;
import com.taobao.dp.http.ReqUrlAction;
import com.taobao.dp.util.DPLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppManager {
  private static final String TAG = "AppManager";
  private static final String APPBASES = "appbases";
  private static final String PRO_TIME = "time";
  private Context context;
  /**
   * Rebuilt on every filtInstalledApps call and null until the first one runs, so getInstalledApps
   * can return null.
   */
  private List<AppProviderData> installedApps;
  private SharedPreferences sPreferences;
  /**
   * Set only when an installed entry's app name matches the caller's and never cleared, so a later
   * filter without a match keeps the earlier entry.
   */
  private AppProviderData curAppProvData;

  public AppManager(Context context) {
    this.context = context;
    this.sPreferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
  }

  public void retrieveApps(final IDeviceSecurity security, final IUrlRequestService service, final DeviceInfoManager manager) {

    try {
      final Map<String, String> maps = getCacheAppBases();
      String apas = maps.get(APPBASES);
      // Whole days since the cache was written, by integer division: 36 hours gives 1 and 50 hours
      // gives 2. With no stored time the default "0" yields the days since the epoch, so a fetch
      // follows. A non-numeric time throws and lands in the outer catch.
      long cacheTime = Long.valueOf(maps.get(PRO_TIME));
      long curTime = System.currentTimeMillis();
      long sub = (curTime - cacheTime) / 1000 / 60 / 60 / 24;
      // A cached list is used whatever its age. The network is tried only when there is no cached
      // list and at least two whole days have passed. Otherwise neither branch runs and no
      // callback is made.
      if (apas != null) {
        filtInstalledApps(security.getAppName(), jsonParse(apas));
        manager.onAppListRetrieved(AppManager.this, security, service);
      } else if (sub > 1) {
        JSONObject js = new JSONObject();
        new NetAction(service, security, new IServerListener() {
          public void onResDataReady(ResData resData) {
            if (resData.getCode() == 200) {
              HashMap<String, String> maps = new HashMap<String, String>();
              String apas = resData.getData().toString();
              try {
                JSONObject jj = new JSONObject(apas);
                // The response data is a JSON object whose "auth" field holds the app array as a
                // string, and that string is what gets parsed and cached.
                apas = jj.getString("auth");
                filtInstalledApps(security.getAppName(), jsonParse(apas));
                // The callback fires before caching, so an encryption failure below, which is
                // swallowed, still leaves the caller with the list.
                manager.onAppListRetrieved(AppManager.this, security, service);
                try {
                  String ems = AES.getInstance().encrypt(apas);
                  maps.put(APPBASES, ems);
                  maps.put(PRO_TIME, String.valueOf(System.currentTimeMillis()));
                  // Stored encrypted together with the current time, which later reads turn back
                  // into an age in days.
                  cacheAppBases(maps);
                } catch (Exception e) {}
              } catch (JSONException e) {
                DPLog.error("applist", e);
              }

            } else {
              // On a non-200 code the callback still fires, with whatever lists an earlier filter
              // left, possibly null.
              manager.onAppListRetrieved(AppManager.this, security, service);
            }
          }
        }).sendRequest(ReqUrlAction.APPLIST, js);
      }

    } catch (Exception e) {
      DPLog.error("applist", e);
    }
  }

  /**
   * Clears every stored preference before writing, so the file holds exactly the given entries;
   * each value must be non-null.
   */
  public void cacheAppBases(Map<String, String> maps) {
    SharedPreferences.Editor ed = sPreferences.edit();
    ed.clear();
    Set<String> keySet = maps.keySet();
    if (keySet != null) {
      for (String key : keySet) {
        ed.putString(key, maps.get(key).toString());
      }

    }
    ed.commit();
  }

  /**
   * Returns the decrypted list (or null) under APPBASES and the stored time as a string under
   * PRO_TIME. If decryption fails, all preferences are cleared first, so the time read below falls
   * back to "0" and the next retrieveApps call fetches again.
   */
  private Map<String, String> getCacheAppBases() {
    Map<String, String> maps = new HashMap<String, String>();
    String pro_r = null;
    String r = sPreferences.getString(APPBASES, null);
    if (r != null) {
      try {
        pro_r = AES.getInstance().decrypt(r);
      } catch (Exception e) {
        DPLog.error("aes decrypt", e);
        SharedPreferences.Editor ed = sPreferences.edit();
        ed.clear();
        ed.commit();
      }
    } else {
      pro_r = r;
    }
    maps.put(APPBASES, pro_r);
    maps.put(PRO_TIME, sPreferences.getString(PRO_TIME, "0"));
    return maps;
  }

  /**
   * True only when the package manager knows the package; a null or empty name gives false without
   * a lookup.
   */
  private boolean checkApkExist(String packageName) {
    if (packageName == null || "".equals(packageName))
      return false;
    try {
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
      return packageInfo != null;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }


  /**
   * 返回已经安装的App列表
   * 
   * @return 已经安装的App列表
   */
  public List<AppProviderData> getInstalledApps() {
    return installedApps;
  }
  public AppProviderData getCurApp() {
    return curAppProvData;
  }

  /**
   * name must not be null. Keeps only entries whose package is installed, and the entry matching
   * the caller's name goes to curAppProvData instead of the list. A null input leaves an empty
   * list.
   */
  final void filtInstalledApps(final String name, final List<AppProviderData> aps) {
    installedApps = new ArrayList<AppProviderData>();
    if (aps == null)
      return;
    for (AppProviderData d : aps) {
      boolean checkApkExist = checkApkExist(d.getPackage());
      if (checkApkExist) {
        String appName = d.getAppName();
        if (name.equals(appName)) {
          curAppProvData = d;
        } else {
          installedApps.add(d);
        }
      }
    }
  }


  /**
   * Missing keys leave the matching field unset. An empty array or any parse error gives null
   * rather than an empty list.
   */
  public List<AppProviderData> jsonParse(final String json) {
    List<AppProviderData> resultList = new ArrayList<AppProviderData>();
    try {
      JSONArray array = new JSONArray(json);
      for (int i = 0; i < array.length(); i++) {
        JSONObject objectItem = array.getJSONObject(i);
        AppProviderData item = new AppProviderData();
        if (objectItem.has("app")) {
          item.setAppName(objectItem.getString("app"));
        }
        if (objectItem.has("authority")) {
          item.setAuthority(objectItem.getString("authority"));
        }
        if (objectItem.has("package")) {
          item.setPackage(objectItem.getString("package"));
        }
        if (objectItem.has("version")) {
          item.setVersion(objectItem.getString("version"));
        }
        resultList.add(item);
      }
      return (resultList.size() == 0) ? null : resultList;
    } catch (Exception je) {
      je.printStackTrace();
    }
    return null;
  }
}
