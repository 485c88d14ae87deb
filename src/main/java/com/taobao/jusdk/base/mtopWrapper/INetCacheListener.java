package com.taobao.jusdk.base.mtopWrapper;

import com.taobao.jusdk.base.mtopExt.IMtopCacheListener;

/**
 * 有缓存回调的联网callback
 */
public interface INetCacheListener extends IMtopCacheListener {
}
