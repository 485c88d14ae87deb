/*
 * Callback for pre-parsed misc data. onDataDispatched receives the parsed object, onFail does
 * nothing unless overridden, and type can carry a MiscType.
 */
package com.taobao.jusdk.miscdata;

import com.taobao.jusdk.model.MiscType;

public abstract class OnMiscDataPreDispatchedListener {
    public abstract void onDataDispatched(Object object);

    public void onFail() {
    }

    public MiscType getType() {
        return type;
    }

    public void setType(MiscType type) {
        this.type = type;
    }

    public MiscType type;

}
