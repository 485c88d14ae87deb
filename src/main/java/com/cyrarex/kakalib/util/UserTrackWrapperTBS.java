/*
 * Forwards page lifecycle, click, focus, list, search and custom events to the static TBS
 * statistics API. Every method first checks KaKaLibConfig.needUserTrack at call time and does
 * nothing when it is false. Page and control names get the "FEScan_" prefix, except the fixed
 * "SearchKeywords" control name used by searchWord. The class keeps no state, so all instances
 * behave the same.
 */
package com.cyrarex.kakalib.util;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

public class UserTrackWrapperTBS implements UserTrackWrapperABS{

	@Override
	public void onCreatePage(String name) {
		if(KaKaLibConfig.needUserTrack){
			TBS.Page.create("FEScan_"+name);
		}
	}

	@Override
	public void onResumePage(String name) {
		if(KaKaLibConfig.needUserTrack){
			TBS.Page.enter("FEScan_"+name);
		}
	}

	@Override
	public void onPausePage(String name) {
		if(KaKaLibConfig.needUserTrack){
			TBS.Page.leave("FEScan_"+name);
		}
	}

	@Override
	public void onDestroyPage(String name) {
		if(KaKaLibConfig.needUserTrack){
			TBS.Page.destroy("FEScan_"+name);
		}
	}

	@Override
	public void onKeyBack() {
		if(KaKaLibConfig.needUserTrack){
			TBS.Page.goBack();
		}
	}

	@Override
	public void onButtonClick(String name) {
		if(KaKaLibConfig.needUserTrack){
		 TBS.Page.ctrlClicked(CT.Button,"FEScan_"+name);
		}
	}

	@Override
	public void onButtonClick(String PageName,String name) {
		if(KaKaLibConfig.needUserTrack){
			KakaLibLog.Logi("TAG", "KaKaLibConfig.needUserTrack="+KaKaLibConfig.needUserTrack);
			// Unlike the one-argument overload, this records the click against a named page,
			// prefixing both names.
			TBS.Adv.ctrlClicked("FEScan_"+PageName, CT.Button, "FEScan_"+name);
		}
	}

	@Override
	public void onImageClick(String name) {
		if(KaKaLibConfig.needUserTrack){
			 TBS.Page.ctrlClicked(CT.Image,"FEScan_"+name);
		}
	}


	@Override
	public void onFocus(String name) {
		if(KaKaLibConfig.needUserTrack){
		 TBS.Page.ctrlClicked(CT.Text,"FEScan_"+name);
		}
	}

	@Override
	public void onDialogClick(String name) {
		if(KaKaLibConfig.needUserTrack){
			TBS.Page.ctrlClicked(CT.Dialog,"FEScan_"+name);
		}
	}

	@Override
	public void updateLoginUser(String name) {
		if(KaKaLibConfig.needUserTrack){
		 TBS.updateUserAccount("FEScan_"+name);
		}
	}

	@Override
	public void searchWord(String word) {
		if(KaKaLibConfig.needUserTrack){
		   // A null word is still sent, as "search_keyword=null", by string concatenation.
		   String args = "search_keyword=" + word;
		   TBS.Adv.ctrlClicked(CT.Button, "SearchKeywords", args);
		}
	}

	@Override
	public void onItemClick(String pageName, int position) {
		if(KaKaLibConfig.needUserTrack){
		   TBS.Page.itemSelected(CT.List, "FEScan_"+pageName, position);
		}
	}

	@Override
	public void commitEvent2001(String pageName, int time) {
		if(KaKaLibConfig.needUserTrack){
			 // Event id is fixed at 2001, the two middle arguments are empty strings and the time
			 // goes in as the value.
			 TBS.Ext.commitEvent("FEScan_"+pageName,2001,"","",time);
		}
	}

	@Override
	public void commitEvent(String pageName, int event,  int value) {
		if(KaKaLibConfig.needUserTrack){
			TBS.Ext.commitEvent("FEScan_"+pageName,event, "", "", value);
		}
	}


	@Override
	public void destory() {
		if(KaKaLibConfig.needUserTrack){
			// TBS is static, so this uninitialises tracking for every user of the library, not
			// only this instance.
			TBS.uninit();
		}
	}

	@Override
	public void commitEvent(String eventlabel, String param) {
		if(KaKaLibConfig.needUserTrack){
			// The parameter travels as a one-element array under event id 61007, for example "abc"
			// becomes {"vaule=abc"}.
			String[] parrys = {"vaule="+param};
			TBS.Ext.commitEvent("FEScan_"+eventlabel,61007, "", "","",parrys);
		}

	}

}
