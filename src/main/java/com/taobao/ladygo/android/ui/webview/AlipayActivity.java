/*
 * Shows a trade-detail page full screen. It reads the URL from the "TRADE_DETAIL_URL" extra and
 * hides the action bar row. When the URL is non-empty, it puts a TradeDetailFragment for that URL
 * into the content container; otherwise the activity finishes at once. The same URL is reported as
 * a tracking page property.
 */
package com.taobao.ladygo.android.ui.webview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.ju.track.spm.PropUtil;
import com.taobao.jusdk.usertrack.JUT;
import com.taobao.jusdk.usertrack.ParamType;
import com.taobao.jusdk.usertrack.enumtype.UTPageParam;
import com.taobao.ladygo.android.R;
import com.taobao.ladygo.android.ui.common.LadygoActivity;
import com.taobao.ladygo.android.utils.StringUtil;

import java.util.Properties;

public class AlipayActivity extends LadygoActivity{
	private TradeDetailFragment mWvf;
	private String url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_ladygo_windvane);
		// The action bar row is hidden and the content frame is given match-parent size in both
		// directions, so the page fills the screen.
		findViewById(R.id.rl_lg_actionbar).setVisibility(View.GONE);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		findViewById(R.id.fl_content).setLayoutParams(lp);
		
		Intent intent = getIntent();
		url = intent.getStringExtra("TRADE_DETAIL_URL");
		
		// A missing or empty URL ends the activity before any fragment is created, so mWvf stays
		// null in that case.
		if(StringUtil.isEmpty(url)){
			finish();
		} else{
			mWvf = TradeDetailFragment.newInstance(url);
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.content, mWvf).attach(mWvf).commit();
		}
	}
	
	@Override
	public void updateUTPageProps() {
		super.updateUTPageProps();
		// The URL property is null here when the extra was absent.
		Properties prop = UTPageParam.buildProps(new String[] { ParamType.PARAM_URL.getName()}, new String[] {url});
		JUT.update(this, PropUtil.toMap(prop));
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
