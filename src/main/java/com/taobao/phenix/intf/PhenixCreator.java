/*
 * Fluent per-URL request object: callers attach listeners, then fetch() or into() asks the memory
 * cache and, on a miss, submits this creator to the shared task dispatcher. Any success listener
 * is wrapped in ProxySuccListener, which writes fresh results back to the cache through SaveMCache
 * and applies the transformation. The ticket returned by fetch() goes into every event and records
 * the running task, so a repeated fetch() on the same creator does not resubmit while that task is
 * recorded.
 */
package com.taobao.phenix.intf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.widget.ImageView;

import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.MemCacheMissPhenixEvent;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

public class PhenixCreator extends AbsPhenixCreator {
    /**
     * Handed to every event; its task field also serves as the in-flight marker checked by
     * fetch().
     */
    private PhenixTicket curTicket = new PhenixTicket();
    protected IPhenixListener<FailPhenixEvent> failListener;
    protected IPhenixListener<SuccPhenixEvent> succListener;
    protected IPhenixListener<MemCacheMissPhenixEvent> memMissListener;
    /**
     * Taken from the Phenix singleton at construction, so it is whatever with() had installed by
     * then.
     */
    private IImageMemCache memCache;

    PhenixCreator(Phenix phenix, String url) {
        super(phenix, url);
        memCache = Phenix.instance().getMemCache();
    }

    public PhenixCreator failListener(IPhenixListener<FailPhenixEvent> listener){
        failListener = listener;
        return this;
    }

    /**
     * Because of the wrapping, getSuccessListener() returns the proxy, not the listener passed in.
     */
    public PhenixCreator succListener(IPhenixListener<SuccPhenixEvent> listener){
        succListener = new ProxySuccListener(listener, this);
        return this;
    }

    public PhenixCreator memCacheMissListener(IPhenixListener<MemCacheMissPhenixEvent> listener){
        memMissListener = listener;
        return this;
    }

    public IPhenixListener<FailPhenixEvent> getFailureListener(){
        return failListener;
    }

    public IPhenixListener<SuccPhenixEvent> getSuccessListener(){
        return succListener;
    }

    public IPhenixListener<MemCacheMissPhenixEvent> getMemCacheMissListener(){
        return memMissListener;
    }

    /**
     * Identity mapping: the cache key is the URL exactly as given, so differently spelled URLs are
     * cached separately.
     */
    protected String UrlToKey(String url){
        return url;
    }

    /**
     * Called by ProxySuccListener for results not from the cache; stores under the same key that
     * fetch() reads.
     */
    protected void SaveMCache(BitmapDrawable drawable){
        memCache.set(UrlToKey(Url), drawable);
    }

    public PhenixTicket getCurTicket() {
        return curTicket;
    }

    public void setCurTicket(PhenixTicket curTicket) {
        this.curTicket = curTicket;
    }

    @Override
    public PhenixTicket fetch() {
        Log.i(Phenix.LOG_TAG, "phenix fetch url:" + Url);

        memCache.get(UrlToKey(Url), new IImageMemCache.IGotDrawable() {
            @Override
            public void gotDrawable(BitmapDrawable drawable) {
                // A hit is reported only when a success listener exists; without one, even a
                // cached bitmap takes the miss path and starts a download.
                if (drawable != null && drawable.getBitmap() != null && succListener != null){
                    Log.v(Phenix.LOG_TAG, "fetch drawable from mem cache url:" + Url);
                    SuccPhenixEvent succEvent = new SuccPhenixEvent(curTicket);
                    succEvent.setDrawable(drawable);
                    // Marking fromMCache keeps ProxySuccListener from writing the same drawable
                    // back into the cache.
                    succEvent.setImmediate(true);
                    succEvent.setFromMCache(true);
                    succEvent.setUrl(Url);
                    succListener.onHappen(succEvent);
                }else{
                    if (memMissListener != null){
                        MemCacheMissPhenixEvent evt = new MemCacheMissPhenixEvent(curTicket);
                        memMissListener.onHappen(evt);
                    }
                    // Submission is skipped when the ticket still holds a task from an earlier
                    // fetch() of this creator.
                    if (curTicket.task == null){
                        Log.v(Phenix.LOG_TAG, "downloading: submit"+ Url);
                        curTicket.task = Phenix.instance().getTaskDispatcher().submit(PhenixCreator.this);
                    }else{
                        Log.v(Phenix.LOG_TAG, "already downloading:" + Url);
                    }
                }
            }
        });
        // Returned whether or not the cache callback has run yet, so the caller can cancel through
        // it.
        return curTicket;
    }

    /**
     * Installs view-bound listeners, replacing any set earlier, then fetches: failure shows
     * errorResId when non-zero; success shows the bitmap or, if the event has none,
     * placeholderResId when non-zero.
     */
    @Override
    public PhenixTicket into(final ImageView view) {
        return failListener(new IPhenixListener<FailPhenixEvent>() {
            @Override
            public boolean onHappen(FailPhenixEvent event) {
                if (errorResId != 0){
                    view.setImageResource(errorResId);
                }
                return true;
            }
        }).succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent event) {
                boolean result = false;
                if (event.getDrawable() != null){
                    Bitmap bmp = event.getDrawable().getBitmap();
                    if (bmp != null){
                        result = true;
                        view.setImageBitmap(bmp);
                    }
                }
                if (!result && placeholderResId != 0){
                    result = true;
                    view.setImageResource(placeholderResId);
                }
                return true;
            }
        }).fetch();
    }
}
