/*
 * Callback for loader results, with a no-op default onFail.
 */
package com.taobao.jusdk.miscdata;

import com.taobao.jusdk.model.MiscData;

import java.util.ArrayList;

public abstract class IDataReceiveListener {

    public void onFail(int type) {

    }

    public abstract void onSuccess(ArrayList<MiscData> miscDataMap);

}
