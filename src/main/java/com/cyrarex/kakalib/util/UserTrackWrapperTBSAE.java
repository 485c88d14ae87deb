/*
 * Sends the same tracking calls as the static TBS variant, but through a TBSAE object owned by
 * this instance. init must run first: it builds the object, applies key, channel, debug and crash
 * settings, then initialises it. Each tracking method checks needUserTrack before calling
 * getTbsae, so with tracking off nothing is sent and no exception is raised; with tracking on and
 * no object, getTbsae throws. destory uninitialises the object and drops it, so tracking needs a
 * new init afterwards.
 */
package com.cyrarex.kakalib.util;

import android.content.Context;

import com.cyrarex.kakalib.api.KaKaLibApiProcesser;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBSAE;

public class UserTrackWrapperTBSAE implements UserTrackWrapperABS{
	/**
	 * Passed through getUTText with offset -5 in init, and the result is the key given to setKey.
	 */
	private final String text = "i>k88f9;gg>>9<h<kh;h8>89j;59fh;g";
	/**
	 * Null until init succeeds, and null again after destory.
	 */
	private TBSAE tbsae;

	@Override
	public void onCreatePage(String name) {
		// The && short-circuits, so when tracking is off getTbsae is never reached and an
		// uninitialised instance causes no exception.
		if(KaKaLibConfig.needUserTrack&&getTbsae()!=null){
			getTbsae().page.create("FEScan_"+name);
		}
	}

	@Override
	public void onResumePage(String name) {
		if(KaKaLibConfig.needUserTrack&&getTbsae()!=null){
			getTbsae().page.enter("FEScan_"+name);
		}
	}

	@Override
	public void onPausePage(String name) {
		if(KaKaLibConfig.needUserTrack&&getTbsae()!=null){
			getTbsae().page.leave("FEScan_"+name);
		}
	}

	@Override
	public void onDestroyPage(String name) {
		if(KaKaLibConfig.needUserTrack&&getTbsae()!=null){
			getTbsae().page.destroy("FEScan_"+name);
		}
	}

	@Override
	public void onKeyBack() {
		if(KaKaLibConfig.needUserTrack&&getTbsae()!=null){
			getTbsae().page.goBack();
		}
	}

	@Override
	public void onButtonClick(String name) {
		if(KaKaLibConfig.needUserTrack&&getTbsae()!=null){
		 getTbsae().page.ctrlClicked(CT.Button,"FEScan_"+name);
		}
	}

	@Override
	public void onButtonClick(String pageNmae,String name) {
		if(KaKaLibConfig.needUserTrack&&getTbsae()!=null){
			 getTbsae().adv.ctrlClicked("FEScan_"+pageNmae, CT.Button,"FEScan_"+name);
		}
	}

	@Override
	public void onImageClick(String name) {
		if(KaKaLibConfig.needUserTrack&&getTbsae()!=null){
			 getTbsae().page.ctrlClicked(CT.Image,"FEScan_"+name);
		}
	}

	@Override
	public void onFocus(String name) {
		if(KaKaLibConfig.needUserTrack&&getTbsae()!=null){
		 getTbsae().page.ctrlClicked(CT.Text,"FEScan_"+name);
		}
	}

	@Override
	public void onDialogClick(String name) {
		if(KaKaLibConfig.needUserTrack&&getTbsae()!=null){
			getTbsae().page.ctrlClicked(CT.Dialog,"FEScan_"+name);
		}
	}

	@Override
	public void updateLoginUser(String name) {
		if(KaKaLibConfig.needUserTrack&&getTbsae()!=null){
		 getTbsae().updateUserAccount("FEScan_"+name);
		}
	}

	@Override
	public void searchWord(String word) {
		if(KaKaLibConfig.needUserTrack&&getTbsae()!=null){
		   String args = "search_keyword=" + word;
		   getTbsae().adv.ctrlClicked(CT.Button,"SearchKeywords",args);
		}
	}

	@Override
	public void onItemClick(String pageName, int position) {
		if(KaKaLibConfig.needUserTrack&&getTbsae()!=null){
			getTbsae().page.itemSelected(CT.List, "FEScan_"+pageName, position);
		}
	}

	@Override
	public void commitEvent2001(String pageName, int time) {
		if(KaKaLibConfig.needUserTrack&&getTbsae()!=null){
			getTbsae().ext.commitEvent("FEScan_"+pageName,2001,"","",time);
		}

	}

	@Override
	public void commitEvent(String pageName, int event, int value) {
		if(KaKaLibConfig.needUserTrack&&getTbsae()!=null){
			getTbsae().ext.commitEvent("FEScan_"+pageName,event, "", "", value);
		}
	}

	@Override
	public void commitEvent(String eventlabel, String param) {
		if(KaKaLibConfig.needUserTrack&&getTbsae()!=null){
			String[] parrys = {"vaule="+param};
			getTbsae().ext.commitEvent("FEScan_"+eventlabel, 61007, "", "", "",parrys);
		}
	}

	@Override
	public void destory(){
		if(KaKaLibConfig.needUserTrack&&getTbsae()!=null){
			getTbsae().uninit();
			// After this, tracking calls throw through getTbsae until init runs again.
			tbsae=null;
		}
	}

	/**
	 * Synchronized so that two concurrent calls cannot each create and set up a separate tracker.
	 */
	public synchronized void init(Context context){
		if(context==null){
			new RuntimeException("Context不能为空");
		}
		// With tracking off, init does nothing and tbsae keeps its current value.
		if(KaKaLibConfig.needUserTrack){
			if(null!=tbsae){
				// The old tracker is uninitialised before being replaced, so only one stays active
				// per instance.
				destory();
			}
			try {
				// The application context is used, so the tracker does not hold on to the context
				// passed in.
				tbsae = new TBSAE(context.getApplicationContext(), "HuoYanSDK");
				String keytext = getUTText(text,-5);
				tbsae.setKey("APP_KEY_PLACEHOLDER" , keytext);
				// The channel is the MTop TTID derived from the context.
				tbsae.setChannel(KaKaLibApiProcesser.getMTopTTID(context));
				if(!KaKaLibConfig.isReleaseMode){
					tbsae.turnDebug();
				}
				if(KaKaLibConfig.needCatchCrash){
					tbsae.crashHandler.turnOn();
				}
				// Called last, after key, channel, debug and crash settings are in place.
				tbsae.init();
			} catch (Error e) {
				KakaLibLog.Loge("TAG", "$$$$$$TBSAE 没有初始化$$$$$$$");
				throw new RuntimeException("请检查是否导入了Usertrack的jar包，建议为1.3.2以上版本");
			}

		}
	}

	// 将每个字符按偏移量平移后得到实际的key
	public String getUTText(String intext,int i){
		// The input is upper-cased before shifting and the result is lower-cased after, so with
		// offset -5 the text "fg" becomes "FG", then "AB", then "ab".
		StringBuilder builder = new StringBuilder();
		String text = intext.toUpperCase();
		int length = text.length();
		for(int k=0;k<length;k++){
			char c = text.charAt(k);
			c = (char) (c+i);
			builder.append(c);
		}

		return builder.toString().toLowerCase();
	}

	/**
	 * Logs and throws instead of returning null, so callers reach the null checks only through
	 * this exception.
	 */
	private TBSAE getTbsae() {
		if(null==tbsae){
			KakaLibLog.Loge("TAG", "$$$$$$TBSAE 没有初始化$$$$$$$");
			throw new RuntimeException("请检查是否导入了Usertrack的jar包，建议为1.3.2以上版本");
		}else{
			return tbsae;
		}
	}
}
