/*
 * Decorator around a caller's success listener. A result not from the memory cache that carries a
 * bitmap is saved through the creator first, so the cache keeps the untransformed drawable. Then
 * the creator's transformation, if set, replaces the event drawable; when it throws, the original
 * drawable stays. Finally the wrapped listener receives the event and its return value is passed
 * on.
 */
package com.taobao.phenix.intf;

import android.graphics.drawable.BitmapDrawable;

import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

class ProxySuccListener implements IPhenixListener<SuccPhenixEvent> {
    private IPhenixListener<SuccPhenixEvent> proxy;
    private PhenixCreator creator;

    ProxySuccListener(IPhenixListener<SuccPhenixEvent> proxy, PhenixCreator creator){
        this.proxy = proxy;
        this.creator = creator;
    }

    @Override
    public boolean onHappen(SuccPhenixEvent event) {
        if (!event.isFromMCache()) {
            BitmapDrawable drawable = event.getDrawable();
            if (drawable != null && drawable.getBitmap() != null) {
                creator.SaveMCache(drawable);
            }
        }

        if (creator.transformation != null){
            try {
                event.setDrawable(creator.transformation.transform(event.getDrawable()));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return proxy.onHappen(event);
    }
}
