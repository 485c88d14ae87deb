/*
 * Resolves each given host name in turn with InetAddress and discards the addresses, doing nothing
 * when the network status is NO. A failed lookup is logged and reported through UtCommitter, and
 * the loop goes on with the next host.
 */
package anetwork.channel.dns;

import anetwork.channel.http.NetworkStatusHelper;
import anetwork.channel.statist.StatisticsUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;

import mtopsdk.common.ut.commit.UtCommitter;
import mtopsdk.common.util.TBSdkLog;

/**
 * dns解析任务
 * 
 */
final class DomainResolveTask implements Runnable {
	DomainResolveTask(String[] hosts) {
		this.hosts = hosts;
	}

	final String hosts[];

	@Override
	public void run() {

		if (NetworkStatusHelper.getStatus() == NetworkStatusHelper.NetworkStatus.NO) {
			return;
		}
		for (int i = 0; i < hosts.length; i++) {
			String host = hosts[i];
			try {
				InetAddress addr = InetAddress.getByName(host);
				addr.getHostAddress();
			} catch (UnknownHostException e) {
				TBSdkLog.e("ANet.DNSOptimize",
						"domain dns parse failed. host=" + host, e);
				UtCommitter.commit("Page_Net_Exception",
						65114, 201, "rt", host,
						StatisticsUtil.getArgsMap("domain dns parse failed.",
								e));
			}

		}

	}

}
