/*
 * Bridges Phenix image requests to Volley. One started RequestQueue uses ChocolateCache as its
 * disk cache and VolleyNetwork to fetch. An ImageLoader sits on that queue with a memory cache
 * that stores nothing, so every lookup goes through the queue. submit hands a creator's url to the
 * loader and turns Volley's callbacks into FailPhenixEvent or SuccPhenixEvent for the creator's
 * listeners. The returned task id wraps the Volley container, so cancel can stop the request.
 */
package com.taobao.phenix.engine.volleyimp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.taobao.phenix.impl.ChocolateCache;
import com.taobao.phenix.intf.ITaskDispatcher;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

public class VolleyDispatcher implements ITaskDispatcher {

    RequestQueue mQueue;
    ImageLoader mImageLoader;

    public VolleyDispatcher(Context context) {
        init(context);
    }

    /**
     * start() launches Volley's cache and network dispatcher threads, so requests added to the
     * returned queue are processed with no further calls.
     */
    public static RequestQueue _newRequestQueue(Context context) {
        Network volleyNetwork = new VolleyNetwork(context);
        RequestQueue queue = new RequestQueue(new ChocolateCache(context), volleyNetwork);
        queue.start();
        return queue;
    }

    void init(Context context) {
        mQueue = _newRequestQueue(context);
        // getBitmap always answers null and putBitmap keeps nothing, so ImageLoader never serves a
        // bitmap from memory and every get reaches the queue and ChocolateCache.
        mImageLoader = new ImageLoader(mQueue, new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String s) {
                return null;
            }

            @Override
            public void putBitmap(String s, Bitmap b) {

            }
        });
    }

    @Override public ITaskDispatcher.TaskId submit(final PhenixCreator creator) {
        ImageLoader.ImageContainer vollyT = mImageLoader.get(creator.url(), new ImageLoader.ImageListener() {

            @Override public void onErrorResponse(VolleyError error) {
                if(creator != null) {
                    Log.i(Phenix.LOG_TAG, "VolleyDispatcher error:" + error + ",url:" + creator.url());
                }
                IPhenixListener<FailPhenixEvent> listener = creator.getFailureListener();
                if (listener != null) {
                    FailPhenixEvent event = new FailPhenixEvent(creator.getCurTicket());
                    // Volley attaches a networkResponse when VolleyNetwork throws its
                    // NetworkError, so the code is 0 when the loader returned nothing, else the
                    // loader's result code.
                    if (error != null && error.networkResponse != null) {
                        event.setResultCode(error.networkResponse.statusCode);
                    }
                    if(creator != null) {
                        event.setUrl(creator.url());
                    }
                    listener.onHappen(event);
                }
            }

            @Override public void onResponse(ImageLoader.ImageContainer response, boolean immediate) {
                // ImageLoader calls onResponse once synchronously with immediate true, and a null
                // bitmap there only means the request is still running; the later callback carries
                // the decoded bitmap.
                if (immediate && response.getBitmap() == null) {
                    return;
                }
                IPhenixListener<SuccPhenixEvent> listener = creator.getSuccessListener();
                if (listener != null) {
                    SuccPhenixEvent event = new SuccPhenixEvent(creator.getCurTicket());
                    Bitmap m = response.getBitmap();
                    BitmapDrawable drawable = new BitmapDrawable(m);
                    event.setDrawable(drawable);
                    event.setImmediate(immediate);
                    event.setUrl(creator.url());
                    listener.onHappen(event);
                }
            }
        });
        return new VolleyPhenixTaskId(vollyT);

    }

    /**
     * Cancellation is left to the task id; for a VolleyPhenixTaskId it cancels the Volley image
     * request.
     */
    @Override public void cancel(ITaskDispatcher.TaskId taskId) {
        taskId.cancel();
    }
}
