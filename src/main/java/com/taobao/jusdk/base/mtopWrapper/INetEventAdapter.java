/*
 * No-op implementation of the INetListener callbacks, so a caller can subclass it and override
 * only the events it needs, such as onSuccess, instead of writing empty bodies for the rest.
 */
package com.taobao.jusdk.base.mtopWrapper;

import com.taobao.jusdk.base.exception.GenericException;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * mtop 回调的适配器
 * 
 */
public class INetEventAdapter implements INetListener {

	@Override
	public void onUITaskEnd(int requestType, Object reqContext) {
	}

	@Override
	public void onUIBefore(int requestType, Object reqContext) throws GenericException {
	}

	@Override
	public void onSuccess(int requestType, MtopResponse response,
			BaseOutDo baseOutDo, Object reqContext) throws GenericException {
	}

	@Override
	public void onException(int requestType, Object reqContext, GenericException exception) {
		
	}

	@Override
	public void onError(int requestType, MtopResponse response, Object reqContext) throws GenericException {
		
	}

}
