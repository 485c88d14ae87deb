/*
 * Routes OkHttp traffic through a proxy whose address comes from HttpDns, with all proxy state
 * held in OkHttpClient's static Property and Status. The constructor configures those statics and,
 * when property 8 is on, installs the default-trust HTTPS factory, starts a ten-minute spdyCheck
 * timer and calls proxyRequest. proxyRequest resolves the proxy host, stores it with port 8108 and
 * opens a warm-up connection; spdyCheck and network changes rerun it.
 */
package com.lanrevel.client;

import android.content.Context;

import com.zenrelin.client.SpduClient;
import com.zenrelin.httpdns.HttpDns;
import com.zenrelin.util.spduLog;
import com.squareup.okhttp.OkHttpClient;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

//spdy client
public class SpdcClient extends SpduClient {
	private static final String TAG = "SPDU_SpdcClient";
	//spdy check
	private Timer spdyCheckTimer = new Timer();
	private spdyCheck spdyCheckFunc = new spdyCheck();
	
	
	private HttpDns httpDns;

	public SpdcClient(Context ctx, String app, String secret )throws IllegalArgumentException {
		super(ctx);
		
		httpDns = HttpDns.getInstance();

		OkHttpClient.Property.setPropery(24);
		
		// Status 3 is set before proxyRequest first runs, so that call takes its status-3 branch
		// and installs the proxy only if the resolved IP differs from OkHttpClient's current proxy
		// IP.
		OkHttpClient.Status.setStatus(3);
		
		OkHttpClient.Property.authenticationToken(app, secret);
		//set spdy retry connect conntimes
		setSpdyRetryConnectionTime(3);
		//set spdy simple proxy server
		httpDns.setHosts("server.spdu.force");
		
		//enable spdy
		if(OkHttpClient.Property.getProperty(8)){
			//set up the https socket factory
			trustAllHosts();
			
			// spdy proxy check timer
			spdyCheckTimer.schedule(spdyCheckFunc, 10*60*1000, 10*60*1000);
			//do proxy request
			proxyRequest();
		}
	}
	
	
	/**
	 * Opens and connects one plain HTTP connection through open() so the newly set proxy is used
	 * once; nothing is read from it, and any failure is only logged.
	 */
	private void initProxyConnnection() {
		try {
			// init connnection to spdy module for first time ...
			if (OkHttpClient.Property
					.getProperty(8)) {
				String uu = "http://m.taobao.com/";
				URL url = new URL(uu);
				HttpURLConnection  iniconn = open(url);
				iniconn.connect();
				spduLog.Logd(TAG,
						"[initProxyConnnection] - init connection success");
			}

		} catch (Exception e) {
			spduLog.Logw(TAG, "[initProxyConnnection] - init connection failed");

			e.printStackTrace();
		}
	}

	/**
	 * Returns the cached HttpDns address for the proxy host, or null when there is none yet; a
	 * cache miss makes HttpDns register the host and queue a lookup, so a later call can succeed.
	 */
	public String doProxyRequest() {
		String str = null;
		try {
			str = httpDns.getIpByHttpDns("server.spdu.force");
		} catch (Exception e) {
			str = null;
			spduLog.Loge(TAG, "[OkHttpClient] - Unknown Host");
		}
		return str;
	}

	public void proxyRequest() {
		try {
			String ipstr = null;
			int port = 8108;
			
			ipstr = doProxyRequest();

			if (ipstr != null) {
				if (OkHttpClient.Status.getStatus() == 3) {
					if (!ipstr.equals(OkHttpClient.Property.getSpdyProxyIP())) {
						OkHttpClient.Property.setSpdyProxy(ipstr, port);
						spduLog.Logd(TAG, "[proxyRequest] - spdy proxy changed.");
						initProxyConnnection();
					}
				} else {
					OkHttpClient.Property.setSpdyProxy(ipstr, port);
					OkHttpClient.Status
							.setStatus(3);
					spduLog.Logd(TAG, "[proxyRequest] - spdy proxy enabled.");
					initProxyConnnection();
				}
			}
		} catch (Exception e) {
			
		}

	}

	/**
	 * Install an https socket factory that validates server certificates
	 * with the platform's default trust store
	 */
	private static void trustAllHosts() {
		// Install the platform's default trust managers
		try {
			TrustManagerFactory tmf = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, tmf.getTrustManagers(), new SecureRandom());
			HttpsURLConnection
					.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
    public class spdyCheck extends TimerTask {	              
    	public void run(){
    		spduLog.Logf(TAG, "[spdyCheck] - ");
    		// Runs on the timer thread and retries only when Status has moved off 3; while the
    		// proxy is in place the task just logs.
    		if(OkHttpClient.Status.getStatus() != 3){
    			    proxyRequest();
    		}
    	}
    }
	
	@Override
	protected void netWorkChangeAction(){
		super.netWorkChangeAction();
		//do proxy request
		proxyRequest();
	}
}
