/*
 * Forwards configuration reads, listener registration and foreground or background notices to an
 * IOrangeApiService kept in mService. While mService is missing, most calls return defaults or do
 * nothing and start a bind instead. Binding runs off the caller's thread through bindService, and
 * mConnection sets or clears mService and counts down mServiceBindLock so that getService, which
 * waits up to 20 seconds, can resume. init must run first, because bindService returns early until
 * init has stored the application context. If binding yields nothing and this is the main process,
 * a local OrangeApiServiceStub is used instead.
 */
package com.taobao.orange;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.taobao.orange.aidl.IOrangeApiService;
import com.taobao.orange.aidl.OrangeApiServiceStub;
import com.taobao.orange.aidl.OrangeConfigListenerStub;
import com.taobao.orange.aidl.OrangeConfigListenerStubV1;
import com.taobao.orange.service.OrangeApiService;
import com.taobao.orange.util.AndroidUtil;
import com.taobao.orange.util.OLog;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 分布式配置. 用于获取远端配置或变更配置
 * 
 */
public class OrangeConfig {
    
	private static final String TAG = "OrangeConfig";
	
	/**
	 * Created eagerly at class load, so getInstance needs no locking and all callers share one
	 * binding state.
	 */
	private static OrangeConfig mInstance = new OrangeConfig();
	/**
	 * Static and set only by init; while it is null, bindService does nothing, so no bind happens
	 * before init.
	 */
	private static Context mContext;
	
    /**
     * Set just before Context.bindService is called, and cleared by either connection callback or
     * by a bind attempt that throws.
     */
    private volatile boolean mIsBinding = false;// 服务绑定中，防止多次重复绑定
    /**
     * Null until onServiceConnected or the local fallback sets it, and reset to null on
     * disconnect; every public call checks it first.
     */
    private IOrangeApiService mService;// 远程服务实例
    /**
     * Replaced by a fresh one-count latch whenever it is absent or already released, so each
     * getService wait starts uncounted.
     */
    private CountDownLatch mServiceBindLock = null;// 异步绑定服务与同步getConfig问题
    /**
     * A concurrent set, so getConfig and getConfigs on caller threads can add to it while init's
     * task iterates it; repeated names collapse.
     */
    private Set<String> mGroupNames = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());// 缓存失败的namespace
    
	/**
     * 获取单例
     * @return
     */
    public static OrangeConfig getInstance(){
    	return mInstance;
    }
    
    /**
                 * 分布式配置系统初始化
     * 
     * @param c
     */
    public void init(final Context c) {
        // A null context is only logged, leaving mContext unset, so later bind attempts keep
        // returning early.
        if (c == null) {
            OLog.e(TAG, "init context null");
            return;
        }
        // Keeps the application context rather than the caller's, so the static field does not
        // hold a component context.
        mContext = c.getApplicationContext();

        // 异步初始化
        OThreadPoolExecutorFactory.execute(new Runnable() {
            @Override
            public void run() {
                // 获取或异步绑定远程服务
                long start = System.currentTimeMillis();
                // May block this pool thread for up to 20 seconds while the bind completes, which
                // is why init does this work in the background.
                getService(c);// remote or local service
                OLog.i(TAG, "getService", "cost", (System.currentTimeMillis() - start));
                
                if (mService == null) {
                    OLog.e(TAG, "init get service fail");
                } else {
                    try {
                        // Example: getConfig("a","k","d") called before the bind finished returned
                        // "d" and stored "a"; here "a" is reported through addFail.
                        for (String groupname : mGroupNames) {
                            OLog.i(TAG, "bind success, add fail", "namespace", groupname);
                            mService.addFail(groupname);// 告知服务端某些namespace加载失败，需要自行加载
                        }
                        // Runs after the addFail loop, so the service learns of the failed
                        // namespaces before it initializes; an exception in that loop skips init.
                        mService.init();// 远程初始化
                    } catch (Throwable t) {// 初始化失败
                        OLog.e(TAG, "init", t);
                        t.printStackTrace();
                    }
                }
            }
        });
    }
    
    /**
                 * 注册配置变更监听.
     * 
     * @param groupnames
     * @param listener
     */
    @Deprecated
    public void registerListener(final String[] groupnames, final OrangeConfigListener listener) {
        // Null or empty arrays are rejected before logging, because the log reads groupnames[0].
        if (groupnames == null || groupnames.length == 0) {
            OLog.i(TAG, "registerListener groups null");
            return;
        }
        OLog.i(TAG, "registerListener", "groupnames", groupnames[0]);
        // Runs on the pool because getService may block for up to 20 seconds while waiting for the
        // bind.
        OThreadPoolExecutorFactory.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    getService(mContext);
                    if (mService == null) {
                        OLog.e(TAG, "registerListener mService null");
                    } else {
                        // Wraps the plain listener in a binder stub so the service, possibly in
                        // another process, can call back through AIDL.
                        OrangeConfigListenerStub aidllistener = new OrangeConfigListenerStub(listener);
                        mService.registerListener(groupnames, aidllistener);
                    }
                } catch (Throwable t) {
                    OLog.e(TAG, "registerListener", t);
                    t.printStackTrace();
                }
            }
        });
    }
    
    /**
                 * 注册配置变更监听.
     * 
     * @param groupnames
     * @param listener
     */
    public void registerListener(final String[] groupnames, final OrangeConfigListenerV1 listener) {
        if (groupnames == null || groupnames.length == 0) {
            OLog.i(TAG, "registerListener groups null");
            return;
        }
        OLog.i(TAG, "registerListener", "groupnames", groupnames[0]);
        OThreadPoolExecutorFactory.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    getService(mContext);
                    if (mService == null) {
                        OLog.e(TAG, "registerListener mService null");
                    } else {
                        // Same flow as the deprecated overload, but with the V1 stub and
                        // registerListenerV1.
                        OrangeConfigListenerStubV1 aidllistener = new OrangeConfigListenerStubV1(listener);
                        mService.registerListenerV1(groupnames, aidllistener);
                    }
                } catch (Throwable t) {
                    OLog.e(TAG, "registerListener", t);
                    t.printStackTrace();
                }
            }
        });
    }
    
            /**
            * 反注册namespace listener
     * 
     * @param groupnames
     */
    public void unregisterListener(String[] groupnames) {
        // Unlike registration, this does not wait for a bind: with no service the groups are not
        // sent anywhere and only a bind is started.
        if (mService == null) {
            OLog.e(TAG, "unregisterListener mService null");
            asyncBindService();
            return;
        }
        try {
            mService.unregisterListener(groupnames);
        } catch (Throwable t) {
            OLog.e(TAG, "unregisterListener", t);
            t.printStackTrace();
        }
    }
    
    /**
                 * 获取某个key对应的配置
     * 
     * @param groupName
     * @param key
     * @param defaultValue
     * @return
     */
    public String getConfig(String groupName, String key, String defaultValue) {
        // Never blocks: without a service it records the group, starts a bind and returns
        // defaultValue unchanged. If the remote call throws, defaultValue is also returned as
        // passed.
        if (mService == null) {
            OLog.e(TAG, "getConfig mService null", "groupName", groupName, "key", key);
            mGroupNames.add(groupName);// 缓存，重连后探测
            asyncBindService();
        } else {
            try {
                defaultValue = mService.getConfig(groupName, key, defaultValue);
            } catch (Throwable t) {
                OLog.e(TAG, "getConfig", t);
                t.printStackTrace();
            }
        }
        return defaultValue;
    }
    
    /**
                 * 获取某个namespace下所有的配置
     * 
     * @param groupName
     * @return
     */
    public Map<String, String> getConfigs(String groupName) {
        Map<String, String> configs = null;// 默认返回空，不要返回new HashMap<String, String>()
        // Returns null both when unbound and when the remote call throws, so callers must check
        // for null.
        if (mService == null) {
            OLog.e(TAG, "getConfigs mService null", "groupName", groupName);
            mGroupNames.add(groupName);// 缓存，重连后探测
            asyncBindService();
        } else {
            try {
                configs = mService.getConfigs(groupName);
            } catch (Throwable t) {
                OLog.e(TAG, "getConfigs", t);
                t.printStackTrace();
            }
        }
        return configs;
    }
    
    /**
                 * app进入前台
     */
    public void enterForeground() {
        // Sent only when already bound; otherwise the notice is dropped and a bind is started.
        if (mService == null) {
            OLog.e(TAG, "enterForeground mService null");
            asyncBindService();
        } else {
            try {
                mService.enterForeground();
            } catch (Throwable t) {
                OLog.e(TAG, "enterForeground", t);
                t.printStackTrace();
            }
        }
    }
    
    /**
                 * app进入后台
     */
    public void enterBackground() {
        if (mService == null) {
            OLog.e(TAG, "enterBackground mService null");
            asyncBindService();
        } else {
            try {
                mService.enterBackground();
            } catch (Throwable t) {
                OLog.e(TAG, "enterBackground", t);
                t.printStackTrace();
            }
        }
    }
    
    /**
                 * 获取远程服务. 优先外部进程，失败后在主进程使用本地API
     * 
     * @param context
     * @return
     */
    private IOrangeApiService getService(Context context) {
        // Fast path when already bound, or after an earlier local fallback.
        if (mService != null) {
            return mService;
        }
        
        OLog.i(TAG, "getRemoteService");
        // The bind request goes to the single executor while this thread waits on the latch that
        // mConnection counts down.
        asyncBindService();
        // wait for bindService async notify
        if (mServiceBindLock == null || mServiceBindLock.getCount() == 0) {
            mServiceBindLock = new CountDownLatch(1);
        }
        try {
            // Waits at most 20 seconds; a timeout or interrupt falls through with mService
            // possibly still null.
            mServiceBindLock.await(20, TimeUnit.SECONDS);
        } catch (Throwable e) {
            OLog.e(TAG, "getRemoteService", e);
        }

        // 服务启动失败，尝试主进程API
        if (mService == null && AndroidUtil.isMainProcess(mContext)) {
            OLog.e(TAG, "getRemoteService null, use local api");
            try {
                mService = new OrangeApiServiceStub(context);
            } catch (Throwable t) {
                OLog.e(TAG, "getService", t);
            }
        }
        
        return mService;
    }
    
    /**
                 * 异步绑定远程服务
     */
    private void asyncBindService() {
        // 异步线程绑定
        OThreadPoolExecutorFactory.executeInSingle(new Runnable() {
            @Override
            public void run() {
    	// Every bind attempt goes through executeInSingle, so callers never run
    	// Context.bindService on their own thread.
    	bindService();
            }
        });
    }
    
    /**
                 * 绑定远程服务.
     */
    private synchronized void bindService() {
    	// 是否正在bind，防止多次binder
        if (mIsBinding) {
            // While a bind is in flight, repeated requests from many getConfig misses return here
            // until a callback clears the flag.
            OLog.i(TAG, "asyncBindService isBinding");
            return;
        }
        if (mContext == null) {
            OLog.i(TAG, "mContext null, not init yet");
            return;
        }
        try {
            // Set before the call so a second request during the bind is turned away; it is reset
            // here only on an exception, otherwise by mConnection.
            mIsBinding = true;
            Intent intent = new Intent(mContext, OrangeApiService.class);
            intent.setAction(OrangeApiService.class.getName());
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Uses the explicit component plus its class name as action and the default category;
            // BIND_AUTO_CREATE starts OrangeApiService if it is not running.
            mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        } catch (Throwable t) {
            OLog.e(TAG, "asyncBindService", t);
            t.printStackTrace();
            mIsBinding = false;
        }
    }
    
    /**
                 * 远程服务连接，处理连接和断开
     */
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
            // 服务退出，置空避免接口调用RemoteException
			mIsBinding = false;
			// Clearing mService sends every public method down its unbound branch, which requests
			// a rebind on next use instead of calling a dead binder.
			mService = null;
            if (mServiceBindLock != null) {
                // Releases any waiting getService early; it then sees mService null and may use
                // the local fallback.
                mServiceBindLock.countDown();
            }
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mIsBinding = false;
			// asInterface returns the local object when the service runs in this process, or a
			// proxy when it is remote.
			mService = IOrangeApiService.Stub.asInterface(service);
            // Counting down only after mService is set lets the waiting getService read the new
            // value.
            if (mServiceBindLock != null) {
                mServiceBindLock.countDown();
            }
		}
	};

}
