/*
 * Public entry point of the HTTP DNS resolver, a process-wide singleton that ties together the
 * cache table, server arguments, listener manager, network manager, file storage and a task pool.
 * Hosts are registered through setHosts or setHost, and lookups read the cache table; a miss
 * registers the host, while an expired entry is still returned but triggers one refresh request.
 * Every server request goes through httpDnsRequest, which does nothing until setHttpDnsContext has
 * supplied a context, so that call must come first for anything to be fetched.
 */
package com.zenrelin.httpdns;

import android.content.Context;

import java.util.ArrayList;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class HttpDns {
	private HttpDnsCacheTable cacheTable;
	private ManagerListener manager;
	private HttpDnsArgs serverArgs;
	private Context contextGloabl;
	private NetworkManager networkManager;
	private TaskThreadPool threadPool;
	private HttpDnsFileStorage file;
	private final ReadWriteLock lock = new ReentrantReadWriteLock();
	
	private HttpDns(){
		HttpDnsLog.enableLog(false);
		serverArgs = HttpDnsArgs.getInstance();
		cacheTable = HttpDnsCacheTable.getInstance();
		manager = ManagerListener.getInstance();
		networkManager = NetworkManager.getInstance();
		threadPool = new TaskThreadPool();
		file = HttpDnsFileStorage.getInstance();
	}
	
	
	/**
	 * Holder class: the instance is built when getInstance first loads this class, which the JVM
	 * does once and thread-safely.
	 */
	private static class Singleton {
		static HttpDns instance = new HttpDns();
	}
	
	public static HttpDns getInstance() {
		return Singleton.instance;
    }
	
	public void close(){
		networkManager.close();
	}
	
	public void setHttpDnsContext(Context context) {
		if (context == null) {
			HttpDnsLog.Loge("httpdns", "setHttpDnsContext context: null");
			return;
		} else {
			HttpDnsLog.Logd("httpdns", "setHttpDnsContext context: " + context);
		}
		//initiate something when knew the application context
		if (!lock.writeLock().tryLock()) {
			return;
		}
		try {
			if (contextGloabl == null) {
				contextGloabl = context;
			} else {
				return;
			}
		} finally {
			lock.writeLock().unlock();
		}
		HttpDnsBlockBox httpDnsBlackBox = HttpDnsBlockBox.getInstance();
		if (httpDnsBlackBox != null) {
			httpDnsBlackBox.setBlackContext(context);
		}
		
		file.setContext(context);
		// After the context is handed on, a stored-cache read and then a TIMEOUT request are
		// queued; both run on threadPool, not on this thread.
		networkManager.setNetworkContext(context);
		//add task to read cache from local file
		threadPool.addTaskToPool(ThreadType.HTTPDNSFILE_READ, null);
		//initial request to the httpdns server
		httpDnsRequest(ThreadType.HTTPDNSREQUEST_TIMEOUT);
	}

	public synchronized void enableHttpdnsLog(boolean enable) {
		HttpDnsArgs.setDebug(enable);
	}

	public synchronized void enableSpdyTestMode(boolean flag) {
		serverArgs.setTestMode(flag);
	}

	public void setDnsRequestTimeout(int httpdnstimeout){
		serverArgs.setHttpDnsTimeout(httpdnstimeout);
	}
	public synchronized void setManagerListener() {
	}

	public ManagerListener getManagerListener() {
		return manager;
	}

	public synchronized void addListener(HttpDnsEventListener listener) {
		if (manager != null) {
			manager.addHttpDnsEventListener(listener);
		}
	}

	public void setHosts(ArrayList<String> list) {
		if(list==null||list.size()==0){
			return;
		}
		// Only a positive count from addHosts queues an INIT request, so a zero count triggers no
		// server request.
		int numdomain = cacheTable.addHosts(list);
		if (numdomain > 0) {
			HttpDnsLog.Logd("httpdns", "httpdns1 it has host to check " + numdomain);
			httpDnsRequest(ThreadType.HTTPDNSREQUEST_INIT);
		}
	}

	// hosts are separated by commas
	public void setHosts(String mutli_host) {
		if (mutli_host == null) {
			return;
		}
		if(cacheTable.isNull()){
			return;
		}
		// Example: "a.com,b.com" becomes [a.com, b.com]; split never returns null, and an empty
		// string yields one empty entry that is passed on to addHosts.
		String[] arr_host = mutli_host.split(",");
		ArrayList<String> list = new ArrayList<String>();
		if (arr_host != null) {
			for (int i = 0; i < arr_host.length; i++) {
				list.add(arr_host[i]);
			}

		}
		int numdomain = cacheTable.addHosts(list);
		if (numdomain > 0) {
			HttpDnsLog.Logd("httpdns", "httpdns1 it has host to check " + numdomain);
			httpDnsRequest(ThreadType.HTTPDNSREQUEST_INIT);
		}
	}
	/**
	 * add one single domian to cache table and startup from server if it uncached
	 * @param host
	 */
	public void setHost(String host){
		// Hosts for which IsLogicIP is true are never added; a request is queued only when addHost
		// returns true.
		if(!HttpDnsTools.IsLogicIP(host)&&cacheTable.addHost(host)){
			HttpDnsLog.Logd("httpdns","add host to nocachedomain!"+host);
			httpDnsRequest(ThreadType.HTTPDNSREQUEST_NEWADD);
		}
		return;
	}

	public void httpDnsRequest(ThreadType type) {
		// Without a context nothing is queued and the request is dropped, not deferred.
		if (contextGloabl == null) {
			HttpDnsLog.Loge("httpdns", "context null return,request type:"
					+ type);
			return;
		} else {
			HttpDnsLog.Logd("httpdns",
					"context not null request type:" + type);
		}
		threadPool.addTaskToPool(type, null);
	}

	public boolean isSupportSpdy(String host) {
		// Unlike the lookups below, only hosts for which IsLogicIP is true are checked against the
		// cache; all others report false.
		if (HttpDnsTools.IsLogicIP(host)) {
			return cacheTable.canWithSPDY(host);
		} else {
			return false;
		}
	}

	public String getIpByHttpDns(String host) {
		if (HttpDnsTools.IsLogicIP(host)) {
			return null;
		}
		String ip = null;
		// A null origin and an origin without an IP both give null, so callers cannot tell the two
		// apart here.
		HttpDnsOrigin origin = getOriginByHttpDns(host);
		if (origin != null) {
			if (origin.getOriginIP() != null) {
				HttpDnsLog.Logd("httpdns",
						"httpdns getOriginByHttpDns :host " + host + " ip  "
								+ origin.getOriginIP() + origin.toString());
			} else {
				HttpDnsLog.Logd("httpdns", "httpdns getOriginByHttpDns :host "
						+ host + " ip  null");
			}
			ip = origin.getOriginIP();
		} else {
			HttpDnsLog.Logd("httpdns", "httpdns getOriginByHttpDns :host "
					+ host + " ip  null");
		}
		return ip;
	}

	public HttpDnsOrigin getOriginByHttpDns(String host) {
		if (HttpDnsTools.IsLogicIP(host)) {
			return null;
		}
		HttpDnsOrigin origin = cacheTable.getHttpDnsOrigin(host);
		if (origin == null) {
			HttpDnsLog.Logd("httpdns", "httpdns getOriginByHttpDns :host "
					+ host + " ip null");
			// A miss returns null now and registers the host, queuing a NEWADD request so a later
			// call may find it.
			setHost(host);
		} else {
			long nowtime = HttpDnsTools.currentTimeMillis();
			// getOriginTTL is compared with the current time in milliseconds, so it holds an
			// absolute expiry; an expired origin is still returned to the caller.
			if (nowtime >= origin.getOriginTTL()) {
				HttpDnsArgs serverArgs = HttpDnsArgs.getInstance();
				// The shared domainTimeoutFlags lets only the first caller after expiry queue a
				// TIMEOUT request; further expired lookups queue nothing until the flag is set
				// back to false.
				if(!serverArgs.getDomainTimeoutFlags()){
					serverArgs.setDomainTimeoutFlags(true);
					httpDnsRequest(ThreadType.HTTPDNSREQUEST_TIMEOUT);
				}
			}
			if( origin!=null && origin.getOriginIP()!=null ){
				HttpDnsLog.Logd("httpdns", "httpdns getOriginByHttpDns :host "
						+ host + " ip "+ origin.getOriginIP()+origin.toString() );
			}else{
				HttpDnsLog.Logd("httpdns", "httpdns getOriginByHttpDns :host "
						+ host + " ip null");
			}
		}
		return origin;
	}
	
	public ArrayList<HttpDnsOrigin> getOriginsByHttpDns(String host) {
		if (HttpDnsTools.IsLogicIP(host)) {
			return null;
		}
		ArrayList<HttpDnsOrigin> origins = cacheTable.getHttpDnsOrigins(host);
		if (origins == null|| origins.isEmpty()) {
			HttpDnsLog.Logd("httpdns", "httpdns getOriginByHttpDns :host "
					+ host + " ip null");
			setHost(host);
		} else {
			long nowtime = HttpDnsTools.currentTimeMillis();
			// Expiry of the whole list is judged by its first origin's TTL.
			HttpDnsOrigin origin = origins.get(0);
			if( origin!=null && origin.getOriginIP()!=null ){
				HttpDnsLog.Logd("httpdns", "httpdns getOriginByHttpDns :host "
						+ host + " ip "+ origin.getOriginIP()+origin.toString() );
			}else{
				HttpDnsLog.Logd("httpdns", "httpdns getOriginByHttpDns :host "
						+ host + " ip null");
			}
			if (nowtime >= origin.getOriginTTL()) {
				HttpDnsArgs serverArgs = HttpDnsArgs.getInstance();
				if(!serverArgs.getDomainTimeoutFlags()){
					serverArgs.setDomainTimeoutFlags(true);
					httpDnsRequest(ThreadType.HTTPDNSREQUEST_TIMEOUT);
				}
			}
		}
		return origins;
	}
	
	public void setConnectHttpdnsByIp(){
		HttpDnsArgs serverArgs = HttpDnsArgs.getInstance();
		// Makes HttpDnsArgs.getUrl use its fixed address instead of a server name from then on.
		serverArgs.connectServerByIp = true;
	}

	public void SetErrorByHost(String host){
		if(HttpDnsTools.IsLogicIP(host)){
			return;
		}
		cacheTable.removeHostFromOrigin(host);
	}
	
	public void SetErrorByHost(String host,String ip){
		if(HttpDnsTools.IsLogicIP(host)){
			return;
		}
		cacheTable.removeHostFromOrigin(host, ip);
		HttpDnsLog.Logd("httpdns", "SetErrorByHost"+host);
	}
}
