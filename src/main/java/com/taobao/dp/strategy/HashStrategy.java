/*
 * Hashes the operand's UTF-8 bytes with the MessageDigest algorithm named in the data's name and
 * returns the digest as hex. Names outside the listed set print a message and return null, as do
 * failures.
 */
package com.taobao.dp.strategy;

import com.taobao.dp.util.HexOct;

import java.security.MessageDigest;

public class HashStrategy implements IStrategy {
	
	@Override
	public String exe(RgData data, Object... param) {
		String result = null;
		try {
			if("MD5、MD2、SHA1、SHA256、SHA384、SHA512".contains(data.getName())){
				MessageDigest md = MessageDigest.getInstance(data.getName());
				md.reset();
				md.update(data.getValue().getBytes("UTF-8"));
				result = HexOct.byte2hex(md.digest());
			}else{
				System.out.println("not support "+data.getName());
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
}
