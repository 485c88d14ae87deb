/*
 * Measures network timings in milliseconds for a domain, returning -1 whenever the measurement
 * fails.
 */
package com.zenrelin.httpdns;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

public class DataCollection {
    public static long getIpBySystemDns(String domain,DnsEvent dnsEvent){
    	long startTime = -1 , endTime = -1;
    	long time = -1;
    	boolean doesResolve = false;
    	try{
        	 startTime = HttpDnsTools.currentTimeMillis();
        	 // getByName throws on failure rather than returning null, so failures reach the
        	 // catch, doesResolve stays false and -1 is returned.
        	 InetAddress result = InetAddress.getByName(domain);
        	 if(result!=null){
        		 doesResolve = true;
        	 }else{
        		 return time;
        	 }
    	}catch(Exception e){
    		HttpDnsLog.Logd("httpdns", "local dns relslove failed"+e.getMessage());
    	}finally{
    		if(doesResolve){
       		 	endTime = HttpDnsTools.currentTimeMillis();
       		 	time =  endTime-startTime;
    		}
    	}
		return time;
	}
    
    public static long getHttpByTestMode(String domain,DnsEvent dnsEvent){
    	long startTime = -1 , endTime = -1;
    	long time = -1;
    	boolean doesResolve = false;
    	Socket socket = null;
    	try{
	       	 InetAddress result = InetAddress.getByName(domain);
	       	 // The clock starts after name resolution, so the result covers only the TCP connect
	       	 // to port 80, not the DNS lookup.
	       	 startTime = HttpDnsTools.currentTimeMillis();
	       	 socket = new Socket(result, 80);
	       	 if(socket!=null){
	       		 doesResolve = true;
	       	 }else{
	       		 return time;
	       	 }
	    }catch(IOException e){
	    	HttpDnsLog.Logd("httpdns", "socket connect failed"+e.getMessage());
	    }finally{
	    	// endTime is taken before the socket is closed, so close time is excluded; a close
	    	// failure is logged and the timing is still returned.
	    	if(doesResolve){
		       	 	endTime = HttpDnsTools.currentTimeMillis();
		       	 try {
					socket.close();
				} catch (IOException e) {
					HttpDnsLog.Logd("httpdns", "socket close failed"+e.getMessage());
				}
		    	 time =  endTime-startTime;
	    	}
	    }
		return time;
    }

}
