/*
 * Like AESStrategy but with DES in CBC mode: a ParameterPojo first argument supplies key, IV and a
 * mode compared against the AES constants; anything else returns null.
 */
package com.taobao.dp.strategy;

import com.taobao.dp.bean.ParameterPojo;
import com.taobao.dp.hash.AES;
import com.taobao.dp.hash.DES;

public class DESStrategy implements IStrategy{
	
	@Override
	public String exe(RgData data, Object... param) {
		if(param[0] instanceof ParameterPojo){
			ParameterPojo p = (ParameterPojo) param[0];
			if(p.getType().equals(AES.ENCRYPT)){
				return DES.getInstance().cbcEncrypt(data.getValue(), p.getKey(), p.getIv());
			}else if(p.getType().equals(AES.DECRYPT)){
				return DES.getInstance().cbcDecrypt(data.getValue(), p.getKey(), p.getIv());
			}
		}
		return null;
	}
	
}
