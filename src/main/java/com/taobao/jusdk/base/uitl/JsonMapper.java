/*
 * Thin static wrappers over fastjson for JSON text to a HashMap, any object to JSON text, and JSON
 * text to a given class; the raw Map type is why the warnings are suppressed.
 */
package com.taobao.jusdk.base.uitl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"rawtypes","unchecked"})
public class JsonMapper {

    public static Map json2map(String json) throws JSONException {
    	return JSON.parseObject(json, HashMap.class);
    }
    
    public static String pojo2json(Object obj) { 
    	return JSON.toJSONString(obj);
    }
    
    public static <T> T json2pojo( String json, Class<T> clazz ) {
    	return JSON.parseObject(json, clazz);
    }
	
	
}
