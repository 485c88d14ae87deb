/*
 * Shows a setting row whose upper line holds the chosen string and which, when tapped, drops a
 * list of all choices below itself. The constructor puts a ListView into a dark RelativeLayout
 * frame and binds a SelectAdapter over the strings. The PopupWindow that wraps the frame is built
 * on the first click that finds an adapter. A click opens it only when no OnClickListener is set
 * or that listener returns false. Picking a row, or calling setSelectIndex, writes the row text
 * into the upper line, stores the index and notifies the OnSellectedListener.
 */
package com.taobao.ju.android.richsettingview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.taobao.ju.android.richsettingview.adapter.SelectAdapter;

import java.util.List;

/**
 * 右侧虽有下拉图标的可选择性列表项
 */
public class RichSelectView extends RichTextView implements AdapterView.OnItemClickListener,View.OnClickListener{
	
	private PopupWindow popupWindow;
	private ListView contentList;
	private ViewGroup frame;
	private int selectIndex;
	private Context context;
	private SelectAdapter mAdapter;
	private OnSellectedListener sellectListener;
	/**
	 * 选择监听接口
	 */
	public interface OnSellectedListener{
		/**
		 * @param view 被选择view
		 * @param Position 当前选中的索引
		 */
		public void onSellect(View view,int Position);
	}
	
	public interface OnClickListener{
		/**
		 * 
		 * @return true 在外部定义View点击事件<br>
		 *         false 点击后弹出默认的下拉列表选择框
		 */
		public boolean onClicked();
	}
	private OnClickListener listener;
	
	public RichSelectView(Context context, int type , String title, int defaultSellectIndex, final List<String> contentData) {
		// A non-negative default index shows that entry of contentData on the upper line, and a
		// negative one shows the placeholder prompt; the title goes to the lower line.
		super(context, type, title, defaultSellectIndex>=0 ? ((String) contentData.get(defaultSellectIndex)) : "请选择");
		
		this.contentList = new ListView(context);
		
		this.contentList.setCacheColorHint(0);
		this.contentList.setItemsCanFocus(true);
		this.contentList.setDividerHeight(0);
		
		frame = new RelativeLayout(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
		frame.addView(contentList, params);
		
		// Color.rgb drops the alpha byte, so the frame is opaque dark grey although the literal
		// carries no alpha.
		frame.setBackgroundColor(Color.rgb(Color.red(0x333333), Color.green(0x333333), Color.blue(0x333333)));
		this.context = context;
		
		this.setClickable(true);
		this.setOnClickListener(this);
		contentList.setOnItemClickListener(this);
		contentList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}});
		if(contentData != null) {
			mAdapter = new SelectAdapter(getContext(),contentData);
			contentList.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		}
		this.setArrowRightVisibility(VISIBLE);
	}
	
	/**
	 * 设置当前选择的索引 会有回调
	 * @param index 项索引
	 */
	public void setSelectIndex(int index){
		// The item is read from whatever adapter is current, which setAdapter may have replaced,
		// so the index must be in that adapter's range.
		this.getContentText().setText((String)contentList.getAdapter().getItem(index));
		selectIndex = index;
		if (sellectListener != null) {
			sellectListener.onSellect(this, index);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Item clicks come only from the list inside the popup, so the popup already exists when
		// this runs.
		popupWindow.dismiss();
		this.getContentText().setText((String)contentList.getAdapter().getItem(arg2));
		selectIndex = arg2;
		if (sellectListener != null) {
			sellectListener.onSellect(this, arg2);
		}
		
	}
	public int getSelectIndex(){
		return selectIndex;
	}

	@Override
	public void onClick(View v) {
		if (popupWindow == null && contentList.getAdapter() != null) {
			// Height is 48dp per item plus one density unit: density 2 with 3 items gives 3*96+2 =
			// 290 px. Width is the screen width minus 10dp per side: 1080 px at density 3 gives
			// 1020 px. Both are fixed when the popup is first built.
			int height = contentList.getAdapter().getCount()*(int)(48*mScreenDensity) + (int)mScreenDensity;
			int popupWindowWidth = context.getResources().getDisplayMetrics().widthPixels
								- (int)(2*(mScreenDensity*10));
			popupWindow = new PopupWindow(frame,
					popupWindowWidth, height);
			popupWindow.setFocusable(true);
			// A non-null background lets the focusable popup close on an outside touch or the back
			// key.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.getContentView().setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
		}
		// The external listener is asked on every click, and returning true keeps the popup
		// closed; the 10dp x offset matches the margin taken off the width.
		if ((listener == null || !listener.onClicked()) && popupWindow != null) {
			popupWindow.showAsDropDown(v,(int)(mScreenDensity*10),0);
		}
	}
	
	public void setAdapter(SelectAdapter adapter){
		mAdapter = adapter;
		contentList.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}
	
	public SelectAdapter getAdapter(){
		return mAdapter;
	}
	
	public void setOnViewSellectedListener(OnSellectedListener listener) {
		sellectListener = listener;
	}
	
	/**
	 * 该监听不是选择监听 外部点击触发该监听 返回true时不会弹出默认的PopupWindow 由外部自行处理
	 */
	public void setOnViewClickListener(OnClickListener listener) {
		this.listener = listener;
	}

}
