/*
 * Fragment base that mirrors JuBaseActivity: it creates and drives image loaders through the
 * fragment lifecycle, tracks IBusiness objects and cancels their requests in onDestroy, and
 * forwards network callbacks to underscore hooks. Differences: the Application is passed in when
 * creating loaders, tagged loaders can be released one by one, an externally supplied loader can
 * be stored, and the business set exists from construction and is only cleared, never dropped.
 * Subclasses must implement the two abstract loader getters.
 */
package com.taobao.jusdk.ui;

import android.app.Application;
import android.support.v4.app.Fragment;

import com.taobao.ju.android.api.image.IJuImageLoader;
import com.taobao.ju.android.api.ui.IJuFragmentInterface;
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
 * JU 基础Fragment类，使用了兼容包
 */
public abstract class JuBaseFragment extends Fragment implements IJuFragmentInterface, IBusinessListener, INetListener {

    /**
     * Created eagerly, so onBusinessCreate needs no null check and registrations after
     * destroyBusinesses still land in the same set.
     */
    protected Set<IBusiness> businesses = new HashSet<IBusiness>();

    private IJuImageLoader mJuImageLoader;

    private Map<String, IJuImageLoader> mImageLoaderMap;

    private static int sIndex = 1;
    
    /**
     * Only stored and returned here; the lifecycle methods compare it with the default loader and
     * skip that loader when both are the same object.
     */
    private IJuImageLoader mOutterImageLoader;//外部设入的图片下载器
    
    @Override
    public IJuImageLoader getOutterImageLoader() {
        return mOutterImageLoader;
    }
    
    @Override
    public void setOutterImageLoader(IJuImageLoader imageLoader) {
        mOutterImageLoader = imageLoader;
    }

    public IJuImageLoader getImageLoader(Application app,boolean createIfNotExist) {
        // Lazily creates the default loader named by fragmentName() with animation 0; later calls
        // return it unchanged, and with createIfNotExist false the result may be null.
        if (mJuImageLoader == null && createIfNotExist) {
            // 不存在创建一个新的

            mJuImageLoader = JuImageLoaderFactory.createDefaultImageLoader(0, fragmentName(), app);
            mJuImageLoader.init();
            mJuImageLoader.start();
        }

        return mJuImageLoader;
    }
    
    @Override
    public void releaseImageLoader(String tag){
        // A null tag throws NullPointerException whose message names getImageLoader. An unknown
        // tag, or no map yet, does nothing; otherwise the loader is destroyed before its entry is
        // removed, so a later getImageLoader with that tag creates a new one.
        if (tag == null) {
            throw new NullPointerException("getImageLoader,the tag can't be null.");
        }

        IJuImageLoader loader = null;

        // 查找当前loader是否存在
        if (mImageLoaderMap != null) {
            loader = mImageLoaderMap.get(tag);
            
            if(loader != null){
                loader.destroy();
                mImageLoaderMap.remove(tag);
            }
        }
        
    }
    
    protected IJuImageLoader getImageLoader(String tag, boolean createIfNotExist, Application app) {
        if (tag == null) {
            throw new NullPointerException("getImageLoader,the tag can't be null.");
        }

        IJuImageLoader loader = null;

        // 查找当前loader是否存在
        if (mImageLoaderMap != null) {
            loader = mImageLoaderMap.get(tag);
        }

        // Unlike the activity version, the new loader is named by the tag itself; it is started
        // after init() and stored under the tag in a map created on first use with room for 3
        // entries.
        if (loader == null && createIfNotExist) {
            // 不存在创建一个新的

            loader = JuImageLoaderFactory.createDefaultImageLoader(0, tag, app);
            loader.init();
            loader.start();

            if (mImageLoaderMap == null) {
                mImageLoaderMap = new HashMap<String, IJuImageLoader>(3);
            }
            mImageLoaderMap.put(tag, loader);
        }

        return loader;
    }

    public JuBaseActivity getJuBaseActivity() {
        // FragmentActivity class is Activity
        if (getActivity() instanceof JuBaseActivity) {
            return (JuBaseActivity) getActivity();
        }

        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        
        // Tagged loaders are always forwarded, but the default loader is left alone when it is the
        // outer loader; onPause, onStop and onDestroy apply the same rule after calling the
        // framework method first.
        if (mJuImageLoader != null && mJuImageLoader != mOutterImageLoader) {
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
    public void onPause() {
        super.onPause();
        
        if (mJuImageLoader != null && mJuImageLoader != mOutterImageLoader) {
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
    public void onStop() {
        super.onStop();
        
        if (mJuImageLoader != null && mJuImageLoader != mOutterImageLoader) {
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
    public void onDestroy() {
        super.onDestroy();
        
        if (mJuImageLoader != null && mJuImageLoader != mOutterImageLoader) {
            mJuImageLoader.destroy();
        }

        if (mImageLoaderMap != null) {
            Set<Map.Entry<String, IJuImageLoader>> set = mImageLoaderMap.entrySet();

            for (Map.Entry<String, IJuImageLoader> item : set) {
                item.getValue().destroy();
            }
        }
        
        // Runs last in onDestroy, after every loader held by this fragment has been destroyed.
        destroyBusinesses();
    }

    public String fragmentName() {
        // Uses a counter separate from JuBaseActivity's, shared by every JuBaseFragment subclass
        // and incremented on each call, e.g. a subclass named HomeFragment gets HomeFragment1 on
        // the first call.
        return this.getClass().getSimpleName() + (sIndex++);
    }

    @Override
    public void onBusinessCreate(IBusiness business) {
        if (business != null) {
            businesses.add(business);
        }
    }

    @Override
    public void onBusinessDestroy(IBusiness business) {
        if (business != null) {
            businesses.remove(business);
        }
    }

    public void destroyBusinesses() {
        // Cancels each registered business's requests and empties the set, which stays usable for
        // later registrations.
        if (businesses != null && businesses.size() > 0) {

            for (IBusiness business : businesses) {
                if (business != null) {
                    business.destroyAllRequest();
                }
            }

            businesses.clear();
        }
    }

    @Override
    public final void onUIBefore(int taskId, Object reqContext) throws GenericException {
        // Forwarded without the getActivity() check that guards the other four callbacks, so
        // onUIBefore_ can run while the fragment is detached.
        this.onUIBefore_(taskId, reqContext);
    }

    protected void onUIBefore_(int taskId, Object reqContext) throws GenericException { }

    @Override
    public final void onException(int taskId, Object reqContext, GenericException e) {
        // Hooks run only while the fragment is attached to an activity; a callback arriving after
        // detachment is dropped.
        if (getActivity() != null) {
            this.onException_(taskId, reqContext, e);
        }
    }

    protected void onException_(int taskId, Object reqContext, GenericException e) { }

    @Override
    public final void onSuccess(int taskId, MtopResponse response, BaseOutDo baseOutDo, Object reqContext)
            throws GenericException {
        if (getActivity() != null) {
            onSuccess_(taskId, response, baseOutDo, reqContext);
        }
    }
    
    protected void onSuccess_(int taskId, MtopResponse response, BaseOutDo baseOutDo, Object reqContext)
            throws GenericException { }

    @Override
    public final void onError(int taskId, MtopResponse response, Object reqContext) throws GenericException {
        if (getActivity() != null) {
            this.onError_(taskId, response, reqContext);
        }
    }
    
    protected void onError_(int taskId, MtopResponse response, Object reqContext) throws GenericException { }

    @Override
    public final void onUITaskEnd(int taskId, Object reqContext) throws GenericException {
        if (getActivity() != null) {
            this.onUITaskEnd_(taskId, reqContext);
        }
    }
    
    public void onUITaskEnd_(int taskId, Object reqContext) throws GenericException { }

    /**
     * Subclasses supply the tag-keyed and default loaders, e.g. by passing an Application into the
     * protected getImageLoader helpers.
     */
    @Override
    public abstract IJuImageLoader getImageLoader(String tag, boolean createIfNotExist);

    @Override
    public abstract IJuImageLoader getJuImageLoader(boolean createIfNotExist);

}
