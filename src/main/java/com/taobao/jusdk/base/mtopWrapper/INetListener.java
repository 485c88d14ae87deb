package com.taobao.jusdk.base.mtopWrapper;

import com.taobao.jusdk.base.mtopExt.IMtopExtListener;

/**
 * mtop 回调的监听
 * 
 */
public interface  INetListener extends IMtopExtListener {

}
