/*
 * Wraps the request body in a handler, gzip-compressing it only when the threshold is positive, a
 * header map is given and the body is at least that long. On success it writes the compressed
 * length and the gzip encoding into the caller's own header map; otherwise the original bytes are
 * wrapped unchanged.
 */
package mtopsdk.mtop.transform.bodyhandler;

import anetwork.channel.IBodyHandler;

import java.util.Map;

import mtopsdk.common.util.GzipUtil;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.network.DefaultBodyHandlerImpl;

/**
 * Description: gzip压缩bodyhandler工厂类<br>
 */

public class MtopGzipBodyHandlerFactory extends BodyHandlerFactory {

	/**
	 * 日志标记
	 */
	private static final String TAG = "mtopsdk.MtopGzipBodyHandlerFactory";

	private byte[] bodydata = null;
	private int  gzipThreshold = -1;
	private Map<String,String> headers;

	/**
	 * <p>表述:gzip压缩bodyhandler工厂构造函数, 该类将根据传入的gzipThreshold参数判断是否需要对传入的bodydata进行gzip压缩
	 * @param bodydata 待压缩数据
	 * @param gzipThreshold gzip压缩开启阈值(单位:Byte), 大于等于阈值的数据将启用gzip压缩, 小于阈值的数据则不执行压缩
	 * @param headers 将压缩的上下文
	 */
	public MtopGzipBodyHandlerFactory(byte[] bodydata, int gzipThreshold,Map<String,String> headers){
		if (bodydata != null) {
			this.bodydata = bodydata;
		}
		this.gzipThreshold = gzipThreshold;
		this.headers = headers;
	}

	@Override
	public IBodyHandler createBodyHandler() {
		IBodyHandler bodyHandler = null;
		// A null or empty body yields a null handler rather than an empty one.
		if(bodydata != null && bodydata.length != 0){
			int bodyLength = bodydata.length;
			// Example: a threshold of 1024 with a 2000-byte body compresses, while a threshold of
			// 0 or -1 disables compression entirely.
			if(gzipThreshold > 0 && headers != null && bodyLength >= gzipThreshold){
				byte[] zipedArray = GzipUtil.gzip(bodydata);
				if(zipedArray != null){
					headers.put("content-length", String.valueOf(zipedArray.length));
					headers.put("content-encoding", "gzip");
					bodyHandler = new DefaultBodyHandlerImpl(zipedArray);

					if(TBSdkLog.isPrintLog()) {
						TBSdkLog.d(TAG, "[createBodyHandler]" + "bodydata length=" + bodyLength
								+ ";gziped bodylength=" + zipedArray.length);
					}
				}else{
					// If gzip returns null, the uncompressed body is sent and the headers are left
					// untouched.
					bodyHandler = new DefaultBodyHandlerImpl(bodydata);
					if(TBSdkLog.isPrintLog()) {
						TBSdkLog.d(TAG, "[createBodyHandler] gzip bodydata failed. ");
					}
				}
			}else{
				bodyHandler = new DefaultBodyHandlerImpl(bodydata);
			}
			

		}
		return bodyHandler;
	}

    
}
