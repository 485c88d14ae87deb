/*
 * Base activity that wraps each subclass layout inside a shared frame holding an action bar, a tab
 * bar and a content container, and supplies hooks for subclasses to override. onCreate sets the
 * frame, builds the bars, adds an optional foreground listener and registers a login receiver.
 * onPostCreate then runs init, which calls initViews, initActionBar, bindActions and initData in
 * that order. Each resume registers a connectivity receiver and, while the tab bar is visible,
 * requests the cart count, whose callback writes the tab bar badge; pause and destroy undo these
 * registrations. It also keeps one tag-keyed tip fragment for the no-data, no-network and loading
 * states.
 */
package com.taobao.ladygo.android.ui.common;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.alibaba.akita.util.MessageUtil;
import com.taobao.ju.track.param.JParamBuilder;
import com.taobao.jusdk.base.exception.GenericException;
import com.taobao.jusdk.base.mtopWrapper.INetListener;
import com.taobao.jusdk.config.AppConfig;
import com.taobao.jusdk.ui.JuBaseActivity;
import com.taobao.jusdk.usertrack.JUT;
import com.taobao.jusdk.usertrack.enumtype.UTCtrlParam;
import com.taobao.jusdk.usertrack.enumtype.UTPageParam;
import com.taobao.jusdk.util.ServerTimeSynchronizer;
import com.taobao.ladygo.android.AppForeground;
import com.taobao.ladygo.android.LadygoApp;
import com.taobao.ladygo.android.R;
import com.taobao.ladygo.android.business.OptionBusiness;
import com.taobao.ladygo.android.model.cart.count.CountMo;
import com.taobao.ladygo.android.receiver.ConnectionStateChangeListener;
import com.taobao.ladygo.android.ui.settings.DeveloperActivity;
import com.taobao.ladygo.android.ui.settings.LogoutTipFragment;
import com.taobao.ladygo.android.ui.settings.TelTipFragment;
import com.taobao.ladygo.android.update.UpdateTipFragment;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class LadygoActivity extends JuBaseActivity implements ConnectionStateChangeListener.OnConnectionChangeListener, NoDataTipFragment.OnRefreshListener, UTPageParam.Provider {

	private static final String TAG = "LadygoActivity";
	/**
	 * 自动刷新时间间隔 10mins
	 */
	public static final long AUTO_REFRESH_INTERVAL = 10 * 60 * 1000;

	private LadygoActionBar mActionBar;
	private LadygoTabBar mTabBar;
	/**
	 * Created anew on every onResume and set to null after a successful unregister in onPause.
	 */
	private BroadcastReceiver mConnectionBroadcastReceiver;
	
	/**
	 * Top margin of the content container, saved by hideActionBar or overlayActionBar so
	 * showActionBar can put it back; 0 means there is nothing to restore.
	 */
	private int mContentMarginTop;

	private AlertDialog mAlertDialog;
	
	/**
	 * 省流量提示，随Activity销毁即可
	 */
	private AlertDialog mSaveTrafficAlert;

	/**
	 * Must run before any subclass setContentView call, because the overridden setContentView adds
	 * views into R.id.fl_content inside the frame set here.
	 */
	protected void onCreate(Bundle savedInstanceState, int layoutId) {
		super.onCreate(savedInstanceState);
		// Calls the superclass directly, because this class's own setContentView adds into
		// fl_content instead of setting the window content.
		super.setContentView(layoutId);
		
        initJuActionBar();

		initLadygoTabBar();

		initAppForegroundListeners();

		initLoginBroadcastReceiver();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		onCreate(savedInstanceState, R.layout.ac_ladygo_base);
	}
	
	/**
	 * Registered in onCreate and unregistered in onDestroy, so login and logout notices reach the
	 * activity for its whole life, including while it is stopped.
	 */
	private BroadcastReceiver mBroadcastReceiver;
	private void initLoginBroadcastReceiver() {
	    mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    // 获取广播消息的action
                    String action = intent.getAction();

                    // 从Action构建LoginAction
                    LoginAction loginAction = LoginAction.valueOf(action);
                    // A null result is ignored. Only login success and logout reach the refresh
                    // hooks; any other action falls to the empty default.
                    if (loginAction == null) {
                        return;
                    }
                    switch (loginAction) {
                        case NOTIFY_LOGIN_SUCCESS:
                            refreshLogined();
                            break;
                        case NOTIFY_LOGOUT:
                            refreshLogout();
                            break;
                        default:
                            break;
                    }
                }
            }
	    };
	    LoginBroadcastHelper.registerLoginReceiver(LadygoActivity.this, mBroadcastReceiver);
	}
	
	/**
	 * Empty hooks for subclasses, called from the login receiver.
	 */
	protected void refreshLogined() {}
	protected void refreshLogout() {}

	/**
	 * Only subclasses that override createAppForegroundListener get a listener; the default null
	 * result skips registration.
	 */
	private void initAppForegroundListeners() {
		mAppForegroundListener = createAppForegroundListener();
		if (mAppForegroundListener != null) {
			AppForeground.get(LadygoApp.getApp()).addListener(mAppForegroundListener);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Running init here, after onCreate, means subclass views added through setContentView are
		// already in place when initViews runs.
		init(savedInstanceState);
	}

	public void init(Bundle savedInstanceState) {
		initViews(savedInstanceState);
		initActionBar(savedInstanceState);
		bindActions(savedInstanceState);
		initData(savedInstanceState);
	}

	protected void initViews(Bundle savedInstanceState) {
	}

	protected void initActionBar(Bundle savedInstanceState) {
	}

	protected void bindActions(Bundle savedInstanceState) {
	
	}

	protected void initData(Bundle savedInstanceState) {

	}

	private AppForeground.Listener mAppForegroundListener = null;

	/**
	 * Returns null, so no foreground listener is added; subclasses return
	 * createDefaultAppForegroundListener() to opt in.
	 */
	public AppForeground.Listener createAppForegroundListener() {
		return null;
	}

	/**
	 * The background time is stored in the app's shared cached variables, so it marks the app
	 * going to the background, not this activity. On return, a refresh runs only when more than
	 * AUTO_REFRESH_INTERVAL has passed. Example: backgrounded at server time T and foregrounded at
	 * T + 660000 ms gives 660000 > 600000, so autoRefreshWhenBecomeForeground runs; at T + 300000
	 * ms it does not.
	 */
	public AppForeground.Listener createDefaultAppForegroundListener() {
		return new AppForeground.Listener() {
			@Override public void onBecameForeground() {
				Long lastTimeOfBackground = LadygoApp.getApp().getCachedVariables().getLastTimeOfBackground();
				// A null timestamp means no background time is recorded or it was already cleared,
				// so no refresh happens.
				if (lastTimeOfBackground != null && (ServerTimeSynchronizer.getLocalServTime() - lastTimeOfBackground) > AUTO_REFRESH_INTERVAL) {
					autoRefreshWhenBecomeForeground();
				}
				// The shared timestamp is cleared only by the listener that AppForeground reports
				// as the last one, so earlier listeners in the same foreground event still read
				// it.
				if (AppForeground.get(LadygoApp.getApp()).isLastOne(this)) {
					LadygoApp.getApp().getCachedVariables().setLastTimeOfBackground(null);
				}
			}

			@Override public void onBecameBackground() {
				LadygoApp.getApp().getCachedVariables().setLastTimeOfBackground(ServerTimeSynchronizer.getLocalServTime());
			}
		};
	}

	/**
	 * Empty hook, run by the default foreground listener after a long stay in the background.
	 */
	public void autoRefreshWhenBecomeForeground() {

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new receiver is registered on each resume and paired with the unregister in onPause.
		registerConnectionChangeListener();
		updateUTPageName();
		// mTabBar is always built in onCreate, so it is non-null here.
		if (mTabBar.isVisible()) {
			loadCartCount();
		}
	}

	@Override
	protected void onPause() {
		// Runs before super.onPause, which dispatches the application's lifecycle callbacks, so
		// subclass page properties are set before onActivityPaused tracking runs.
		updateUTPageProps();
		super.onPause();
		unregisterConnectionChangeListener();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

    @Override
    public void finish() {
        super.finish();
    }

    @Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The save-traffic dialog belongs to this activity's window, so it is cancelled and
		// dropped here.
		if( mSaveTrafficAlert != null ){
			mSaveTrafficAlert.cancel();
			mSaveTrafficAlert = null;
		}
		
		// Clears the input method service's references to this activity's views.
		fixInputMethodManagerLeak();
		
		removeAppForegroundListener();
		// Pairs with the registration in initLoginBroadcastReceiver during onCreate.
		LoginBroadcastHelper.unregisterLoginReceiver(this, mBroadcastReceiver);
	}

	private void removeAppForegroundListener() {
		AppForeground.get(LadygoApp.getApp()).removeListener(mAppForegroundListener);
	}

	@Override
	public void setContentView(int layoutResID) {
		ViewGroup vg = (ViewGroup) findViewById(R.id.fl_content);
		getLayoutInflater().inflate(layoutResID, vg);
	}

	@Override
	public void setContentView(View view) {
		ViewGroup vg = (ViewGroup) findViewById(R.id.fl_content);
		vg.addView(view);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		ViewGroup vg = (ViewGroup) findViewById(R.id.fl_content);
		vg.addView(view, params);
	}

	private void initJuActionBar() {
        // The action bar is created only when the layout contains R.id.rl_lg_actionbar, so layouts
        // without it leave mActionBar null and the show, hide and overlay methods do nothing.
        if (mActionBar == null && super.findViewById(R.id.rl_lg_actionbar) != null) {
            mActionBar = new LadygoActionBar(this);
        }
	}

	/**
	 * Retries creation on each call, so callers get null when the layout has no action bar.
	 */
	public LadygoActionBar getLadygoActionBar() {
		initJuActionBar();
		return mActionBar;
	}

	private void initLadygoTabBar() {
		if (mTabBar == null) {
			mTabBar = new LadygoTabBar(this);
		}
	}

	public LadygoTabBar getLadygoTabBar() {
		initLadygoTabBar();
		return mTabBar;
	}

	public void hideLadygoTabBar() {
		if (mTabBar != null)
			mTabBar.hide();
	}

	public View getBackTop() {
		return findViewById(R.id.ic_back_top);
	}

	public void showBackTop() {
		findViewById(R.id.ic_back_top).setVisibility(View.VISIBLE);
	}

	public void showLadygoTabBar() {
		if (mTabBar != null)
			mTabBar.show();
	}

	public void setTabBarItemClickListener(LadygoTabBar.OnItemClickListener listener) {
		// There is no null check here; this relies on onCreate having built mTabBar.
		mTabBar.setOnItemClickListener(listener);
	}

	/**
	 * Hiding also moves the content up: it saves the current top margin and sets it to 0, and
	 * showActionBar restores it.
	 */
	public void hideActionBar() {
		if (mActionBar != null) {
			mActionBar.hide();
			ViewGroup vg = ((ViewGroup) findViewById(R.id.fl_content));
			if(vg != null){
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) vg.getLayoutParams();
				mContentMarginTop = params.topMargin;
				params.topMargin = 0;
				vg.setLayoutParams(params);
			}
		}
	}
	
	/**
	 * Unlike hideActionBar, this leaves the action bar visible and lets the content sit under it
	 * by removing the top margin.
	 */
	public void overlayActionBar(){
		if(mActionBar != null){
			ViewGroup vg = ((ViewGroup) findViewById(R.id.fl_content));
			if(vg != null){
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) vg.getLayoutParams();
				mContentMarginTop = params.topMargin;
				params.topMargin = 0;
				vg.setLayoutParams(params);
			}
		}
	}

	public void showActionBar() {
		if (mActionBar != null) {
			mActionBar.show();
			ViewGroup vg = ((ViewGroup) findViewById(R.id.fl_content));
			// A saved margin of 0 is not written back, so the content keeps whatever margin it
			// already has.
			if(vg !=null && mContentMarginTop > 0){
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) vg.getLayoutParams();
				params.topMargin = mContentMarginTop;
				vg.setLayoutParams(params);
			}
		}
	}

	/**
	 * Each tip dialog is shown under its own fragment tag: "update", "tel" or "logout".
	 */
	public void showUpdateFragment(Bundle args) {
		UpdateTipFragment newFragment = UpdateTipFragment.newInstance(args);
		newFragment.show(getSupportFragmentManager(), "update");
	}

	public void showTelTipFragment(Bundle args) {
		TelTipFragment newFragment = TelTipFragment.newInstance(args);
		newFragment.show(getSupportFragmentManager(), "tel");
	}
	
    public void showLogoutTipFragment(Bundle args) {
        LogoutTipFragment newFragment = new LogoutTipFragment();
        newFragment.setArguments(args);
        newFragment.show(getSupportFragmentManager(), "logout");
    }

	public void registerConnectionChangeListener() {
		mConnectionBroadcastReceiver = new ConnectionStateChangeListener(this);
		IntentFilter filter = new IntentFilter();
		// Listens for shutdown and connectivity changes; this activity is passed as the listener
		// whose onConnectionClosed, onWifiConnected and onMobileConnected hooks are empty here for
		// subclasses.
		filter.addAction(Intent.ACTION_SHUTDOWN);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mConnectionBroadcastReceiver, filter);
	}

	public void unregisterConnectionChangeListener() {
		if (mConnectionBroadcastReceiver != null) {
			// unregisterReceiver throws when the receiver is not registered; the exception is
			// printed and the field keeps its value.
			try {
				unregisterReceiver(mConnectionBroadcastReceiver);
				mConnectionBroadcastReceiver = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onConnectionClosed() {
	}

	@Override
	public void onWifiConnected() {
	}

	@Override
	public void onMobileConnected() {
	}
	
	public void updateUTPageName(){
		
	}
	
	/**
	 * Update ut page properties.
	 */
	@Override
	public void updateUTPageProps() {
		// do nothing. sub activity can override if they want.
	}
	
	@Override
	public String getUTPageName(){
		// The page name is derived from this activity's class by UTPageParam.
		return UTPageParam.getPageNameByClass(this);
	}
	
	/***
	 * InputMethodManager 造成内存泄露后，用于重新获取焦点
	 */
	protected void fixInputMethodManagerLeak(){
	    // Calls non-public InputMethodManager methods and clears its mServedView and
	    // mNextServedView fields through reflection, so the service no longer holds this
	    // activity's views. If any member is absent on the running platform, the Throwable catch
	    // skips the remaining steps and only prints the trace.
	    try {
	        Class<?> clazz = Class.forName("android.view.inputmethod.InputMethodManager");
	        InputMethodManager imm = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	        Method windowDismissedMethod = clazz.getDeclaredMethod("windowDismissed", IBinder.class);
            windowDismissedMethod.setAccessible(true);
            windowDismissedMethod.invoke(imm, (IBinder) null);

            Method focusMethod = clazz.getDeclaredMethod("startGettingWindowFocus", View.class);
            focusMethod.setAccessible(true);
            focusMethod.invoke(imm, (View) null);

            Field servedViewField = clazz.getDeclaredField("mServedView");
            servedViewField.setAccessible(true);
            servedViewField.set(imm, null);

            Field nextServedViewField = clazz.getDeclaredField("mNextServedView");
            nextServedViewField.setAccessible(true);
            nextServedViewField.set(imm, null);
	        Log.i("fixInputMethodManagerLeak", "fixInputMethodManagerLeak completed");
	    } catch (Throwable t) {
	        t.printStackTrace();
	    }

	}
	
	
	
	//
	// 网络提示 Begin
	//
	private final String NODATATIPFRAGMENT_TAG = "nodatatipfragment_tag";
	/**
	 * Container that receives the tip fragment. Change it with setNoDataTipContainerId before the
	 * first show call, because an existing fragment stays where it was added.
	 */
	protected int mNoDataTipContainerId = R.id.root;
	protected void setNoDataTipContainerId(int id){
		mNoDataTipContainerId = id;
	}
	
	/**
	 * At most one tip fragment exists, and it is found by tag. The type is written into the
	 * arguments only when a new fragment is created; an existing one keeps its original arguments,
	 * and callers switch its display with show(type). executePendingTransactions makes the add
	 * take effect at once, so the callers' isAdded check can pass on the first call.
	 */
	private NoDataTipFragment getNoDataTipFragment(int type){
		NoDataTipFragment ntf = (NoDataTipFragment)getSupportFragmentManager().findFragmentByTag(NODATATIPFRAGMENT_TAG);
		if( ntf == null ){
			ntf = new NoDataTipFragment();
			Bundle args = new Bundle();
			args.putInt("extra_type_key", type);
			ntf.setArguments(args);
			getSupportFragmentManager()
				.beginTransaction()
				.add(mNoDataTipContainerId, ntf, NODATATIPFRAGMENT_TAG)
				.commitAllowingStateLoss();
			getSupportFragmentManager().executePendingTransactions();
		}
		return ntf;
	}
	// 类型: 0 无数据, 1 无网络, 2 加载中
	protected void showNoNetwork(){
		NoDataTipFragment ntf = getNoDataTipFragment(1);
		if( ntf.isAdded() )
			ntf.show(1);
	}
	protected void showNoData(){
		NoDataTipFragment ntf = getNoDataTipFragment(0);
		if( ntf.isAdded() )
			ntf.show(0);
	}
	protected void showLoading(){
		NoDataTipFragment ntf = getNoDataTipFragment(2);
		if( ntf.isAdded() )
			ntf.show(2);
	}
	/**
	 * Type 1 shows no network, 0 shows no data, and any other value, such as 2 or 5, falls to
	 * loading.
	 */
	protected void showWithType(int type){
		if( type == 1 ){
			showNoNetwork();
		}else if(type == 0){
			showNoData();
		}else{
			showLoading();
		}
	}
	/**
	 * The fragment is removed rather than hidden, so the next show call creates a fresh fragment
	 * with the new type.
	 */
	protected void dismissNoDataTip(){
		NoDataTipFragment ntf = (NoDataTipFragment)getSupportFragmentManager().findFragmentByTag(NODATATIPFRAGMENT_TAG);
		if( ntf != null ){
			getSupportFragmentManager().beginTransaction().remove(ntf).commitAllowingStateLoss();
			getSupportFragmentManager().executePendingTransactions();
		}
	}
	//
	// 网络提示 End
	//
	@Override
	public void onRetry() {
		
	}

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // A long-press BACK down event is consumed for the developer page; any other BACK
                // event falls through to the default case.
                if (event.isLongPress() && event.getAction() == KeyEvent.ACTION_DOWN) {
                    eggProcess();
                    return true;
                }
            default:
                return super.dispatchKeyEvent(event);
        }
    }
    
    private void eggProcess() {
        // Only debug builds open the developer page; in other builds the long press is still
        // consumed but has no effect.
        if (AppConfig.isDebug) {
            MessageUtil.showShortToast(this, "开发者彩蛋开启中...");
            startActivity(new Intent(this, DeveloperActivity.class));
            JUT.click(this, JParamBuilder.make(UTCtrlParam.SETTING_BTN_About_Eggshell));
        }
    }
    
    /**
     * One OptionBusiness is reused across resumes. Each call requests the current user's cart
     * count, and CartCountListener writes the result into the tab bar.
     */
    private void loadCartCount() {
        if (mOptionBusiness == null) {
            mOptionBusiness = new OptionBusiness(this, null);
        }
        mOptionBusiness.getCartCountOption(Login.getUserId(), new CartCountListener());
    }
    
    protected OptionBusiness mOptionBusiness;
    
    /**
     * Only onSuccess acts; errors and exceptions leave the badge unchanged.
     */
    private class CartCountListener implements INetListener {

        @Override
        public void onUIBefore(int requestType, Object reqContext) throws GenericException {

        }

        @Override
        public void onException(int requestType, Object reqContext,
                GenericException exception) {

        }

        @Override
        public void onSuccess(int requestType, MtopResponse response,
                BaseOutDo responseData, Object reqContext)
                throws GenericException {
            if (responseData != null && responseData.getData() != null) {
                // The cast assumes the data of this response is a CountMo.
                CountMo data = (CountMo) responseData.getData();
                mTabBar.setCartNum(data.result);
            }
        }

        @Override
        public void onError(int requestType, MtopResponse response,
                Object reqContext) throws GenericException {

        }

        @Override
        public void onUITaskEnd(int requestType, Object reqContext)
                throws GenericException {
            
        }
        
    }
    
}
