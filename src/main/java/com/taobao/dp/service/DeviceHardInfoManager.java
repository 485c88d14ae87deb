/*
 * Collects hardware, telephony, network and storage identifiers of the device as strings and
 * writes them into a DeviceInfo. fillDeviceHardInfo calls all the getters first and the setters
 * afterwards. Most getters catch their own exceptions and return "" (storage size has its own
 * default), so one missing value does not stop the rest. getImei, getImsi and getWifiMac also
 * cache values in private preferences, and the first two fall back to a generated 15-character id.
 */
package com.taobao.dp.service;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;

import com.taobao.dp.bean.DeviceInfo;
import com.taobao.dp.util.CPUTool;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Random;

import org.json.JSONObject;

/**
 * 设备硬设备信息收集管理模块
 *
 */
public class DeviceHardInfoManager {

  /**
   * Fetched once in the constructor and shared by every telephony getter.
   */
  private TelephonyManager telephonyManager;
  private Context context;

  public DeviceHardInfoManager(Context context) {
    this.context = context;
    this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
  }

  public static final String OS = "os";
  public static final String DIMENSION = "dimension";
  public static final String IMEI = "imei";
  public static final String IMSI = "imsi";
  public static final String MOBILE_NUM = "mobile_num";
  public static final String USER_AGENT = "user_agent";
  public static final String MAC_ADDRESS = "mac_address";
  public static final String ADNROID_ID = "android_id";
  public static final String KEY = "key";
  public static final String VERSION = "version";
  public static final String DEVICE_ID = "device_id";


  /**
   * Uses the raw IMEI and IMSI, not the padded getImei/getImsi forms. An exception that escapes a
   * getter, such as a parse failure in getMemorySize, or a JSON error, silently skips all later
   * setters, while earlier setters keep their values.
   */
  public void fillDeviceHardInfo(DeviceInfo deviceInfo) {

    try {
      String imei = getOriginalImei();
      String imsi = getOriginalImsi();

      String bssid = getWifiMac();
      String aid = getAndroidId();

      String os = getOS();
      String resolution = getDisplayMetrics();
      String bluetoothm = getBluetoothMac();
      String simnum = getSimSerialNum();
      String serial_num = getMobileSerialNum();
      String cpuName = getCpuName();
      String total_sd_memory_size = getTotalExternalMemorySize();
      String storageSize = getStorageSize();
      String memorySize = getMemorySize();
      String cpuFreq = getCpuMaxFreq();
      String cameraSize = getCameraSize();
      String model = getModel();
      String wifi = getBssid();
      String provider = getProvidersName();
      String ssid = getSsid();
      String cellId = getCellId();

      deviceInfo.setAid(aid);

      deviceInfo.setImei(imei);
      deviceInfo.setImsi(imsi);
      deviceInfo.setWifi(bssid);
      deviceInfo.setOs(os);
      deviceInfo.setResolution(resolution);
      deviceInfo.setBluetooth(bluetoothm);
      deviceInfo.setSim(simnum);
      deviceInfo.setSerial(serial_num);
      deviceInfo.setSd(total_sd_memory_size);
      deviceInfo.setCpu(cpuName);
      // getCameraSize returns "", never null, so camera is always set to a JSON object with an
      // empty camera2 value.
      if(cameraSize!=null){
        JSONObject json=new JSONObject();
        json.put("camera2", cameraSize);
        deviceInfo.setCamera(json.toString());
      }
      deviceInfo.setFreq(cpuFreq);
      deviceInfo.setRam(memorySize);
      deviceInfo.setStorage(storageSize);
      deviceInfo.setModel(model);
      deviceInfo.setBssid(wifi);
      deviceInfo.setSsid(ssid);
      deviceInfo.setProvidername(provider);
      deviceInfo.setCellId(cellId);
    } catch (Exception ex) {
    }

  }

  /**
   * Builds a 15-character id from three parts: the last 5 digits of the current milliseconds, then
   * the first 6 characters of the model with spaces removed and padded with '0', then the first 4
   * hex digits of a random long. Example: a time ending in 12345 and model "AB C" give
   * "12345ABC000" plus 4 hex digits. Returns "" if anything throws.
   */
  private String generateImei() {
    String imei = "";
    try {
      StringBuffer sbBuffer = new StringBuffer();
      long curMills = System.currentTimeMillis();
      String curtime = Long.toString(curMills);

      sbBuffer.append(curtime.substring(curtime.length() - 5));

      StringBuffer RBuffer = new StringBuffer();
      RBuffer.append(Build.MODEL.replaceAll(" ", ""));

      while (RBuffer.length() < 6) {
        RBuffer.append('0');
      }

      sbBuffer.append(RBuffer.substring(0, 6));

      Random r = new Random(curMills);
      long t = 0;
      // Draws until the value is at least 0x1000, which rules out negatives and guarantees at
      // least 4 hex digits for the substring.
      while (t < 0x1000) {
        t = r.nextLong();
      }
      sbBuffer.append(Long.toHexString(t).substring(0, 4));

      imei = sbBuffer.toString();
    } catch (Exception e) {
    }
    return imei;
  }


  public String getImei() {
    String imei = "";
    try {
      // 首先使用设备本身的IMEI，若没有的话，使用生成的一个
      SharedPreferences prefs = context.getSharedPreferences(IMEI, 0);
      String cacheImei = prefs.getString(IMEI, null);

      String oriImei = telephonyManager.getDeviceId();
      if (oriImei == null || oriImei.length() == 0) {
        oriImei = generateImei();
      }
      oriImei = oriImei.replaceAll(" ", "");
      oriImei = oriImei.trim();
      // Left-pads to 15 characters, so "12345" becomes "000000000012345"; longer values are kept
      // whole.
      while (oriImei.length() < 15) {
        oriImei = "0" + oriImei;
      }
      // 即使已经获取到原生的IMEI，仍然缓存
      SharedPreferences.Editor editor = prefs.edit();
      editor.putString(IMEI, oriImei);
      editor.commit();

      imei = (oriImei != null) ? oriImei.trim() : "";
    } catch (Exception ex) {
    }

    return imei;
  }

  public String getImsi() {
    try {
      // Shares the IMEI-named preferences file, under the IMSI key.
      SharedPreferences prefs = context.getSharedPreferences(IMEI, 0);
      String cacheImsi = prefs.getString(IMSI, null);

      String oriImsi = telephonyManager.getSubscriberId();
      if (oriImsi == null || oriImsi.length() == 0) {
        // With no subscriber id, the same generated id as for the IMEI is used, so the result is
        // 15 characters or longer.
        oriImsi = generateImei();
      }
      if (oriImsi == null) {
        return "";
      }
      oriImsi = oriImsi.replaceAll(" ", "");
      oriImsi = oriImsi.trim();
      while (oriImsi.length() < 15) {
        oriImsi = "0" + oriImsi;
      }
      // 即使已经获取到原生的imsi，仍然缓存
      SharedPreferences.Editor editor = prefs.edit();
      editor.putString(IMSI, oriImsi);
      editor.commit();

      return oriImsi;
    } catch (Exception ex) {
    }

    return "";
  }

  public String getWifiMac() {
    String ret = "";
    try {
      WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

      WifiInfo info = wifi.getConnectionInfo();
      ret = info.getMacAddress();

      // A non-empty live address refreshes the cache. Otherwise the last cached address is
      // returned, or "" if none was ever stored.
      if (ret != null && !"".equals(ret)) {
        SharedPreferences prefs = context.getSharedPreferences(MAC_ADDRESS, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(MAC_ADDRESS, ret);
        editor.commit();// 缓存mac地址
      } else {// 如果获取不到，就使用缓存中的
        SharedPreferences prefs = context.getSharedPreferences(MAC_ADDRESS, 0);
        ret = prefs.getString(MAC_ADDRESS, null);
      }
      if (ret == null) {
        ret = "";
      }
    } catch (Exception ex) {
      ret = "";
    }
    return ret;
  }

  public String getBssid() {
    String ret = "";
    try {
      WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
      WifiInfo wifiInfo = wifiManager.getConnectionInfo();
      // No connection info gives ""; otherwise the BSSID is returned trimmed.
      if (wifiInfo == null) {
        return "";
      }

      String bssid = wifiInfo.getBSSID();
      ret = (bssid != null) ? bssid.trim() : "";
    } catch (Exception ex) {

    }
    return ret;
  }

  public String getSsid() {
    String ret = "";
    try {
      WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
      WifiInfo wifiInfo = wifiManager.getConnectionInfo();
      if (wifiInfo == null) {
        return "";
      }
      String ssid = wifiInfo.getSSID();
      ret = (ssid != null) ? ssid.trim() : "";
    } catch (Exception ex) {

    }
    return ret;
  }
  public String getOriginalImei() {
    String ret = "";
    try {
      String origin = telephonyManager.getDeviceId();
      ret = (origin != null) ? origin.trim() : "";
    } catch (Exception ex) {
    }

    return ret;
  }

  public String getOriginalImsi() {
    String ret = "";
    try {
      String origin = telephonyManager.getSubscriberId();
      ret = (origin != null) ? origin.trim() : "";
    } catch (Exception ex) {
    }

    return ret;
  }


  public String getMobileSerialNum() {
    String ret = "";
    try {
      // SystemProperties is reached by reflection. Its get(key, default) is static, so the
      // receiver passed to invoke is ignored, and a null result gives "".
      Class<?> c = Class.forName("android.os.SystemProperties");
      Method get = c.getMethod("get", String.class, String.class);
      String serial = (String) (get.invoke(c, "ro.serialno", null));
      ret = (serial != null) ? serial.trim() : "";
    } catch (Exception ex) {
    }

    return ret;

  }

  public String getAndroidId() {
    String ret = "";
    try {
      String aid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
      ret = (aid != null) ? aid.trim() : "";
    } catch (Exception ex) {

    }
    return ret;
  }

  public String getOS() {
    String ret = "";
    try {
      // Example: release 4.4 with SDK 19 gives "android4.4,19".
      ret = "android" + android.os.Build.VERSION.RELEASE + ","
          + Build.VERSION.SDK_INT;
    } catch (Exception ex) {
    }

    return ret;
  }

  public String getModel() {
    String ret = "";
    try {
      ret = android.os.Build.MODEL;
    } catch (Exception ex) {
    }

    return ret;
  }

  public String getDisplayMetrics() {
    String ret = "";
    try {
      DisplayMetrics dm = new DisplayMetrics();
      dm = context.getApplicationContext().getResources().getDisplayMetrics();
      int screenWidth = dm.widthPixels;
      int screenHeight = dm.heightPixels;
      // The smaller dimension comes first, so the value does not depend on orientation: 1920x1080
      // and 1080x1920 both give "1080*1920".
      ret = String.valueOf(Math.min(screenWidth, screenHeight)) + "*" + String.valueOf(Math.max(screenWidth, screenHeight));
    } catch (Exception ex) {

    }
    return ret;
  }

  public String getProvidersName() {
    String ret = "";
    try {
      String providerName = "";
      String imsi = telephonyManager.getSubscriberId();
      if (imsi == null) {
        return "";
      }
      // Known IMSI prefixes map to a carrier name; a null IMSI or any other prefix gives "".
      if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
        providerName = "中国移动";
      } else if (imsi.startsWith("46001")) {
        providerName = "中国联通";
      } else if (imsi.startsWith("46003")) {
        providerName = "中国电信";
      }
      ret = providerName;
    } catch (Exception ex) {
    }
    return ret;
  }

  public String getBluetoothMac() {
    String ret = "";
    try {
      BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
      // The adapter is null when the device has no Bluetooth, which gives "".
      String bluemac = (mBluetoothAdapter != null) ? mBluetoothAdapter.getAddress() : null;
      if (null != bluemac) {
        ret = bluemac.trim();
      }
    } catch (Exception ex) {
    }

    return ret;
  }

  public String getSimSerialNum() {
    String ret = "";
    try {
      String origin = telephonyManager.getSimSerialNumber();
      ret = (origin != null) ? origin.trim() : "";
    } catch (Exception ex) {
    }

    return ret;
  }

  public String getCameraSize() {
    return "";
  }

  /**
   * 获取总的内部存储大小
   */
  public String getStorageSize() {
    // "100000" is returned when StatFs fails. Total bytes of the data partition are block count
    // times block size, so 1,000,000 blocks of 4096 bytes give "4096000000".
    String ret = "100000";
    try {
      StatFs statf = new StatFs(Environment.getDataDirectory().getPath());
      long blockSize = statf.getBlockSize();
      long blockCount_total = statf.getBlockCount();
      long rom = blockCount_total * blockSize;
      ret = String.valueOf(rom);
    } catch (Exception ex) {
    }

    return ret;
  }

  /**
   * 获取系统总内存,单位是KB
   */
  public String getMemorySize() {
    // Reads only the first line of /proc/meminfo and returns the number between ':' and the first
    // 'k', so "MemTotal: 2048000 kB" gives "2048000". A missing file gives "0". A line of another
    // shape makes substring or parseInt throw out of this method.
    String str1 = "/proc/meminfo";
    String str2 = null;
    long ret = 0;
    BufferedReader localBufferedReader = null;
    try {
      FileReader localFileReader = new FileReader(str1);
      localBufferedReader = new BufferedReader(localFileReader, 8);
      String line = localBufferedReader.readLine();
      if (line != null) {
        str2 = line;
      }
    } catch (FileNotFoundException localFileNotFoundException) {
      localFileNotFoundException.printStackTrace();
    } catch (IOException localIOException3) {
      localIOException3.printStackTrace();
    } finally {
      if (localBufferedReader != null)
        try {
          localBufferedReader.close();
        } catch (IOException localIOException2) {
          localIOException2.printStackTrace();
        }
    }

    if (str2 != null) {
      int begin = str2.indexOf(':');
      int end = str2.indexOf('k');
      str2 = str2.substring(begin + 1, end);
      str2 = str2.trim();
      ret = Integer.parseInt(str2);
    }

    return String.valueOf(ret);
  }

  /**
   * Measured only when the write probe succeeds; otherwise, or on an error, the result is "".
   */
  public String getTotalExternalMemorySize() {
    String ret = "";
    try {
      if (detectSDCardAvailability()) {
        File sdcard_path = Environment.getExternalStorageDirectory();
        StatFs statf = new StatFs(sdcard_path.getPath());
        long blockSize = statf.getBlockSize();
        long blockCount_total = statf.getBlockCount();
        long sd = blockCount_total * blockSize;
        ret = String.valueOf(sd);
      }
    } catch (Exception ex) {
    }

    return ret;

  }

  /**
   * The card counts as available only if a new file could be created under /sdcard; the file is
   * named by the current milliseconds and removed at once. The method is synchronized, so probes
   * on one instance do not overlap.
   */
  public synchronized boolean detectSDCardAvailability() {
    boolean available = false;
    try {
      String name = "/sdcard/" + System.currentTimeMillis() + ".test";
      File f1 = new File(name);
      available = f1.createNewFile();
      f1.delete();
    } catch (Exception ex) {
    }

    return available;
  }
  public String getCpuMaxFreq() {
    try {
      int freq = CPUTool.getMaxCpuFreq();
      // A frequency of 0 or any failure gives "".
      if (freq != 0) {
        return String.valueOf(freq);
      }
    } catch (Exception ex) {
    }

    return "";
  }

  public String getCpuName() {
    String ret = null;
    try {
      ret = CPUTool.getCpuName();
    } catch (Exception e) {
    }
    return (ret == null) ? "" : ret;
  }

  public String getCellId() {
    try {
      CellLocation gsmCell = telephonyManager.getCellLocation();
      // Only GSM locations are used; any other kind gives "".
      if (gsmCell != null && gsmCell instanceof GsmCellLocation) {
        int CellId = ((GsmCellLocation) gsmCell).getCid();
        int Lac = ((GsmCellLocation) gsmCell).getLac();
        // -1 marks an unknown value. The two numbers are joined without a separator, so cid 1234
        // and lac 56 give "123456".
        if (CellId != -1 && Lac != -1) {
          StringBuffer ret = new StringBuffer();
          ret.append(CellId).append(Lac);
          return ret.toString();
        }
      }
    } catch (Exception e) {
    }
    return "";
  }
}
