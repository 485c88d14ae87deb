/*
 * A request context backed by a HashMap: the keyless put and get store one value under the fixed
 * key "default", and the keyed versions pass straight through, so put(x) and put("default", x)
 * overwrite each other.
 */
package com.taobao.jusdk.base.mtopExt;

import java.util.HashMap;

public class RequestContextImpl extends HashMap<Object, Object> implements IRequestContext {

    @Override
    public void put(Object ele) {
        super.put("default", ele);
    }

    @Override
    public Object get() {
        return super.get("default");
    }

	@Override
	public void put(String key, Object ele) {
		super.put(key, ele);
	}

	@Override
	public Object get(String key) {
		return super.get(key);
	}
}
