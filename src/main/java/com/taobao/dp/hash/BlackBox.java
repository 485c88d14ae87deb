/*
 * Wraps classes of a native security library, loaded by name through reflection, for encryption,
 * decryption, signing and reading the app key. Each method follows the same steps. It looks up the
 * classes, builds an instance from the Context cast to ContextWrapper, then invokes one method.
 * Any failure along the way is caught and turned into an empty string, so callers must treat "" as
 * an error. wXEncrypt and wXdecrypt call Put and Get with a DataContext built from (0, null).
 */
package com.taobao.dp.hash;

import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;

public class BlackBox {
	/**
	 *  wx Encrypt
	 * @param str
	 * @param context
	 * @return
	 */
	public static String wXEncrypt(String str,Context context){
		try {
			
			Class utilwx=Class.forName("com.taobao.securityjni.UtilWX");
			Class dc=Class.forName("com.taobao.securityjni.tools.DataContext");
				
			Constructor WXCons = utilwx.getConstructor(android.content.ContextWrapper.class);
			Constructor dcCons = dc.getConstructor(int.class,Object.class);
				
			Method EncryptMethod=utilwx.getMethod("Put", String.class,dc);
			// If context is not a ContextWrapper, this cast throws ClassCastException, which the
			// catch turns into an empty string.
			Object mWX = WXCons.newInstance((ContextWrapper)context);
			Object mDC = dcCons.newInstance(0,null);
				
			return (String)EncryptMethod.invoke(mWX, str,mDC);
		} catch (Exception e) {	
			return "";
		}  
	}
	
	/**
	 *  wx decrypt
	 * @param str
	 * @param context
	 * @return
	 */
	public static String wXdecrypt(String str,Context context){
		try {
			Class utilwx=Class.forName("com.taobao.securityjni.UtilWX");
			Class dc=Class.forName("com.taobao.securityjni.tools.DataContext");
			
			Constructor WXCons = utilwx.getConstructor(android.content.ContextWrapper.class);
			Constructor dcCons = dc.getConstructor(int.class,Object.class);
			
			Method decryptMethod=utilwx.getMethod("Get", String.class,dc);
			Object mWX = WXCons.newInstance((ContextWrapper)context);
			Object mDC = dcCons.newInstance(0,null);
			
			return (String)decryptMethod.invoke(mWX, str,mDC);
		} catch (Exception e) {	
			return "";
		}  
	}
	 /**
     * String 原串,String密钥 Map 类型  
     * @return
     */
	public static String signatureHash(String str,Context context){
        try {         
        	LinkedHashMap m=new LinkedHashMap();
        	// The input string is the map's only key, mapped to null, so getExternalSign receives
        	// exactly one entry.
        	m.put(str, null);
        	
        	Class SecretUtil=Class.forName("com.taobao.securityjni.SecretUtil");
        	Class dc=Class.forName("com.taobao.securityjni.tools.DataContext");
        	Constructor secretCons = SecretUtil.getConstructor(ContextWrapper.class);
        	Constructor dcCons = dc.getConstructor(int.class,Object.class);
        	Method getExternalSign= SecretUtil.getMethod("getExternalSign", LinkedHashMap.class,dc);
        	
        	Field index=dc.getField("index");
        	Field category=dc.getField("category");
        	Field type=dc.getField("type");
        	 	
        	Object mSU=secretCons.newInstance((ContextWrapper)context);
        	Object mDC = dcCons.newInstance(0,null);
        	
        	// These writes happen after construction, so getExternalSign sees index 0, category 2
        	// and type 0 whatever the constructor set.
        	index.setInt(mDC, 0);
        	category.setInt(mDC, 2);
        	type.setInt(mDC,0);
        	return (String)getExternalSign.invoke(mSU,m,mDC);
		} catch (Exception e) {	
			return "";
		} 
	}
	 
	 
	/**
	 * Reads the app key through the same reflective pattern and returns an empty string on any
	 * failure.
	 */
	public static String getAppKey(Context context){
		try {
			Class mClass=Class.forName("com.taobao.securityjni.StaticDataStore");
			Constructor mConstructor=mClass.getConstructor(ContextWrapper.class);
			Method mMethod=mClass.getMethod("getAppKey");
			Object mObject=mConstructor.newInstance((ContextWrapper)context);
			return (String)mMethod.invoke(mObject);
		} catch (Exception e) {
			return "";
		}  
	}
}
