/*
 * Keeps the host tables a resolver works from under one read/write lock: hosts waiting to be
 * resolved, hosts with cached origins, hosts that resolved to nothing, each host's ordered
 * origins, and the IPs flagged for SPDY. Hosts enter the query list through addHost or addHosts.
 * addOriginListToCache with flag 0 moves a host to the cache list, and dropping its origins puts
 * it back in the query list. The two string builders share one send counter kept in HttpDnsArgs,
 * and getAllCacheFromTable turns cached hosts into JSON.
 */
package com.zenrelin.httpdns;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpDnsCacheTable {

	/**
	 * Guards the five collections below, none of which is thread-safe on its own.
	 */
	private final ReadWriteLock lock = new ReentrantReadWriteLock();

	private ArrayList<String> hostCacheTable = null;
	/**
	 * Hosts awaiting resolution, in insertion order. addHost and addHosts refuse a host that
	 * already sits in any of the three host tables.
	 */
	private ArrayList<String> hostQueryTable = null;
	/**
	 * Hosts whose lookup came back empty. Nothing in this class removes entries, so once a host is
	 * here addHost and addHosts keep rejecting it.
	 */
	private Set<String> hostEmptyTable = null;

	/**
	 * Origins per host, in order. Only the first entry is returned by getHttpDnsOrigin,
	 * serialized, and checked for SPDY.
	 */
	private Map<String, ArrayList<HttpDnsOrigin>> originCacheTable = null;
	/**
	 * IPs of first origins that reported SPDY support. Entries are added here but never removed.
	 */
	private Set<String> spdyIPTable = null;

	public static HttpDnsCacheTable getInstance() {
		return Singleton.instance;
	}

	private static class Singleton {
		static HttpDnsCacheTable instance = new HttpDnsCacheTable();
	}

	private HttpDnsCacheTable() {
		hostCacheTable = new ArrayList<String>();
		hostQueryTable = new ArrayList<String>();
		hostEmptyTable = new HashSet<String>();
		originCacheTable = new HashMap<String, ArrayList<HttpDnsOrigin>>();
		spdyIPTable = new HashSet<String>();
	}

	public boolean isNull() {
		boolean flags = false;
		lock.readLock().lock();
		if (hostCacheTable == null || hostQueryTable == null
				|| hostEmptyTable == null || originCacheTable == null) {
			flags = true;
		}
		lock.readLock().unlock();
		return flags;
	}

	/**
	 * Requires queued plus cached hosts to total below 50. With 30 cached and 19 queued one more
	 * host fits; at 30 and 20 none does. It takes no lock itself, and addHost and addHosts call it
	 * while holding the write lock.
	 */
	public boolean isRightMaxUrlNum() {
		if (hostCacheTable.size() + hostQueryTable.size() < 50) {
			return true;
		}
		return false;
	}

	/**
	 * Queues the host only if it is non-empty, not an IP, passes isLogicHost, is in none of the
	 * three host tables, and the cap allows it. Returns whether the host was queued.
	 */
	public boolean addHost(String host) {
		boolean flags = false;
		if (host != null && !isNull() && !host.equals("")) {
			lock.writeLock().lock();
			if (isRightMaxUrlNum() && !HttpDnsTools.IsLogicIP(host)
					&& HttpDnsTools.isLogicHost(host)
					&& !hostEmptyTable.contains(host)
					&& !hostQueryTable.contains(host)
					&& !hostCacheTable.contains(host)) {
				hostQueryTable.add(host);
				flags = true;
			}

			lock.writeLock().unlock();
		}
		return flags;
	}

	/**
	 * Applies the addHost checks to each element and rechecks the cap every time, so with room for
	 * 3 only the first 3 passing hosts are queued. A host repeated in the array is queued once,
	 * because the query table is checked after each add.
	 */
	public int addHosts(ArrayList<String> array) {
		int hostSend = 0;
		if (array == null || array.isEmpty() || isNull()) {
			return hostSend;
		}
		lock.writeLock().lock();
		for (String hosttem : array) {
			if (isRightMaxUrlNum() && !HttpDnsTools.IsLogicIP(hosttem)
					&& HttpDnsTools.isLogicHost(hosttem)
					&& !hostEmptyTable.contains(hosttem)
					&& !hostQueryTable.contains(hosttem)
					&& !hostCacheTable.contains(hosttem) && !hosttem.equals("") ) {
				hostQueryTable.add(hosttem);
				hostSend++;
			}
		}
		lock.writeLock().unlock();
		return hostSend;
	}

	/**
	 * Joins queued hosts with newlines and raises the shared send counter once per host. The host
	 * that lifts the counter past 29 is not appended and ends the loop. Example: with the counter
	 * at 27, two hosts are appended, and the third raises it to 30 and stops the loop. Empty
	 * entries after the first are skipped without being counted. Returns null if nothing was
	 * appended.
	 */
	public String getStringAllQueryHost() {
		String args = "";
		int i;

		lock.readLock().lock();
		if (!hostQueryTable.isEmpty()) {
			for (i = 0; i < hostQueryTable.size(); i++) {

				if (i > 0) {
					if (!hostQueryTable.get(i).equals("")) {
						args = args + "\n";
					} else {
						continue;
					}
				}
				HttpDnsArgs.getInstance().thisTimeUrlSend++;
				if (HttpDnsArgs.getInstance().thisTimeUrlSend > 29) {
					break;
				}
				args = args + hostQueryTable.get(i);

			}

		}

		lock.readLock().unlock();

		args.trim();
		if (args.equals("")) {
			args = null;
		}

		return args;
	}

	/**
	 * Uses the same joining and the same shared counter over the cached hosts. Calling both
	 * builders in one round makes them share the 29-host budget.
	 */
	public String getStringAllCacheHost() {
		String args = "";
		int i;

		lock.readLock().lock();
		if (!hostCacheTable.isEmpty()) {
			for (i = 0; i < hostCacheTable.size(); i++) {
				if (i > 0) {
					if (!hostCacheTable.get(i).equals("")) {
						args = args + "\n";
					} else {
						continue;
					}
				}
				HttpDnsArgs.getInstance().thisTimeUrlSend++;
				if (HttpDnsArgs.getInstance().thisTimeUrlSend > 29) {
					break;
				}
				args = args + hostCacheTable.get(i);
			}

		}

		lock.readLock().unlock();

		args.trim();
		if (args.equals("")) {
			args = null;
		}
		return args;
	}

	public int queryHostNumber() {
		int ret = 0;

		lock.readLock().lock();
		ret = hostQueryTable.size();
		lock.readLock().unlock();

		return ret;
	}

	/**
	 * An empty list deletes the host's origins and returns. Flag 0 stores the list, replacing any
	 * old one, and moves the host from the query list to the cache list. Flag 1 stores the list
	 * only if the host has none yet, leaves the query list alone, and adds the host to the cache
	 * list only when it is not queued. Other flag values change nothing. If the first origin is
	 * null, the list is stored but the host lists and SPDY set are left untouched.
	 */
	public void addOriginListToCache(String host,
			ArrayList<HttpDnsOrigin> list, int flags) {
		lock.writeLock().lock();
		try {
			HttpDnsOrigin origin = null;
			if (originCacheTable == null) {
				return;
			}
			if (list.isEmpty()) {
				if (originCacheTable.containsKey(host)) {
					originCacheTable.remove(host);
					HttpDnsLog.Logd("httpdns", "remove host: " + host);
				}
				return;
			}
			if (flags == 0
					|| (flags == 1 && !originCacheTable.containsKey(host))) {

				if (host == null || host.trim().equals("")) {
					return;
				}

				originCacheTable.put(host, list);

				origin = list.get(0);
				if (origin != null) {
					HttpDnsLog.Logd("httpdns", "add host: " + host
							+ " origin " + origin.toString());

					if (origin.canWithSPDY() == true) {
						spdyIPTable.add(origin.getOriginIP());
					}

					if (flags == 0) {
						hostQueryTable.remove(host);
					}

					if (!hostCacheTable.contains(host)
							&& !hostQueryTable.contains(host)) {
						hostCacheTable.add(host);
					}
				}
			}

		} catch (Exception ex) {
			HttpDnsLog.Logd("httpdns",
					"look up origin failed" + ex.getMessage());
		} finally {
			// Runs on every exit, including the early returns and the catch, so the write lock is
			// released each time.
			lock.writeLock().unlock();
		}
	}

	/**
	 * Adds the host to the empty set, which addHost then rejects, and drops it from the query
	 * list. The cache list and origins are left unchanged.
	 */
	public void removeHostFromQueryToEmpty(String host) {

		lock.writeLock().lock();

		if (!hostEmptyTable.contains(host)) {
			hostEmptyTable.add(host);
			HttpDnsLog.Logd("httpdns",
					"removeHostFromQuery httpdns add host to empty" + host);
		}
		hostQueryTable.remove(host);

		lock.writeLock().unlock();

		return;
	}

	/**
	 * Drops the host's origins and moves it from the cache list back to the query list so it is
	 * resolved again. Returns false and changes nothing if the host has no origins.
	 */
	public boolean removeHostFromCache(String host) {
		boolean flag = false;
		lock.writeLock().lock();

		if (originCacheTable.containsKey(host)) {
			flag = true;
			if (hostCacheTable.contains(host)) {
				hostCacheTable.remove(host);
			}
			if (!hostQueryTable.contains(host)) {
				hostQueryTable.add(host);
			}
			originCacheTable.remove(host);
		}

		lock.writeLock().unlock();

		return flag;
	}

	/**
	 * Removes only the origins and leaves the host in the cache list, so getHttpDnsOrigin returns
	 * null for it afterwards.
	 */
	public boolean removeHostFromOrigin(String host) {
		boolean flag = false;
		lock.writeLock().lock();

		if (originCacheTable.containsKey(host)) {
			flag = true;
			originCacheTable.remove(host);
			HttpDnsLog.Logd("httpdns", "removeHostFromOrigin" + host);
		}

		lock.writeLock().unlock();

		return flag;
	}

	/**
	 * Removes the first origin only when its IP equals ip. If that empties the list, the host is
	 * requeued as in removeHostFromCache. Returns true whenever the host has origins, even when ip
	 * did not match.
	 */
	public boolean removeHostFromOrigin(String host, String ip) {
		boolean flag = false;
		lock.writeLock().lock();

		if (originCacheTable.containsKey(host)) {
			flag = true;
			ArrayList<HttpDnsOrigin> oriList = originCacheTable.get(host);
			if (oriList != null && oriList.size() > 0) {
				if (oriList.get(0).getOriginIP().equals(ip)) {
					oriList.remove(0);
					if (oriList.size() == 0) {
						originCacheTable.remove(host);
						HttpDnsLog.Logd("httpdns", "removeHostFromOrigin"
								+ host);
						hostCacheTable.remove(host);
						if (!hostQueryTable.contains(host)) {
							hostQueryTable.add(host);
						}

					}
				}
			}
		}

		lock.writeLock().unlock();

		return flag;
	}

	public boolean canWithSPDY(String ip) {
		boolean flags = false;

		lock.readLock().lock();
		if (spdyIPTable.contains(ip)) {
			flags = true;
		}
		lock.readLock().unlock();

		return flags;
	}

	/**
	 * The add and remove methods delete a key instead of keeping an empty list, so get(0) finds an
	 * element here.
	 */
	public HttpDnsOrigin getHttpDnsOrigin(String host) {
		HttpDnsOrigin origin = null;

		lock.readLock().lock();

		if (originCacheTable != null) {
			ArrayList<HttpDnsOrigin> list = originCacheTable.get(host);
			if (list != null) {
				origin = list.get(0);
			}
		}

		lock.readLock().unlock();

		return origin;
	}

	/**
	 * Returns a shallow clone, so callers can walk the list without the lock while the origin
	 * objects stay shared. Returns null for an unknown host.
	 */
	public ArrayList<HttpDnsOrigin> getHttpDnsOrigins(String host) {
		lock.readLock().lock();

		ArrayList<HttpDnsOrigin> originList = null;
		if (originCacheTable != null) {
			ArrayList<HttpDnsOrigin> list = originCacheTable.get(host);
			if (list != null && !list.isEmpty()) {
				originList = (ArrayList<HttpDnsOrigin>) list.clone();
			}
		}

		lock.readLock().unlock();

		return originList;
	}

	/**
	 * Builds entries of the form {host, ips:{ip, port, ttl, spdy, sport}} from the first origin of
	 * each host that is in both the origin map and the cache list. Returns null when no entry was
	 * added, including when an exception ends the loop early.
	 */
	public JSONArray getAllCacheFromTable() {
		JSONArray array = new JSONArray();
		lock.readLock().lock();
		try {
			int n = 0;
			int sel = 0;
			int deleteNum = 0;
			for (String key : originCacheTable.keySet()) {
				ArrayList<HttpDnsOrigin> list = null;

				if (hostCacheTable.contains(key)) {

					// Sampling mode for maps of more than 25 hosts. Output stops after 23 kept
					// keys, and each key draws a random index. With 40 hosts, a key is skipped
					// when the index is 24 to 39, which is 16 chances in 40. Skipping stops once
					// 13 keys have been skipped, because 25 plus 13 is no longer below 38.
					if (originCacheTable.size() > 25) {

						Random random = new Random();
						sel = random.nextInt(originCacheTable.size());

						if (n >= 23) {
							break;
						}

						// when the table is too large, randomly skip entries while enough remain
						if (!(sel > 23 && 25 + deleteNum < originCacheTable
								.size() - 2)) {
							list = originCacheTable.get(key);

							JSONObject entry = new JSONObject();
							JSONObject obj = new JSONObject();

							if (list.size() > 0) {
								HttpDnsOrigin origin = list.get(0);
								if (origin != null) {
									obj.put("ip", origin.getOriginIP());
									obj.put("port", origin.getOriginPort());
									obj.put("ttl", origin.getOriginTTL());
									obj.put("spdy", origin.canWithSPDY());
									obj.put("sport",
											origin.getOriginsecurityPort());

									entry.put("host", key);
									entry.put("ips", obj);

									array.put(entry);
								}
							}
							n++;
						} else {
							deleteNum++;
						}
					} else {
						list = originCacheTable.get(key);

						JSONObject entry = new JSONObject();
						JSONObject obj = new JSONObject();

						if (list.size() > 0) {
							HttpDnsOrigin origin = list.get(0);
							if (origin != null) {
								obj.put("ip", origin.getOriginIP());
								obj.put("port", origin.getOriginPort());
								obj.put("ttl", origin.getOriginTTL());
								obj.put("spdy", origin.canWithSPDY());
								obj.put("sport", origin.getOriginsecurityPort());

								entry.put("host", key);
								entry.put("ips", obj);

								array.put(entry);
							}
						}
						n++;
					}
				}
			}
		} catch (Exception e) {
			HttpDnsLog.Loge("httpdns", "create Json failed: " + e.getMessage());
		} finally {
			lock.readLock().unlock();
			if (array.length() <= 0) {
				array = null;
			}
		}

		return array;
	}

}
