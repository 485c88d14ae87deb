/*
 * Edits, adds or deletes one delivery address. onCreate reads the address and an add flag from the
 * intent, binds the views and action bar, then deserializes the province tree from an asset on a
 * worker thread and posts the wheel setup back to the main thread. Three chained wheels (province,
 * city, district) meet in updateWheels, which rebuilds the lower wheels from the current province
 * and writes the chosen names, division code and post code into mAddress and the area and post
 * fields. Saving copies the text fields into mAddress through short-circuited setters before
 * calling AddressBusiness, while deleting skips those checks. The request callbacks show and
 * dismiss a progress dialog and finish the activity on success.
 */
package com.taobao.ladygo.android.ui.address;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import api.mtop.ju.business.AddressBusiness;

import com.taobao.jusdk.base.exception.GenericException;
import com.taobao.jusdk.model.deliver.AddressMO;
import com.taobao.jusdk.model.deliver.Area;
import com.taobao.jusdk.model.deliver.City;
import com.taobao.jusdk.model.deliver.Province;
import com.taobao.jusdk.usertrack.tracker.util.AlertUtil;
import com.taobao.ladygo.android.R;
import com.taobao.ladygo.android.ui.common.LadygoActionBar;
import com.taobao.ladygo.android.ui.common.LadygoActivity;
import com.taobao.ladygo.android.ui.widget.wheelview.OnWheelChangedListener;
import com.taobao.ladygo.android.ui.widget.wheelview.OnWheelScrollListener;
import com.taobao.ladygo.android.ui.widget.wheelview.WheelView;
import com.taobao.ladygo.android.utils.NetworkUtil;
import com.taobao.ladygo.android.utils.ShowExceptionUtil;
import com.taobao.ladygo.android.utils.ToastUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 地址设置界面
 */
public class ModifyAddressActivity extends LadygoActivity {
    /**
     * setAddressFullName rejects shorter names; the length counts UTF-16 chars, so a one-character
     * name fails and a two-character name passes.
     */
    private static final int MIN_NAME_LENGTH = 2;
    /**
     * setDetailAddress rejects detail text shorter than this.
     */
    private static final int MIN_ADDRESS_DETAIL_LENGTH = 5;
    private static final int SHOWN_WHEEL_ITEMS = 5;

    /**
     * readProvinceData replaces this list on the worker thread; the main thread reads it only
     * after the posted runnable runs. Its index order is the province wheel's item order.
     */
    private List<Province> mProvinces = new ArrayList<Province>();
    private TextView mAreaTextView;
    private TextView mPostTextView;

    /**
     * Holds the three wheels; the area row toggles it, and onBackPressed hides it first.
     */
    private View mAreaSelectorBlock;
    private WheelView mProvinceSelector;
    private WheelView mCitySelector;
    private WheelView mDistrictSelector;

    /**
     * The activity is passed as the callback target, so results come back through onUIBefore_,
     * onSuccess_ and onException_.
     */
    private AddressBusiness addressBusiness;
    /**
     * Null when adding until isAddressValid creates it; when editing it is the intent's object,
     * changed in place by the field setters, the default toggle and updateWheels.
     */
    private AddressMO mAddress;
    private boolean mIsAdd;

    /**
     * Blocks the area row click while the province data is loading or the wheels are not yet
     * built.
     */
    private volatile boolean mIsProvinceDataInited;

    /**
     * Created with the activity instance on the main thread, so runnables posted to it run on the
     * main thread.
     */
    private Handler mHandler = new Handler();
    private ProgressDialog mProgressDialog;
    /**
     * Flag indicates the scrolling progress
     * 滚动标志，当Wheel View正在做动画时阻止adapter的更新操作
     */
    private boolean mIsScrolling = false;
    /**
     * 标记地址是否被修改，用于退出时的对话框显示
     */
    private boolean isModified = false;


    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_modify_address);

        Intent intent = getIntent();
        mAddress = (AddressMO) intent.getSerializableExtra("ADDRESS_INFO");
        mIsAdd = intent.getBooleanExtra("ADDING_ADDRESS", false);
        // bindViews needs mIsAdd and mAddress set first, and initProvinceData runs last because
        // its posted step uses the wheels that bindViews looks up.
        initBusiness();
        bindViews();
        setupJuActionBar();
        initProvinceData();
    }

    private void initBusiness() {
        // Lets saveAddress call this again and keep the existing instance.
        if (addressBusiness == null) {
            addressBusiness = new AddressBusiness(getApplicationContext(), this);
        }
    }

    /**
     * 启动线程装载省份数据
     */
    private void initProvinceData() {
        // Reset before the thread starts, so the area row stays blocked while a reload runs.
        mIsProvinceDataInited = false;
        new Thread(new Runnable() {

            @Override
            public void run() {
                readProvinceData();
                // Wheel views may only be touched on the main thread, so the setup is posted back
                // through mHandler.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        initWheelViews();
                        // Set only after the wheels have their adapters, so the area row never
                        // opens empty wheels.
                        mIsProvinceDataInited = true;
                    }
                });
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        //如果地区选择显示，则仅仅隐藏地区选择器
        if(mAreaSelectorBlock!=null&&mAreaSelectorBlock.getVisibility() == View.VISIBLE){
            mAreaSelectorBlock.setVisibility(View.GONE);
        }else if(isModified){
            // isModified is set only by the text watchers on name, detail and mobile, so changing
            // only the area or the default switch leaves without this prompt.
            AlertUtil.showAlert(ModifyAddressActivity.this, "返回确认", "你确定要放弃本次修改么？", "确定", "取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Calls the superclass directly so confirming does not come back into this
                    // override and show the prompt again.
                    ModifyAddressActivity.super.onBackPressed();
                }
            }, null);
        }else{
            super.onBackPressed();
        }
    }

    public void onDelAddressClicked(View view){
        AlertUtil.showAlert(ModifyAddressActivity.this, "删除确认", "你确定要删除这条地址么？", "确定", "取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Deletion skips field validation and sends mAddress.deliverId.
                saveAddress(true);
            }
        }, null);
    }

    /**
     * 从assets目录读取area.obj文件反序列化得到mProvinces中的新值
     */
    private void readProvinceData() {

        // The cleared list is replaced only when the read succeeds, so after an IO or class error
        // mProvinces stays empty.
        mProvinces.clear();
        InputStream in = null;
        ObjectInputStream oin = null;
        try {
            in = getAssets().open("area.obj");
            oin = new ObjectInputStream(in);
            // Unchecked cast: the asset must hold a serialized ArrayList of Province.
            mProvinces = (ArrayList<Province>) oin.readObject();
            oin.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread after readProvinceData; only the province wheel gets its adapter
     * here, and the city and district wheels get theirs in updateWheels.
     */
    private void initWheelViews() {
        // Set visible item count of the Province-, City-, Area_WheelViews
        mProvinceSelector.setVisibleItems(SHOWN_WHEEL_ITEMS);
        mCitySelector.setVisibleItems(SHOWN_WHEEL_ITEMS);
        mDistrictSelector.setVisibleItems(SHOWN_WHEEL_ITEMS);

        mProvinceSelector.setViewAdapter(new ProvinceAdapter(this, mProvinces));
        // Add listeners
        mProvinceSelector.addChangingListener(wheelChangeListener);
        mProvinceSelector.addScrollingListener(wheelScrollListener);
        mCitySelector.addChangingListener(wheelChangeListener);
        mCitySelector.addScrollingListener(wheelScrollListener);
        mDistrictSelector.addChangingListener(wheelChangeListener);
        mDistrictSelector.addScrollingListener(wheelScrollListener);

        // Set current items by intent address
        mProvinceSelector.setCurrentItem(0);
        // When editing, moves the wheels to the intent address; with a null address it does
        // nothing.
        setWhealAddress(mAddress);
        // A new wheel already stands at 0, so setCurrentItem(0) fires no change: when adding,
        // nothing else builds the first province's city and district wheels.
        if (mAddress == null) {
            updateWheels();
        }
    }

    private void bindViews() {
        mAreaSelectorBlock = findViewById(R.id.area_selector_block);
        mProvinceSelector = (WheelView)mAreaSelectorBlock.findViewById(R.id.address_province_selector);
        mCitySelector = (WheelView)mAreaSelectorBlock.findViewById(R.id.address_city_selector);
        mDistrictSelector = (WheelView)mAreaSelectorBlock.findViewById(R.id.address_district_selector);
        mAreaTextView = (TextView)findViewById(R.id.tv_address_area);
        mPostTextView = (TextView) findViewById(R.id.et_address_post);
        ((View)mAreaTextView.getParent()).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //城市数据尚未载入，则提示等待
                if(!mIsProvinceDataInited){
                    Toast.makeText(ModifyAddressActivity.this, "请稍等，正在载入城市数据", Toast.LENGTH_SHORT).show();
                    return ;
                }
                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard so it does not cover the selector at the bottom.
                if(imm.isActive()){
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }

                //没有显示则显示，否则隐藏
                if(mAreaSelectorBlock.getVisibility()!=View.VISIBLE){
                    mAreaSelectorBlock.setVisibility(View.VISIBLE);
                }else{
                    mAreaSelectorBlock.setVisibility(View.GONE);
                }
            }
        });

        //是修改地址时，则显示删除按钮
        if(!mIsAdd){
        	// The delete button shows only when editing; INVISIBLE keeps its layout space when
        	// adding.
        	findViewById(R.id.bt_del_address).setVisibility(View.VISIBLE);
        }
        // 添加地址时隐藏删除按钮
        else{
        	findViewById(R.id.bt_del_address).setVisibility(View.INVISIBLE);
        }
        findViewById(R.id.ll_address_default).setOnClickListener
		(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    // When adding, the first tap creates mAddress; when editing with no address the
			    // tap does nothing.
			    if(!isAddressValid()){
			        return ;
			    }
				// A null status counts as not default. Example: null becomes 1 and the switch
				// shows on; a second tap makes it 0 and off.
				if (mAddress.status == null
						|| mAddress.status.longValue() == 0L) {
					// 变成默认
					mAddress.status = 1L;
					setImageView(R.id.iv_address_default, R.drawable.bg_alert_switch_on);
				} else {
					// 取消默认
					mAddress.status = 0L;
					setImageView(R.id.iv_address_default, R.drawable.bg_alert_switch_off);
				}
			}
		});

        //添加地址时，默认地址开关显示为关闭
        if(mAddress == null){
            // The watchers get a null original, and no text equals null, so any edit while adding
            // sets isModified.
            setImageView(R.id.iv_address_default, R.drawable.bg_alert_switch_off);

            //姓名，详细地址，手机监控
            ((TextView)findViewById(R.id.et_address_name)).addTextChangedListener(new SimpleTextWatcher(null));
            ((TextView)findViewById(R.id.et_address_detail)).addTextChangedListener(new SimpleTextWatcher(null));
            ((TextView)findViewById(R.id.et_address_mobile)).addTextChangedListener(new SimpleTextWatcher(null));
        }else{
            //姓名
            setTextView(R.id.et_address_name, mAddress.fullName);
            //区域
            setTextView(R.id.tv_address_area, getCatedString(mAddress.province, " ", mAddress.city, " ", mAddress.area));

            //联系方式
            setTextView(R.id.et_address_detail, mAddress.addressDetail);
            setTextView(R.id.et_address_post, mAddress.post);
            setTextView(R.id.et_address_mobile, mAddress.mobile);

            //姓名，详细地址，手机监控
            ((TextView)findViewById(R.id.et_address_name)).addTextChangedListener(new SimpleTextWatcher(mAddress.fullName));
            ((TextView)findViewById(R.id.et_address_detail)).addTextChangedListener(new SimpleTextWatcher(mAddress.addressDetail));
            ((TextView)findViewById(R.id.et_address_mobile)).addTextChangedListener(new SimpleTextWatcher(mAddress.mobile));

            // Only status exactly 1 shows the switch as on; null or any other value shows off.
            if(mAddress.status!=null&&mAddress.status.longValue()==1L){
                setImageView(R.id.iv_address_default, R.drawable.bg_alert_switch_on);
            }else{
                setImageView(R.id.iv_address_default, R.drawable.bg_alert_switch_off);
            }
        }

    }

    /**
     * 地址内容改变监控器
     */
    class SimpleTextWatcher implements TextWatcher{
        /**
         * 原始值
         */
        private String originalText;

        public SimpleTextWatcher(String originalText){
            this.originalText = originalText;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Only a change whose text differs from the loaded value marks the form modified.
            if (editable != null && !editable.toString().equals(originalText)) {
                isModified = true;
            }

        }
    }

    protected void setupJuActionBar() {
        LadygoActionBar ladygoActionBar = getLadygoActionBar();
        // With no action bar there is no title, back button or save button.
        if (ladygoActionBar != null) {
            if(mIsAdd){
                ladygoActionBar.setCenterText("添加地址");
            }else{
                ladygoActionBar.setCenterText("修改地址");
            }

            ladygoActionBar.setBackButton(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Goes through onBackPressed so the back button gets the same selector hiding
                    // and discard prompt.
                    onBackPressed();
                }
            });

            ladygoActionBar.setRightButton("保存", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    saveAddress(false);
                }
            });
        }
    }

    /**
     * Side effect: when adding it creates a blank AddressMO; it returns false only when editing
     * with no address.
     */
    private boolean isAddressValid(){
        if(mAddress == null){
            if(mIsAdd){
                mAddress = new AddressMO();
            }else{
                return false;
            }
        }
        return true;
    }

    /**
     * With no address while editing the activity finishes instead of saving. The && chain checks
     * name, mobile, post, then detail, stops at the first failure so only one toast shows, and
     * fields before the failing one are already written into mAddress.
     */
    private boolean setAddressValues() {
        boolean isFinishedInfo = false;
        if(!isAddressValid()){
            ModifyAddressActivity.this.finish();
        }else if (setAddressFullName() && setAddressMobile() && setAddressPost() && setDetailAddress()) {
            isFinishedInfo = true;
        }
        return isFinishedInfo;
    }

    private boolean setAddressFullName() {
        String name = getEditText(R.id.et_address_name);
        if (!TextUtils.isEmpty(name) && name.length() >= MIN_NAME_LENGTH) {
            mAddress.fullName = name;
            return true;
        } else {
            Toast.makeText(this, "请输入收货人姓名,不得少于2个汉字", Toast.LENGTH_LONG).show();
            return false;
        }
    }

    private boolean setAddressMobile() {
        String mobile = getEditText(R.id.et_address_mobile);
        // Only checks that the mobile is not empty; there is no format check.
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(this, "请输入收货人手机号", Toast.LENGTH_LONG).show();
            return false;
        } else {
            mAddress.mobile = mobile;
            return true;
        }
    }

    private boolean setAddressPost() {
        String post = getEditText(R.id.et_address_post);
        // getEditText returns null when the view is missing, which is also rejected here.
        if (post == null || post.equals("")) {
            Toast.makeText(this, "请输入邮编", Toast.LENGTH_LONG).show();
            return false;
        } else {
            mAddress.post = post;
            return true;
        }
    }

    private boolean setDetailAddress() {
        String detail = getEditText(R.id.et_address_detail);
        if (!TextUtils.isEmpty(detail) && detail.length() >= MIN_ADDRESS_DETAIL_LENGTH) {
            mAddress.addressDetail = detail;
            return true;
        } else {
            Toast.makeText(this, "请输入详细地址,不得少于5个汉字", Toast.LENGTH_LONG).show();
            return false;
        }
    }

    private String getEditText(int resId){
        EditText et_field = (EditText) findViewById(resId);
        // Returns null when the id is not in the layout, and the callers' empty checks reject
        // that.
        return et_field == null?null:et_field.getText().toString();
    }

    /**
     * 保存修改后的地址。增加地址或更新地址会先检测参数合理性，而删除则直接发起请求。
     */
    private void saveAddress(final boolean delAddress) {
        // Checked before anything else, so deletion is also blocked offline.
        if(!NetworkUtil.isNetWorkAvailable()){
            ToastUtil.showToast(ModifyAddressActivity.this, R.string.kakalib_network_error);
            return ;
        }
        //删除时不做任何参数检查
        if(delAddress || setAddressValues()){
            if(addressBusiness == null){
                initBusiness();
            }
            if(delAddress){
                addressBusiness.deleteAddress(mAddress.deliverId, this);
            }else{
                // mIsAdd, not whether mAddress was null, picks create or edit.
                if(mIsAdd){
                    addressBusiness.createAddress(mAddress, this);
                }else{
                    addressBusiness.editAddress(mAddress, this);
                }
            }
        }
    }

    @Override
    protected void onUIBefore_(int requestType, Object context) throws GenericException {
        super.onUIBefore_(requestType, context);
        // Every request shows a "正在保存" dialog, including a delete.
        showProgressDialog();
    }

    @Override
    protected void onSuccess_(int requestType, MtopResponse response, BaseOutDo responseData, Object context)
            throws GenericException {
        super.onSuccess_(requestType, response, responseData, context);
        //删除地址成功则直接返回
        if(requestType == 354){
            Toast.makeText(this, "删除地址成功", Toast.LENGTH_LONG).show();
            dismissProgressDialog();
            finish();
        }else{
            if(requestType == 352){
                Toast.makeText(this, "增加地址成功", Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(this, "修改地址成功", Toast.LENGTH_LONG).show();
            }
            dismissProgressDialog();
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onException_(int requestType, Object context, GenericException exception) {
        super.onException_(requestType, context, exception);
        dismissProgressDialog();
        if(exception!=null){
            // Messages are picked in order: offline, then a socket cause, then an empty or
            // pure-ASCII message becomes "操作失败", else the server text is shown. Example: "ERR_SYS:
            // timeout" matches the pattern and shows "操作失败"; a message with Chinese characters is
            // shown as is. A null exception shows no toast, but the dialog is still dismissed.
            String exMsg = ShowExceptionUtil.getContent(exception.getMessage());
            String msg = null;
            if (!NetworkUtil.isNetWorkAvailable()) {
                msg = "没有网络连接，亲，检查下网络吧！";
            } else if (exception.getCause() instanceof SocketException) {
                msg = "亲，服务器太忙了，稍等下再试一次吧";
            } else if (TextUtils.isEmpty(exMsg) || exMsg.matches("[a-zA-Z .!0-9:'_]*")) {
                msg = "操作失败";
            } else {
                msg = exMsg;
            }
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Dismisses the progress dialog.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Shows the progress dialog.
     */
    private void showProgressDialog() {
        // Dismisses any earlier dialog first, so only one shows at a time.
        dismissProgressDialog();
        mProgressDialog = new ProgressDialog(this, 0);
        mProgressDialog.setMessage("正在保存");
        mProgressDialog.show();
    }

    /**
     * 按字段显示一个text
     */
    private void setTextView(int resId, String text){
        TextView textView = (TextView) findViewById(resId);
        // A null text leaves the view's current text unchanged.
        if(textView!=null&&text!=null){
            textView.setText(text);
        }
    }

    /**
     * Same as the overload above, but looks the view up under the given parent.
     */
    private void setTextView(View parent, int resId, String text){
        if(parent!=null){
            TextView textView = (TextView)parent.findViewById(resId);
            if(textView!=null&&text!=null){
                textView.setText(text);
            }
        }
    }
    private void setImageView(int viewId, int resId){
        ImageView imageView = (ImageView) findViewById(viewId);
        if (imageView != null) {
            // Sets the background, not the image source, so the switch drawable fills the view's
            // background.
            imageView.setBackgroundResource(resId);
        }
    }
    private String getCatedString(String...strings){
        StringBuilder sb =new StringBuilder();
        // Null parts are skipped but separators are kept. Example: ("A", " ", null, " ", "C")
        // gives "A  C", with two spaces.
        for(String string : strings){
            if(string!=null){
                sb.append(string);
            }
        }
        return sb.toString();
    }

    /**
     * Wheel scrolled listener 规则是wheelscroll过程中不修改adapter。只有当wheel停止后更新其他seletor。
     */
    private OnWheelScrollListener wheelScrollListener = new OnWheelScrollListener() {

        @Override
        public void onScrollingStarted(WheelView wheel) {
            // While true, updateWheels and the change listener do nothing, so adapters are not
            // swapped during a wheel's animation.
            mIsScrolling = true;
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            mIsScrolling = false;
            // The update skipped during scrolling runs once, after the wheel stops.
            updateWheels();
        }
    };
    /**
     * Updates the WheelView.
     */
    private void updateWheels() {
        if(mIsScrolling)
            return;
        // Assumes the province wheel's current item is a valid index in mProvinces.
        Province curP = mProvinces.get(mProvinceSelector.getCurrentItem());
        ArrayList<City> cities = curP.cities;
        CityAdapter cityAdapter = new CityAdapter(this, cities);
        mCitySelector.setViewAdapter(cityAdapter);
        // Keeps the earlier city position when the new province has that many cities. Example:
        // city wheel at 7 and the new province has 3 cities gives min(7, 2) = 2.
        int cityIdx = Math.min(mCitySelector.getCurrentItem(), cities.size() - 1);
        mCitySelector.setCurrentItem(cityIdx, true);

        City curCity = cities.get(cityIdx);
        ArrayList<Area> areas = curCity.districtes;
        AreaAdapter areaAdapter = new AreaAdapter(this, areas);
        mDistrictSelector.setViewAdapter(areaAdapter);
        // With no districts this gives min(x, -1) = -1, and the block below is skipped.
        int areaIdx = Math.min(mDistrictSelector.getCurrentItem(), areas.size() - 1);
        mDistrictSelector.setCurrentItem(areaIdx, true);

        StringBuilder builder = new StringBuilder();
        builder.append(mProvinces.get(mProvinceSelector.getCurrentItem()).divisionName).append(" ");
        builder.append(cities.get(cityIdx).divisionName).append(" ");
        // Starts from the city's code and post code; a district, when there is one, overrides
        // both.
        String divisionCode = cities.get(cityIdx).divisionCode;
        String postCode = cities.get(cityIdx).postCode;
        Area curArea = null;
        if (areas != null && areas.size() > 0) {
            curArea = areas.get(areaIdx);
            divisionCode = curArea.divisionCode;
            postCode = curArea.postCode;
            builder.append(curArea.divisionName);
        }
        // When adding, this creates mAddress, so moving a wheel fills a new address; empty strings
        // replace null names.
        if(isAddressValid()){
            mAddress.divisionCode = divisionCode == null ? "" : divisionCode;
            mAddress.province = curP==null||curP.divisionName==null?"":curP.divisionName;
            mAddress.city = curCity==null||curCity.divisionName==null?"":curCity.divisionName;
            mAddress.area = curArea==null||curArea.divisionName==null?"":curArea.divisionName;
        }

        mAreaTextView.setText(builder.toString());
        // Overwrites the post field with the derived post code, replacing anything typed there.
        mPostTextView.setText(postCode);
    }

    /**
     * Wheel changed listener
     */
    private OnWheelChangedListener wheelChangeListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {

            // Changes during an animation are ignored; onScrollingFinished does the update
            // instead.
            if (!mIsScrolling&&oldValue != newValue) {
                updateWheels();
            }
        }
    };

    /**
     * Matches by division names only; any level that finds no match keeps index 0, and each loop
     * stops at its first match. Example: province found at 4 but no city named address.city gives
     * 4, 0, 0.
     */
    private void setWhealAddress(AddressMO address){
        if(address!=null){
            int provinceIdx = 0;
            int cityIdx = 0;
            int areaIdx = 0;
            for(int i=0;i<mProvinces.size();i++){
                Province p = mProvinces.get(i);
                if(address.province!=null&&p.divisionName.equals(address.province)){
                    provinceIdx = i;
                    ArrayList<City> cities = p.cities;
                    for(int j=0;j<cities.size();j++){
                        City c = cities.get(j);
                        if(address.city!=null&&c.divisionName.equals(address.city)){
                            cityIdx= j;
                            ArrayList<Area> areas = c.districtes;
                            // A city with no districts keeps areaIdx at 0.
                            if(areas.size()<1){
                                break;
                            }else{
                                for(int k=0;k<areas.size();k++){
                                    if(address.area!=null&&areas.get(k).divisionName.equals(address.area)){
                                        areaIdx = k;
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                    }
                    break;
                }
            }

            // The wheels stand at 0, where setCurrentItem fires no change, so the first province's
            // city and district wheels are built here. This writes that area into mAddress, which
            // is why the address is read above first.
            updateWheels();
            // When a call moves a wheel, wheelChangeListener runs updateWheels again for the new
            // index, so the city and district wheels and mAddress follow the matched province,
            // city and district.
            mProvinceSelector.setCurrentItem(provinceIdx);
            mCitySelector.setCurrentItem(cityIdx);
            mDistrictSelector.setCurrentItem(areaIdx);
            // Puts back the address's own post code, since updateWheels wrote the derived one into
            // the field.
            mPostTextView.setText(address.post);
        }

    }
}
