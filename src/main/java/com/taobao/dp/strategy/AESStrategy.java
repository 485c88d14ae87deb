/*
 * Encrypts or decrypts the operand's value with AES, taking mode, key and IV from a ParameterPojo
 * passed as the first argument; any other first argument or mode gives null.
 */
package com.taobao.dp.strategy;

import com.taobao.dp.bean.ParameterPojo;
import com.taobao.dp.hash.AES;

public class AESStrategy implements IStrategy{
	
	@Override
	public String exe(RgData data, Object... param) {
		if(param[0] instanceof ParameterPojo){
			ParameterPojo p = (ParameterPojo) param[0];
			if(p.getType().equals(AES.ENCRYPT)){
				return AES.getInstance().encrypt(data.getValue(), p.getKey(), p.getIv());
			}else if(p.getType().equals(AES.DECRYPT)){
				return AES.getInstance().decrypt(data.getValue(), p.getKey(), p.getIv());
			}
		}
		return null;
	}
	
}
