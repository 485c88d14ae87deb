/*
 * Base fragment that ties each screen to its host LadygoActivity. Whenever it is created or shown
 * again, it passes the activity's action bar to the subclass through onJuActionBarUpdate and
 * refreshes the bar's environment label. It also manages at most one NoDataTipFragment child,
 * found by a fixed tag inside the container named by mNoDataTipContainerId. Because showNoNetwork,
 * showNoData, showLoading and dismissNoDataTip all look up that tag, they all act on the same
 * child. Image loaders come from an outer loader when one is present, or else from the base class
 * using the application object. Tracking page properties are refreshed before every pause.
 */
package com.taobao.ladygo.android.ui.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.akita.util.AndroidUtil;
import com.taobao.ju.android.api.image.IJuImageLoader;
import com.taobao.ju.track.spm.PropUtil;
import com.taobao.jusdk.ui.JuBaseFragment;
import com.taobao.jusdk.usertrack.JUT;
import com.taobao.jusdk.usertrack.enumtype.UTPageParam;
import com.taobao.ladygo.android.LadygoApp;
import com.taobao.ladygo.android.R;

import java.lang.reflect.Field;
import java.util.Properties;

public abstract class LadygoFragment extends JuBaseFragment implements NoDataTipFragment.OnRefreshListener,
        UTPageParam.Provider {

    protected LayoutInflater mInflater;
    long time = 0L;
    /**
     * Every lookup, add and removal of the tip child uses this tag, so at most one tip fragment
     * exists among this fragment's children.
     */
    private final String NODATATIPFRAGMENT_TAG = "nodatatipfragment_tag";
    /**
     * Change this through setNoDataTipContainerId before the first tip is shown, because an
     * existing tip child is reused and never moved to a new container.
     */
    protected int mNoDataTipContainerId = R.id.root; //用来记录需要显示网络异常提醒的容器对应FragmentLayout中的Id,默认为Root

    public final static int BEGIN_SHOW_BACK_TO_TOP_POS = 3;

    /**
     * The cast is unchecked, so a host that is not a LadygoActivity throws ClassCastException; it
     * returns null once the fragment is detached.
     */
    protected LadygoActivity getLadygoActivity() {
        return (LadygoActivity)getActivity();
    }

    /**
     * The image fetcher be used to load images async.
     */
    @Override
    public IJuImageLoader getJuImageLoader(boolean is) {
        // An outer loader wins when it is set; otherwise the base class builds one from the
        // application object and passes the flag through.
        return getOutterImageLoader() != null ? getOutterImageLoader() : super.getImageLoader(
                LadygoApp.getApp(), is);
    }

    @Override
    public IJuImageLoader getImageLoader(String string, boolean isCreate) {
        return super.getImageLoader(string , isCreate ,  LadygoApp.getApp());
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInflater = LayoutInflater.from(getActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The action bar is handed over even when it is null, so overrides must cope with null;
        // only the environment-label refresh is guarded.
        onJuActionBarUpdate(getLadygoActivity().getLadygoActionBar());
        if (getLadygoActivity().getLadygoActionBar() != null) {
            getLadygoActivity().getLadygoActionBar().updateEnvLabel();
        }
    }

    @Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Becoming visible after a hide/show transaction repeats the action-bar setup, so the
		// fragment shown last takes the bar back.
		if(!hidden){
			onJuActionBarUpdate(getLadygoActivity().getLadygoActionBar());
            if (getLadygoActivity().getLadygoActionBar() != null) {
                getLadygoActivity().getLadygoActionBar().updateEnvLabel();
            }
		}
	}

	/**
	 * Returns false so the press is not consumed here; overrides return true to keep it.
	 */
	public boolean onBackPressed() {
        return false;
    }

    /**
     * 通过反射清空Fragment内部的mChildFragmentManager
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the support Fragment's private child-manager field by reflection, so the next
        // getChildFragmentManager call builds a new manager. Any reflection failure is only
        // printed, so onDetach never throws from this step.
        try {
            Field childFragmentManagerField = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManagerField.setAccessible(true);
            childFragmentManagerField.set(this, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract void onJuActionBarUpdate(LadygoActionBar actionBar);

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        // Subclass page properties are refreshed first, while the page is still current, and the
        // base pause runs afterwards.
        updateUTPageProps();
        super.onPause();
    }

    /**
     * update UT page props. default empty, subclass need to update props
     */
    @Override
    public void updateUTPageProps() {

    }

    @Override
    public String getUTPageName() {
        // The name comes from the host activity's class, so every fragment in the same activity
        // reports the same name unless it overrides this.
        return UTPageParam.getPageNameByClass(getActivity());
    }

    /**
     * 更新Activity层级上的UT页面属性
     *
     * @param props 之前记录的页面属性
     */
    public void updateUTActivityPageProps(Properties props) {
        // A null props value or a detached fragment makes this a no-op.
        if (props != null) {
            LadygoActivity activity = getLadygoActivity();
            if (activity != null) {
                JUT.update(activity, PropUtil.toMap(props));
            }
        }
    }
    /**
     * 设置网络状态提示的容器Id(在{@link FragmentLayout}中的Id)
     *
     * @param noDataTipContainerId
     */
    public void setNoDataTipContainerId(int noDataTipContainerId) {
        mNoDataTipContainerId = noDataTipContainerId;
    }

    /**
     * 获取网络状态提示的Fragment实例
     */
	private NoDataTipFragment getNoDataTipFragment(int type) {
		// An existing child is returned as it is, even if it was created for another type; only a
		// newly created child carries the requested type in its arguments.
		// executePendingTransactions runs the add at once, so callers can check isAdded right
		// after this returns.
		NoDataTipFragment fragment = (NoDataTipFragment)getChildFragmentManager().findFragmentByTag(NODATATIPFRAGMENT_TAG);
		if (fragment == null) {
			fragment = new NoDataTipFragment();
			Bundle arg = new Bundle();
			arg.putInt("extra_type_key", type);
			fragment.setArguments(arg);
			getChildFragmentManager().beginTransaction().add(mNoDataTipContainerId, fragment, NODATATIPFRAGMENT_TAG).commit();
			getChildFragmentManager().executePendingTransactions();
		}
		return fragment;
	}

    /**
     * 显示网络异常提示
     */
    protected void showNoNetwork() {
    	// Without an activity there is no context for the network check, so nothing is shown.
    	if (getActivity() != null) {
    		boolean networkOk = AndroidUtil.networkStatusOK(getActivity());
    		NoDataTipFragment fragment = getNoDataTipFragment(1);
    		if(fragment.isAdded()) {
        		// When the network is reachable, the failure is shown with the network_error text;
        		// otherwise show(1) is called with no message.
        		if (networkOk) {
        			fragment.show(1, Integer.valueOf(R.string.network_error));
        		} else {
        			fragment.show(1);
        		}
        	}

    	}
    }

    /**
     * 显示数据为空提示
     */
    protected void showNoData() {
    	NoDataTipFragment fragment = getNoDataTipFragment(0);
    	if(fragment.isAdded()) {
    	    fragment.show(0);
    	}
    }

    /**
     * 显示加载提示
     */
    protected void showLoading() {
    	NoDataTipFragment fragment = getNoDataTipFragment(2);
    	if(fragment.isAdded()) {
    	    fragment.show(2);
    	}
    }


    /**
     * 显示提示框
     * @param type 提示框类型
     */
    protected void showWithType(int type) {
    	// Maps 1 to the network tip and 0 to the empty-data tip; any other value, including
    	// negative ones, shows the loading tip.
    	if(type == 1) {
    		showNoNetwork();
    	} else if(type == 0) {
    		showNoData();
    	} else {
    		showLoading();
    	}
    }

    /**
     * 隐藏错误提示
     */
    protected void dismissNoDataTip() {
        NoDataTipFragment fragment = (NoDataTipFragment)getChildFragmentManager().findFragmentByTag(NODATATIPFRAGMENT_TAG);
        if (fragment != null) {
            // commitAllowingStateLoss allows removal even after state was saved. The removal is
            // then executed at once, so a following getNoDataTipFragment call creates a new child
            // instead of finding the old one.
            getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            getChildFragmentManager().executePendingTransactions();
        }
    }

    /**
     * Both back-to-top methods need an attached LadygoActivity host and only switch the visibility
     * of its back-to-top view.
     */
    public void hideBackToTop()
    {
        ((LadygoActivity)getActivity()).getBackTop().setVisibility(View.GONE);
    }


    public void showBackToTop()
    {
        ((LadygoActivity)getActivity()).getBackTop().setVisibility(View.VISIBLE);
    }


}
