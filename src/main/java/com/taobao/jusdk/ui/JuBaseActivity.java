/*
 * Activity base that owns image loaders and network-business bookkeeping for its subclasses. One
 * default loader is created lazily, and further loaders are created per tag into a map; every
 * loader is initialised and started on creation, then receives resume, pause, stop and destroy
 * from the matching activity lifecycle callback. IBusiness objects report themselves through
 * onBusinessCreate and onBusinessDestroy, and onDestroy cancels their requests after the loaders
 * are destroyed. The network callbacks are final and forward to overridable underscore hooks only
 * while getBaseContext() is non-null.
 */
package com.taobao.jusdk.ui;

import android.support.v4.app.FragmentActivity;

import com.taobao.ju.android.api.image.IJuImageLoader;
import com.taobao.ju.android.api.ui.IJuActivityInterface;
import com.taobao.jusdk.base.business.IBusiness;
import com.taobao.jusdk.base.business.IBusinessListener;
import com.taobao.jusdk.base.exception.GenericException;
import com.taobao.jusdk.base.mtopWrapper.INetListener;
import com.taobao.jusdk.image.JuImageLoaderFactory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * juactivity基类，集成基础的imageloader，mtop网络访问等灯框架能力
 */
public class JuBaseActivity extends FragmentActivity implements IJuActivityInterface, IBusinessListener, INetListener {

    @Override
    public IJuImageLoader getImageLoader(boolean createIfNotExist) {
        // Delegates with animation setting 0, so it returns the same default loader as
        // getImageLoader(int, boolean).
        return getImageLoader(0, createIfNotExist);
    }

    @Override
    public IJuImageLoader getImageLoader(String tag, boolean createIfNotExist) {
        if (tag == null) {
            throw new NullPointerException("getImageLoader,the tag can't be null.");
        }

        IJuImageLoader loader = null;

        // 查找当前loader是否存在
        if (mImageLoaderMap != null) {
            loader = mImageLoaderMap.get(tag);
        }

        // Returns null when the tag is unknown and createIfNotExist is false. A new loader is
        // named by activityName(), not by the tag, init() runs before start(), and the map is
        // created on first use with room for 3 entries.
        if (loader == null && createIfNotExist) {
            // 不存在创建一个新的
            loader = JuImageLoaderFactory.createDefaultImageLoader(0, activityName(), getApplication());
            loader.init();
            loader.start();

            if (mImageLoaderMap == null) {
                mImageLoaderMap = new HashMap<String, IJuImageLoader>(3);
            }
            mImageLoaderMap.put(tag, loader);
        }

        return loader;
    }

    public IJuImageLoader getImageLoader(int anim, boolean createIfNotExist) {
        // The anim value matters only when the default loader is first created; later calls return
        // the same loader and ignore anim, e.g. calling with 1 after an earlier call with 0 still
        // returns the loader built with 0.
        if (mJuImageLoader == null && createIfNotExist) {
            mJuImageLoader = JuImageLoaderFactory.createDefaultImageLoader(anim, activityName(), getApplication());
            mJuImageLoader.init();
            mJuImageLoader.start();
        }

        return mJuImageLoader;
    }

    public String activityName() {
        // sIndex is static and increments on every call across all instances and subclasses: a
        // first call from MainActivity gives MainActivity1, and a later call from any other
        // subclass continues at 2.
        return this.getClass().getSimpleName() + (sIndex++);
    }

    @Override
    protected void onResume() {
        // The framework method runs first, then the default loader and every tagged loader are
        // resumed; onPause, onStop and onDestroy follow the same order with pause, stop and
        // destroy.
        super.onResume();
        
        if (mJuImageLoader != null) {
            mJuImageLoader.resume();
        }

        if (mImageLoaderMap != null) {
            Set<Map.Entry<String, IJuImageLoader>> set = mImageLoaderMap.entrySet();

            for (Map.Entry<String, IJuImageLoader> item : set) {
                item.getValue().resume();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        
        if (mJuImageLoader != null) {
            mJuImageLoader.pause();
        }

        if (mImageLoaderMap != null) {
            Set<Map.Entry<String, IJuImageLoader>> set = mImageLoaderMap.entrySet();

            for (Map.Entry<String, IJuImageLoader> item : set) {
                item.getValue().pause();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        
        if (mJuImageLoader != null) {
            mJuImageLoader.stop();
        }
        
        if (mImageLoaderMap != null) {
            Set<Map.Entry<String, IJuImageLoader>> set = mImageLoaderMap.entrySet();

            for (Map.Entry<String, IJuImageLoader> item : set) {
                item.getValue().stop();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        if (mJuImageLoader != null) {
            mJuImageLoader.destroy();
        }

        if (mImageLoaderMap != null) {
            Set<Map.Entry<String, IJuImageLoader>> set = mImageLoaderMap.entrySet();

            for (Map.Entry<String, IJuImageLoader> item : set) {
                item.getValue().destroy();
            }
        }
        
        // Runs after all loaders are destroyed and cancels every tracked business's requests.
        destroymBusinesses();
    }
    
    /**
     * Counter starting at 1, shared by every JuBaseActivity subclass and consumed by
     * activityName().
     */
    private static int sIndex = 1;

    private IJuImageLoader mJuImageLoader;

    private Map<String, IJuImageLoader> mImageLoaderMap;
    
    /**
     * 所有由此 Activity 发起的 business 。
     */
    protected Set<IBusiness> mBusinesses;
    
    @Override
    public void onBusinessCreate(IBusiness business) {
        // Null businesses are ignored; the set is created on first registration and, being a
        // HashSet, holds each business once.
        if (business != null) {
            if(mBusinesses == null) {
                mBusinesses = new HashSet<IBusiness>();
            }
            mBusinesses.add(business);
        }
    }

    @Override
    public void onBusinessDestroy(IBusiness business) {
        if (business != null && mBusinesses != null) {
            mBusinesses.remove(business);
        }
    }
    
    public void destroymBusinesses() {
        // Calls destroyAllRequest on each registered business, empties the set and then drops it,
        // so a business registered afterwards starts a fresh set.
        if (mBusinesses != null && mBusinesses.size() > 0) {
            
            for (IBusiness business : mBusinesses) {
                if (business != null) {
                    business.destroyAllRequest();
                }
            }
            
            mBusinesses.clear();
        }
        
        mBusinesses = null;
    }

    @Override
    public final void onUIBefore(int taskId, Object reqContext) throws GenericException {
        // Forwarding is skipped when the activity has no base context; subclasses override
        // onUIBefore_ and the other underscore hooks, since these methods are final, and the same
        // guard applies to onException, onSuccess, onError and onUITaskEnd.
        if (getBaseContext() != null) {
            this.onUIBefore_(taskId, reqContext);
        }
    }
    
    protected void onUIBefore_(int taskId, Object reqContext) throws GenericException { }

    @Override
    public final void onException(int taskId, Object reqContext, GenericException e) {
        
        if (getBaseContext() != null) {
            this.onException_(taskId, reqContext, e);
        }
    }
    
    protected void onException_(int taskId, Object reqContext, GenericException e) { }

    @Override
    public final void onSuccess(int taskId, MtopResponse response, BaseOutDo baseOutDo, Object reqContext)
            throws GenericException {
        if (getBaseContext() != null) {
            this.onSuccess_(taskId, response, baseOutDo, reqContext);
        }
    }
    
    protected void onSuccess_(int taskId, MtopResponse response, BaseOutDo baseOutDo, Object reqContext)
    throws GenericException { }

    @Override
    public final void onError(int taskId, MtopResponse response, Object reqContext) throws GenericException {
        if (getBaseContext() != null) {
            this.onError_(taskId, response, reqContext);
        }
    }

    protected void onError_(int taskId, MtopResponse response, Object reqContext) throws GenericException { }

    @Override
    public final void onUITaskEnd(int taskId, Object reqContext) throws GenericException {
        if (getBaseContext() != null) {
            this.onUITaskEnd_(taskId, reqContext);
        }
    }
    
    public void onUITaskEnd_(int taskId, Object reqContext) throws GenericException { }

}
