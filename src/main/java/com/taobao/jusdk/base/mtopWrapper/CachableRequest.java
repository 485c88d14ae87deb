package com.taobao.jusdk.base.mtopWrapper;

/**
 * 使用缓存必须实现 接口，这里目前提供一个getCacheKey得到表示缓存key的string
 */
public interface CachableRequest {

	/**
	 * 根据请求的request中的对象参数 间隔|符号生成的字符串作为key 同理的store中的key也是类似生成，直接两边比较即可
	 * 
	 * @return String
	 */
	public String getCacheKey();
}
