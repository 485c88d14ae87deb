/*
 * Process-wide settings for the HTTP DNS client: the resolver server list, request timeouts, test
 * mode, failure count and the query strings sent with each request. A read-write lock guards the
 * server list, failCount and domainTimeoutFlags, which other threads update while requests are
 * built. getUrl and canHttpDnsQuery both depend on failCount, so a single failure switches
 * requests back to the server domain and three failures stop queries.
 */
package com.zenrelin.httpdns;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpDnsArgs {
	private static class Singleton {
		static HttpDnsArgs instance = new HttpDnsArgs();
    }
	
	public static HttpDnsArgs getInstance() {
		return Singleton.instance;
    }
	
	private static boolean httpdnsDebug = false;
	public final String schema = "http://";
	public final String httpdns_LR = "\n";

	/* control thread jobs */
	public final int maxn = 4;
	public final int max_timer = 2;
	public final int queueDeep = 4;
	public final int corePoolSize = 1;
	public final int maximumPoolSize = 3;
	public final int maxnumTryTime = 3;
	public final int maxCheckNum = 20;
	public final int writeFileMinInterval = 5*60;
	public final int noForbiddenWriteTimes = 3;
	
	public final int maxNumUrlStoreFile = 25;
	public final int maxNumUrlDeal =  50;
	public final int maxNumUrlSendPerTime = 29;
	public int thisTimeUrlSend =  0;
	
	public final String version = "2.0";
	public boolean connectServerByIp = false;
	private final ReadWriteLock lock = new ReentrantReadWriteLock();
	private boolean testMode = false;
	private int failCount =0;
	private int httpDnsTimeout = 15000;
	private int httpDnsConnTimeout = 15000;
	private boolean domainTimeoutFlags = false;
	/**
	 * Random value in 0..99, fixed for the instance unless setServerArgs replaces it; it picks the
	 * server index in getUrl and is sent as rand in the query.
	 */
	private int rand = new Random().nextInt(100);
	private ArrayList<String> httpDnsServer = new ArrayList<String>();

	/*		httpdns server		*/
	private String serverDomain = "resolver.example";
	private String path = "/multi_dns_resolve";
	private int serverPort = 80;

	private HttpDnsArgs(){}

	public void setServerArgs(int rand,ArrayList<String> httpdnsserver){
		// -1 keeps the current rand; the server list is then replaced wholesale, not merged.
		if(rand!=-1){
			this.rand = rand;
		}
		lock.writeLock().lock();
		httpDnsServer.clear();
		int n = httpdnsserver.size();
		for(int i=0;i<n;i++){
			httpDnsServer.add(httpdnsserver.get(i));
		}
		lock.writeLock().unlock();
	}

	public String getUrl() {
		String httpUrl = schema;
		if(connectServerByIp){
			// With connectServerByIp set, the fixed literal is used and the server list and
			// failCount are ignored.
			httpUrl += "10.65.7.8";
		}else{
			lock.readLock().lock();
			// Any failure falls back to serverDomain until setFailCountZero runs.
			if(httpDnsServer.isEmpty() || failCount>0){
				httpUrl += serverDomain;
			}else{
				// Example: rand 57 with three servers gives 57 % 3 = 0, so the first server is
				// used; the same rand always picks the same index for a list of that size.
				int loadBanlance = rand % httpDnsServer.size();
				httpUrl += httpDnsServer.get(loadBanlance);
			}
			lock.readLock().unlock();
		}
		
		httpUrl += ":";
		httpUrl += String.valueOf(serverPort);
		httpUrl += path;
		return httpUrl;
	}
	
	public String getHttpDnsServerDomain(){
		return serverDomain;
	}

	public static void setDebug(boolean flag) {
		httpdnsDebug = flag;
	}

	public static boolean enableDebug() {
		return httpdnsDebug;
	}

	public void setTestMode(boolean flag) {
		testMode = flag;
	}

	public boolean enableTestMode() {
		return testMode;
	}
	
	public void setHttpDnsTimeout(int timeout){
		httpDnsTimeout = timeout;
	}
	
	public int getHttpDnsRequestTimeout(){
		return httpDnsTimeout;
	}
	public int getHttpDnsConnectionTimeout(){
		return httpDnsConnTimeout;
	}
	
	public void addHttpDnsServerHost(String ip){
		lock.writeLock().lock();
		if(!httpDnsServer.contains(ip)){
			httpDnsServer.add(ip);
		}
		lock.writeLock().unlock();
	}
	
	public void failCountInc(){
		lock.writeLock().lock();
		failCount = failCount+1;
		lock.writeLock().unlock();
	}
	
	public void setFailCountZero(){
		lock.writeLock().lock();
		failCount = 0;
		lock.writeLock().unlock();
	}
	
	public void setDomainTimeoutFlags(boolean flags){
		
		lock.writeLock().lock();
		if(domainTimeoutFlags!=flags){
			domainTimeoutFlags = flags;
		}
		lock.writeLock().unlock();
	}
	 
	public boolean getDomainTimeoutFlags(){
		boolean flags = false;
		lock.readLock().lock();
		flags = domainTimeoutFlags;
		lock.readLock().unlock();
		return flags;
	}
	public boolean canHttpDnsQuery(){
		boolean can = false;
		lock.readLock().lock();
		// Queries are allowed while failCount is 0, 1 or 2; the third failure stops them until the
		// count is reset.
		if(failCount<3){
			can = true;
		}
		lock.readLock().unlock();
		HttpDnsLog.Logd("httpdns", "canHttpDnsQuery "+failCount+" 3");
		return can;
	}
	
	public boolean isNeedUpdateHttpDnsServer(){
		boolean need = false;
		lock.readLock().lock();
		if(failCount>0){
			need = true;
		}
		lock.readLock().unlock();
		return need;
	 }
	
	public String getQueryArgs(){
		// Example: rand 57 in test mode with network info NI gives v=2.0&rand=57&test=1&NI.
		String args = "v="+version+"&rand="+String.valueOf(rand);
		if(testMode){
			args += "&test=1";
		}
		String netInfo = NetworkManager.getInstance().getNetworkInformation();
		if(netInfo!=null){
			netInfo="&"+netInfo;
			args += netInfo;
		}
		HttpDnsLog.Logd("httpdns",args);
		return args;
	}
	public String getQueryArgsSecurity(String cTohostDomains){
		String args = null;
		// Returns null for a null or empty domain list, or when HttpDnsBlockBox has no instance
		// yet, since the checksum needs it.
		if(cTohostDomains==null||cTohostDomains.equals("")){
			return args;
		}
		if(HttpDnsBlockBox.getInstance()==null){
			HttpDnsLog.Loge("httpdns","请先初始化httpdns");
			return args;
		}
		// The mc value is HttpDnsBlockBox's checksum of cTohostDomains.
		args = "v="+version+"&rand="+String.valueOf(rand) + "&mc="+HttpDnsBlockBox.getInstance().getCheckSum(cTohostDomains);
		if(testMode){
			args += "&test=1";
		}
		String netInfo = NetworkManager.getInstance().getNetworkInformation();
		if(netInfo!=null){
			netInfo="&"+netInfo;
			args += netInfo;
		}
		HttpDnsLog.Logd("httpdns", "security http args:"+args);
		return args;
	}
	
	public JSONObject getServerCacheLocal(){
		JSONObject json = new JSONObject();
		JSONArray Array = new JSONArray();
		lock.readLock().lock();
		try{
			for(int i=0; i<httpDnsServer.size(); i++)
			{
				String host = httpDnsServer.get(i);
				JSONObject listJson = new JSONObject();
				listJson.put("ip", host);
				Array.put(listJson);
			}
			// host, port and ips are written only when there is at least one server; rand is
			// always written.
			if(Array.length()>0){
				json.put("host", serverDomain);
				json.put("port", serverPort);
				json.put("ips", Array);
			}
			json.put("rand", rand);
		}catch(Exception e){
			HttpDnsLog.Loge("httpdns", "create server Json failed: "+e.getMessage());
		}finally{
			// Returning from finally releases the read lock on every path; since rand is always
			// put, null comes back only when an exception stops json before anything is put.
			lock.readLock().unlock();
			if(json.length()>0){
				return json;
			}else{
				return null;
			}
		}
	}

}
