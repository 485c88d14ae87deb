/*
 * Derives a device token from a uuid and hashed device details, obtains and refreshes that uuid
 * through DeviceInfoManager and server requests, and uploads device and location details. initUUID
 * starts the flow: a locally stored uuid is used at once, otherwise a background thread asks
 * DeviceInfoManager to look one up, and onUUIDInit either accepts a found uuid or picks the next
 * source to try. updateUUID stores the uuid, pushes a fresh token to the client and, for most
 * actions, compares a hash of hardware details with the saved one to decide whether to send an
 * update. Once updateStrategy has saved a strategy, createDid evaluates that stored expression
 * instead of the built-in byte layout. The instance lock serializes uuid changes, and the static
 * curUUID and curContext expose the latest uuid and context to static callers.
 */
package com.taobao.dp.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.dp.bean.DeviceInfo;
import com.taobao.dp.bean.ResAnswerData;
import com.taobao.dp.bean.ResData;
import com.taobao.dp.client.IDeviceSecurity;
import com.taobao.dp.hash.AES;
import com.taobao.dp.hash.Base64;
import com.taobao.dp.hash.HashCalculator;
import com.taobao.dp.http.ChallengeAnswerService;
import com.taobao.dp.http.DefaultUrlRequestService;
import com.taobao.dp.http.IUrlRequestService;
import com.taobao.dp.http.NetAction;
import com.taobao.dp.http.ReqUrlAction;
import com.taobao.dp.strategy.Calculator;
import com.taobao.dp.strategy.StrategyData;
import com.taobao.dp.util.CRC8;
import com.taobao.dp.util.DPLog;
import com.taobao.dp.util.HexOct;
import com.taobao.dp.util.JsonUtil;
import com.taobao.dp.util.ObjectRefUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DevicePrintService {
	/**
	 * Written only by updateUUID, so it stays null when the uuid came straight from local storage
	 * in initUUID.
	 */
	public static String curUUID = null;
	/**
	 * Set by each constructor call, so the most recently built service wins; the static
	 * getDeviceInfo reads it.
	 */
	public static Context curContext = null;

	DeviceInfoManager deviceInfoManager;
	IDeviceSecurity client;
	IUrlRequestService requestService;
	/**
	 * Empty until initUUID or updateUUID sets it; createDid returns null while it is null or
	 * empty.
	 */
	String uuid;

	private Context context;

	private static final String STRATEGY = "strategy";

	public DevicePrintService(Context context, IUrlRequestService requestService, IDeviceSecurity client) {
		this.context = context;
		curContext = this.context;
		this.client = client;
		// A null request service falls back to DefaultUrlRequestService, so later requests never
		// see a null service.
		if (requestService != null) {
			this.requestService = requestService;
		} else {
			this.requestService = new DefaultUrlRequestService();
		}

		deviceInfoManager = new DeviceInfoManager(context, this);
	}

	public String createDid() {
		String securityToken = null;
		if (uuid == null || "".equals(uuid)) {
			return securityToken;
		}
		try {
			SharedPreferences strategySp = context.getSharedPreferences(STRATEGY, 0);
			String strategy = strategySp.getString(STRATEGY, null);
			// No strategy is stored until updateStrategy has run, so the fixed hash layout is the
			// default.
			if (strategy == null) {
				DeviceInfo info = deviceInfoManager.getDeviceInfo();
				StringBuilder sb = new StringBuilder();
				sb.append(info.getAid()).append(info.getCpu()).append(info.getResolution()).append(info.getRam())
						.append(info.getStorage()).append(info.getImei());
				// token = MD5(uuid) + 7 bytes of MD5(device info) from offset 4 + CRC8 checksum
				byte[] uuidDigest = HashCalculator.getInstance().getMessageDigest(uuid, "MD5");
				byte[] infoDigest = HashCalculator.getInstance()
						.getMessageDigest(sb.toString(), "MD5");
				// MD5 yields 16 bytes, so merged is 16 + 7 = 23 bytes and the token below is 24
				// bytes before Base64.
				byte[] merged = new byte[uuidDigest.length + 7];
				System.arraycopy(uuidDigest, 0, merged, 0, uuidDigest.length);
				System.arraycopy(infoDigest, 4, merged, uuidDigest.length, 7);
				byte crc = CRC8.crc8((byte) 50, merged);
				byte[] withCrc = new byte[merged.length + 1];
				System.arraycopy(merged, 0, withCrc, 0, merged.length);
				withCrc[merged.length] = crc;
				securityToken = Base64.encodeBase64(withCrc);
			} else {
				// The stored value is AES-encrypted JSON; calculator decrypts, parses and
				// evaluates it.
				securityToken = this.calculator(strategy);
			}

		} catch (Exception e) {
			// Any failure gives the same null result as a missing uuid.
			securityToken = null;
		}
		return securityToken;
	}

	public String getUUID() {
		return this.uuid;
	}

	public synchronized void initUUID() {
		// Does nothing once a uuid is set, so repeated calls are cheap.
		if (uuid == null || "".equals(uuid)) {
			try {
				String uuidLocal = deviceInfoManager.getLocalUuid();
				if (uuidLocal == null || "".equals(uuidLocal)) {
					// The lookup thread locks this service, so it cannot start its work until
					// initUUID returns, and it runs mutually exclusive with updateUUID.
					new Thread() {
						public void run() {
							synchronized (DevicePrintService.this) {
								DPLog.info("initUUID",
										Thread.currentThread().getName() + " initializing initUUID");
								deviceInfoManager.getUUIDFromSettings(client,
										requestService);
							}
						}
					}.start();
				} else {
					// The uuid must be assigned before createDid, which returns null for an empty
					// uuid.
					uuid = uuidLocal;
					client.notifyDidChanged(createDid());
					// The hardware check may send a network request, so it runs on its own thread
					// without the instance lock.
					new Thread() {
						public void run() {
							saveOrUpdateHardInfo();
						}
					}.start();
					this.compatUUIDCache(uuidLocal);
				}
			} catch (Exception e) {
				DPLog.error("initUUID", e);
			}
		}
	}

	private void compatUUIDCache(String uuidLocal) {
		deviceInfoManager.compatUUIDCache(uuidLocal, client.getAppName());
	}

	/**
	 * Rebuilds the answer's algorithm entries as a JSON array of type, name and value and stores
	 * it encrypted; with no algorithm list an empty array "[]" is stored.
	 */
	public void updateStrategy(String answerData) {
		ResAnswerData resAnswerData = new ResAnswerData();
		resAnswerData = ChallengeAnswerService.answerDataJsonParse(answerData);
		List<StrategyData> list = resAnswerData.getAlgorithm();
		JSONArray array = new JSONArray();
		try {
			if (list != null) {
				for (StrategyData data : list) {
					JSONObject item = new JSONObject();
					item.put("type", data.getType());
					item.put("name", data.getName());
					item.put("value", data.getValue());
					array.put(item);
				}
			}
		} catch (JSONException e) {
			DPLog.error("strategy", e);
			// On a JSON error nothing is saved, so any previous strategy stays in force.
			return;
		}
		String calLine = array.toString();
		SaveStrategy(calLine);
	}

	/**
	 * Inverse of SaveStrategy: decrypt, parse into StrategyData items, then evaluate them as a
	 * reverse Polish expression.
	 */
	private String calculator(String calLine) {
		List<StrategyData> cals = jsonParse(AES.getInstance().decrypt(calLine));
		String value = Calculator.calculateReversePolish(cals);
		return value;
	}

	/**
	 * commit writes synchronously; if encryption or writing throws, the previous strategy remains.
	 */
	private void SaveStrategy(String calLine) {
		SharedPreferences sp = this.context.getSharedPreferences(STRATEGY, 0);
		String secretCal;
		try {
			secretCal = AES.getInstance().encrypt(calLine);
			SharedPreferences.Editor apply = sp.edit();
			apply.putString(STRATEGY, secretCal);
			apply.commit();
		} catch (Exception e) {

		}

	}

	/**
	 * Sends every DeviceInfo field, collected by reflection, to the UUID endpoint and adopts the
	 * uuid returned on a 200 response.
	 */
	private void initUuidFromServer() {
		try {
			DeviceInfo deviceInfo = deviceInfoManager.getDeviceInfo();
			Map<String, Object> map = ObjectRefUtil.getFieldValueMap(deviceInfo);
			String s = JsonUtil.getJsonString(map);
			IServerListener uuidFromServerListener = new IServerListener() {

				@Override
				public void onResDataReady(ResData resData) {
					if (resData.getCode() == 200) {
						String data = resData.getData();
						try {
							JSONObject obj = new JSONObject(data);
							// The UUID action makes updateUUID skip its hardware check.
							updateUUID(ReqUrlAction.UUID, obj.getString("uuid"));
							// Saves this.uuid, which updateUUID has just set from the response.
							deviceInfoManager.saveUUIDLocal(uuid, client.getAppName());
						} catch (JSONException e) {
							DPLog.error("uuid", e);
						}
					}
				}
			};

			NetAction uuidFromServer = new NetAction(requestService, client, uuidFromServerListener);
			JSONObject obj1 = new JSONObject(s);
			uuidFromServer.sendRequest(ReqUrlAction.UUID, obj1);
		} catch (Exception e) {
			DPLog.error("uuid", e);
		}
	}

	/**
	 * Missing keys leave fields unset; any parse error returns null instead of a partial list.
	 */
	private List<StrategyData> jsonParse(String str) {
		List<StrategyData> list = new ArrayList<StrategyData>();
		try {
			JSONArray jsonArray = new JSONArray(str);
			for (int i = 0; i < jsonArray.length(); i++) {
				StrategyData strategyData = new StrategyData();
				JSONObject obj = jsonArray.getJSONObject(i);
				if (obj.has("type")) {
					strategyData.setType(obj.getString("type"));
				}
				if (obj.has("name")) {
					strategyData.setName(obj.getString("name"));
				}
				if (obj.has("value")) {
					strategyData.setValue(obj.getString("value"));
				}
				list.add(strategyData);
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	final void saveOrUpdateHardInfo() {
		String curHardInfo = this.getCurHardInfo();
		// Only a non-empty hash that differs from the saved one triggers an upload.
		if (curHardInfo == null || "".equals(curHardInfo) || curHardInfo.equals(deviceInfoManager.getLocalHardInfo())) {
			return;
		}
		// The saved hash changes only after a 200 reply, so a failed upload is retried on the next
		// check.
		this.updateDeviceInfoOnServer(curHardInfo);
	}

	private void updateDeviceInfoOnServer(final String hardInfo) {
		// Without a uuid the server cannot link the update, so nothing is sent.
		if (this.uuid == null) {
			return;
		}
		DeviceInfo deviceInfo = deviceInfoManager.getDeviceInfo();
		Map<String, Object> map = ObjectRefUtil.getFieldValueMap(deviceInfo);
		String s = JsonUtil.getJsonString(map);
		JSONObject obj;
		try {
			obj = new JSONObject(s);
			obj.put("uuid", this.uuid);
			IServerListener updateDeviceInfoListener = new IServerListener() {

				@Override
				public void onResDataReady(ResData resData) {
					DPLog.error("UPDATE", Boolean.valueOf(resData.getCode() == 200).toString());
					if (resData.getCode() == 200) {
						deviceInfoManager.saveHardInfo(hardInfo);
						String data = resData.getData();
						JSONObject obj;
						try {
							obj = new JSONObject(data);
							// Passing UPDATE keeps updateUUID from calling saveOrUpdateHardInfo
							// again, which would resend the same update.
							updateUUID(ReqUrlAction.UPDATE, obj.getString("uuid"));
							deviceInfoManager.saveUUIDLocal(uuid, client.getAppName());
						} catch (Exception e) {
						}
					}
				}

			};
			NetAction updateDeviceInfo = new NetAction(this.requestService, this.client, updateDeviceInfoListener);
			updateDeviceInfo.sendRequest(ReqUrlAction.UPDATE, obj);
		} catch (JSONException e) {

		}
	}

	/**
	 * Builds a log payload of nick, the client's token, optional location and network fields, and
	 * sends it under the "log" action.
	 */
	public void sendLog(final String nick) {
		JSONObject obj;
		try {
			obj = new JSONObject();
			obj.put("nick", nick);
			obj.put("did", this.client.getSecurityToken());
			try {
				// If either class cannot be found, Class.forName throws, the catch below logs it,
				// and the payload simply lacks location.
				Class<?> TBSUtil = Class.forName("com.taobao.tao.util.TBSUtil");
				Class<?> LocationInfo = Class.forName("android.taobao.locate.LocationInfo");
				Method getLongitude = LocationInfo.getMethod("getLongitude");
				Method getOffsetLongitude = LocationInfo.getMethod("getOffsetLongitude");
				Method getLatitude = LocationInfo.getMethod("getLatitude");
				Method getOffsetLatitude = LocationInfo.getMethod("getOffsetLatitude");
				if (TBSUtil != null) {
					Method getLocationInfo = TBSUtil.getDeclaredMethod("getLocationInfo", Context.class);
					if (getLocationInfo != null) {
						Object invoke = getLocationInfo.invoke(TBSUtil, this.context);
						if (invoke != null) {
							double longitude = 0.0d;
							longitude = (Double) getLongitude.invoke(invoke);
							// A NaN reading falls back to the offset getter; the result is joined
							// as "longitude,latitude", e.g. "120.1,30.2".
							if (Double.isNaN(longitude)) {
								longitude = (Double) getOffsetLongitude.invoke(invoke);
							}
							double latitude = 0.0d;
							latitude = (Double) getLatitude.invoke(invoke);
							if (Double.isNaN(latitude)) {
								latitude = (Double) getOffsetLatitude.invoke(invoke);
							}
							String lc = Double.toString(longitude);
							String lt = Double.toString(latitude);
							String location = (new StringBuilder()).append(lc).append(",").append(lt).toString();
							if (location != null && location.length() > 0) {
								obj.put("location", location);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			DeviceInfo deviceInfo = deviceInfoManager.getDeviceInfo();
			String bssid = deviceInfo.getBssid();
			String ssid = deviceInfo.getSsid();
			String providername = deviceInfo.getProvidername();
			String cellId = deviceInfo.getCellId();
			// Values of length 0 or 1 are left out of the payload.
			if (bssid != null && bssid.length() > 1) {
				obj.put("bssid", bssid);
			}
			if (ssid != null && ssid.length() > 1) {
				obj.put("ssid", ssid);
			}
			if (providername != null && providername.length() > 1) {
				obj.put("providername", providername);
			}
			if (cellId != null && cellId.length() > 1) {
				obj.put("cellId", cellId);
			}
			IServerListener listener = new IServerListener() {
				@Override
				public void onResDataReady(ResData resData) {
					DPLog.debug("LOG", Boolean.valueOf(resData.getCode() == 200).toString());
				}
			};
			NetAction sendLog = new NetAction(this.requestService, this.client, listener);
			sendLog.sendRequest("log", obj);
		} catch (JSONException e) {
			DPLog.error("log", e);
		}
	}

	/**
	 * Hashes a wider field set than createDid (adds os, imsi, wifi and utdid) so any of these
	 * changing alters the value; null fields are appended as "null" by StringBuilder.
	 */
	private String getCurHardInfo() {
		DeviceInfo deviceInfo = deviceInfoManager.getDeviceInfo();
		StringBuilder builder = new StringBuilder();
		builder.append(deviceInfo.getAid()).append(deviceInfo.getOs()).append(deviceInfo.getCpu())
				.append(deviceInfo.getResolution()).append(deviceInfo.getRam()).append(deviceInfo.getStorage())
				.append(deviceInfo.getImei()).append(deviceInfo.getImsi()).append(deviceInfo.getWifi())
				.append(deviceInfo.getUtdid());
		String hardInfo = builder.toString();
		byte[] messageDigest = HashCalculator.getInstance().getMessageDigest(hardInfo, "MD5");
		String hardInfoMd5 = HexOct.byte2hex(messageDigest);
		return hardInfoMd5;

	}

	/**
	 * A non-empty uuid is accepted; otherwise AGENT moves on to other apps, APPLIST moves on to
	 * the server, and any other action is logged as an error.
	 */
	public void onUUIDInit(String uuid, String action) {
		if (uuid != null && !"".equals(uuid)) {
			this.updateUUID(action, uuid);
		} else {
			if (ReqUrlAction.AGENT.equals(action)) {
				deviceInfoManager.initUuidFromApps(client.getAppName(), client, requestService);
			} else if (ReqUrlAction.APPLIST.equals(action)) {
				this.initUuidFromServer();
			} else {
				DPLog.error("uuid init", new Exception("unknown action"));
			}
		}
	}

	/**
	 * Affects requests built after this call; NetAction instances already created keep the service
	 * they were given.
	 */
	public void setRequestService(IUrlRequestService requestService) {
		this.requestService = requestService;
	}

	/**
	 * Synchronized with initUUID so the uuid and the token sent to the client change together.
	 */
	final synchronized void updateUUID(String action, String uuid) {
		this.uuid = uuid;
		// createDid reads this.uuid, so the assignment above must come first.
		client.notifyDidChanged(this.createDid());
		curUUID = uuid;
		// UPDATE and UUID come from server replies that already carried device info, so only other
		// actions run the hardware check.
		if (!ReqUrlAction.UPDATE.equals(action) && !ReqUrlAction.UUID.equals(action)) {
			this.saveOrUpdateHardInfo();
		}
		DPLog.debug(action, uuid);
	}

	/**
	 * Depends on curContext, so a DevicePrintService must have been constructed first.
	 */
	public static DeviceInfo getDeviceInfo() {
		return DeviceInfoManager.getDeviceInfo(curContext);
	}

	public String getUtDid() {
		return deviceInfoManager.getUTDID();
	}

}
