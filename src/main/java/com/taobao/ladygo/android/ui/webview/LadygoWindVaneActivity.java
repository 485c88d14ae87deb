/*
 * Hosts a LadygoWindVaneFragment for a web page described by intent extras: a URL or raw HTML
 * content, a title, and two viewport flags. When both URL and HTML are empty, the activity
 * finishes. Otherwise the fragment is placed in the content container. URL and title are reported
 * as tracking properties. The back key is offered to the fragment first, and MainActivity is
 * started if the app flag says it is not running.
 */
package com.taobao.ladygo.android.ui.webview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.taobao.ju.track.spm.PropUtil;
import com.taobao.jusdk.usertrack.JUT;
import com.taobao.jusdk.usertrack.ParamType;
import com.taobao.jusdk.usertrack.enumtype.UTPageParam;
import com.taobao.ladygo.android.LadygoApp;
import com.taobao.ladygo.android.R;
import com.taobao.ladygo.android.ui.common.LadygoActivity;
import com.taobao.ladygo.android.ui.main.MainActivity;
import com.taobao.ladygo.android.utils.StringUtil;

import java.util.Properties;

@SuppressWarnings("deprecation")
public class LadygoWindVaneActivity extends LadygoActivity {
	private static final String JU_JS_OBJ_NAME = "ju";
	private final static String TAG = LadygoWindVaneActivity.class.getSimpleName();
	private LadygoWindVaneFragment mWvf;

	private String url;
	private String htmlContent;
	private String title;

	/**
	 * These initial values are overwritten in onCreate, where a missing extra yields false for
	 * both flags.
	 */
	private boolean isUseWideViewPort = true;
	private boolean isLoadWithOverviewMode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_ladygo_windvane);

		Intent intent = getIntent();
		url = intent.getStringExtra("entry_url");
		htmlContent = intent.getStringExtra("html_content");
		title = intent.getStringExtra("title");
		isUseWideViewPort = intent.getBooleanExtra("isUseWideViewPort", false);
		isLoadWithOverviewMode = intent.getBooleanExtra("isLoadWithOverviewMode", false);


        // Either a URL or HTML content is enough to build the fragment; for example, an intent
        // with only "html_content" still shows a page.
        if(StringUtil.isEmpty(url) && StringUtil.isEmpty(htmlContent)){
        	finish();
        } else{
        	mWvf = LadygoWindVaneFragment.newInstance(url, htmlContent, title, isUseWideViewPort, isLoadWithOverviewMode);
        	FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.content, mWvf).attach(mWvf).commit();
        }
	}

	@Override
	public void updateUTPageProps() {
		super.updateUTPageProps();
		Properties prop = UTPageParam.buildProps(new String[] { ParamType.PARAM_URL.getName(),
                ParamType.PARAM_TITLE.getName() }, new String[] {url, title });
        JUT.update(this, PropUtil.toMap(prop));
	}

	@Override
	public void onBackPressed() {
		// When the fragment is absent or returns false from onKeyBack, the activity closes, after
		// first starting MainActivity if the app reports it is not running.
		if(mWvf == null || !mWvf.onKeyBack()){
			if(!LadygoApp.getApp().isMainActivityRuning){
				Intent i = new Intent(this, MainActivity.class);
				startActivity(i);
			}
			super.onBackPressed();
		}
	}

}
