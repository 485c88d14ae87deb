/*
 * Shows the signed-in user's delivery addresses and lets the user either pick one to hand back to
 * the caller or open ModifyAddressActivity to edit or add one. On every resume or retry,
 * getAddress either starts the async list request through AddressBusiness or starts login. The
 * base-class callbacks then show and hide the progress view, build a fresh adapter from the
 * result, or show the no-network view or a toast. Two intent flags and a manage toggle decide what
 * a row tap does. In managing mode a tap opens the editor. Otherwise, in selecting mode, a tap
 * returns the row's deliver id and finishes.
 */
package com.taobao.ladygo.android.ui.address;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import api.mtop.ju.business.AddressBusiness;
import api.mtop.ju.model.deliver.getAddressList.AddressData;

import com.taobao.jusdk.base.exception.GenericException;
import com.taobao.jusdk.model.deliver.AddressMO;
import com.taobao.ladygo.android.R;
import com.taobao.ladygo.android.ui.common.LadygoActionBar;
import com.taobao.ladygo.android.ui.common.LadygoActivity;
import com.taobao.ladygo.android.utils.NetworkUtil;
import com.taobao.ladygo.android.utils.ShowExceptionUtil;
import com.taobao.login4android.Login;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class AddressListActivity extends LadygoActivity {
    /**
     * Shared by row edits and the add button; when the editor returns, onResume reloads the list
     * anyway.
     */
    public static int MODIFY_ADDRESS_REQUEST_CODE = 10000;

    private AddressBusiness addressBusiness;

    /**
     * Read by each row at bind and tap time, so flipping it only needs a notifyDataSetChanged, not
     * a new adapter.
     */
    private boolean mIsManaging = false;
    /**
     * When true and not managing, tapping a row returns its deliver id to the caller.
     */
    private boolean mIsSelecting = false;
    /**
     * The field starts false, but the intent extra defaults to true, so an intent without the
     * extra gives direct-change mode.
     */
    private boolean mIsDirectChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_address_list);

        this.setNoDataTipContainerId(R.id.fl_no_network);

        // Made visible on any successful response and on the empty-address exception.
        mAddAddress = findViewById(R.id.add_address);
        
        initBusiness();
        // Must run before setupJuActionBar, which reads mIsDirectChange to pick the title and
        // whether a manage button exists.
        getParams_2();

        setupJuActionBar();
    }
    
    private void initBusiness(){
        // Created once; getAddress calls this again in case the field is still null.
        if(addressBusiness == null){
            addressBusiness = new AddressBusiness(getApplicationContext(), this);
        }
    }
    
    private void getParams_2(){
        Intent intent = getIntent();
        
        if( intent != null ){
            mIsSelecting = intent.getBooleanExtra("SELECTING_ADDRESS", false);
            mIsDirectChange = intent.getBooleanExtra("DIRECT_CHANGE_ADDRESS", true);
        }
    }
    
    protected void setupJuActionBar(){
        final LadygoActionBar juActionBar = getLadygoActionBar();
        if(juActionBar != null){
            if(mIsDirectChange){
                juActionBar.setCenterText("管理地址");
            }else{
                juActionBar.setCenterText("选择地址");
            }

            juActionBar.setBackButton(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            // The manage toggle exists only in non-direct mode; direct mode fixes managing on
            // instead.
            if(!mIsDirectChange){
                juActionBar.setRightButton("管理", new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        // The first tap turns managing on and restyles the right button as the
                        // finish state; a second tap restores the select state.
                        mIsManaging = !mIsManaging;
                        
                        if(mIsManaging){
                            juActionBar.setCenterText("管理地址");
                            juActionBar.getRightLayout().setBackgroundResource(R.drawable.bg_jubt_stylered);
                            juActionBar.getRightTextView().setText("完成");
                        }else{
                            juActionBar.setCenterText("选择地址");
                            juActionBar.getRightLayout().setBackgroundResource(R.drawable.bg_jubt);
                            juActionBar.getRightTextView().setText("管理");
                        }
                        
                        // Rebinds visible rows so indicator visibility follows the new mode; the
                        // list is null until the first response has been bound.
                        if(mListView != null){
                            ((BaseAdapter)mListView.getAdapter()).notifyDataSetChanged();
                        }
                    }
                });
            }else{
                // With managing forced on, every row tap opens the editor and every indicator is
                // shown.
                mIsManaging = true;
            }
        }
    }
    
    private void getAddress(){
        if(addressBusiness == null){
            initBusiness();
        }
        // Without a valid session no request is sent; login is started instead.
        if(Login.checkSessionValid()){
            addressBusiness.getAddressList(this); // 获取地址 async
        }else{
            Login.login(true);
        }
    }

    @Override
    protected void refreshLogined() {
        getAddress();
    }
    
    @Override
    protected void onUIBefore_(int requestType, Object context) throws GenericException{
        super.onUIBefore_(requestType, context);
        
        // Request type 351 is the one whose success data is read as AddressData; only it drives
        // the progress view, paired with the hide in onUITaskEnd_.
        if (requestType == 351) {
            findViewById(R.id.tip_progress).setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    protected void onSuccess_(int requestType, MtopResponse response, BaseOutDo responseData, Object reqContext) throws GenericException{
        super.onSuccess_(requestType, response, responseData, reqContext);

        // Shown for any successful response, whatever the request type and even when responseData
        // is null.
        mAddAddress.setVisibility(View.VISIBLE);
        
        if (responseData != null ) {
            if( requestType == 351){
                AddressData addressData = (AddressData) responseData.getData();
                
                List<AddressMO> addressList = null;
                // A null payload or list becomes an empty list, so bindViews always gets a
                // non-null list and shows zero rows.
                if(addressData != null && addressData.addressList != null){
                    addressList = addressData.addressList;
                }else{
                    addressList = new ArrayList<AddressMO>();
                }
                this.bindViews(addressList);
            }
        } 
    }
    
    @Override
    protected void onError_(int requestType, MtopResponse response, Object reqContext) throws GenericException{
        // Every error type lands here and shows the no-network view without a toast; onRetry
        // recovers from it.
        showNoNetwork();
    }
    
    @Override
    protected void onException_(int requestType, Object context, GenericException e){
        super.onException_(requestType, context, e);
        if (requestType == 351) {
            // Auth-related messages start login rather than showing a toast.
            if(needReLogin(e.getMessage())){
                Login.login(true);
            }else{
                // An empty-address error still binds an empty list and shows the add button, and
                // the toast below is shown as well.
                if(e.getMessage() != null && e.getMessage().contains("ADDRESS_EMPTY")){
                    setEmptyList();
                    mAddAddress.setVisibility(View.VISIBLE);
                }
                
                // Precedence: no network wins, then a socket cause, then an empty or ASCII-only
                // message. For example, a content of "SYSTEM_ERROR: 500" matches the pattern and
                // is replaced by the generic text; any other content is shown as is.
                String eMsg =  ShowExceptionUtil.getContent(e.getMessage());
                if( !NetworkUtil.isNetWorkAvailable() ) {  
                    eMsg = "没有网络连接，亲，检查下网络吧！";
                } else if( e.getCause() instanceof SocketException ) {   
                    eMsg = "亲，服务器太忙了，稍等下再试一次吧";
                } else if( TextUtils.isEmpty(eMsg) || eMsg.matches("[a-zA-Z .!0-9:'_]*") ) {
                    // plain ASCII messages are technical codes, not shown to the user
                    eMsg = "操作失败";
                }
                Toast.makeText(this, eMsg, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onUITaskEnd_(int requestType, Object reqContext) throws GenericException {
        super.onUITaskEnd_(requestType, reqContext);
        
        if (requestType == 351) {
            // Hides the progress view at task end, so it is cleared on both success and failure
            // paths.
            findViewById(R.id.tip_progress).setVisibility(View.GONE);
        }
    }

    private boolean needReLogin(String errCode){
        // Plain substring checks on the message; a null message never asks for login.
        return (errCode != null && (errCode.contains("ERRCODE_AUTH_REJECT") || errCode.contains("ERR_SID_INVALID") ||
                errCode.contains("userNotLogin") || errCode.contains("eed call login process" )));
    }
    
    private void setEmptyList() {
        // Used for the empty-address case so the list shows zero rows instead of stale data.
        List<AddressMO> addressList = new ArrayList<AddressMO>();
        bindViews(addressList);
    }

    /**
     * Each call installs a new anonymous adapter over the given list; rows capture that list and
     * their position, so the list must be non-null.
     */
    private void bindViews(final List<AddressMO> addressList){
        ListView listView = (ListView) findViewById(R.id.address_list);
        
        listView.setAdapter(new BaseAdapter() {

            public int getCount() {
                return addressList.size();
            }

            public Object getItem(int position) {
                return addressList.get(position);
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(final int position, View convertView, ViewGroup parent) {
                if (convertView == null)
                    convertView = getLayoutInflater().inflate(R.layout.li_address, null);
                AddressMO address = addressList.get(position);
                setTextView(convertView, R.id.address_name, address.fullName);
                // Province, city and area are joined with no separator.
                setTextView(convertView, R.id.address_short, address.province + address.city + address.area);
                setTextView(convertView, R.id.address_detail, address.addressDetail);
                // A null status is treated the same as any value other than 1: edit icon.
                if(address.status != null && address.status == 1){
                    ((ImageView)convertView.findViewById(R.id.address_indicator)).setImageResource(R.drawable.icon_checkmark);                            
                }else{
                    ((ImageView)convertView.findViewById(R.id.address_indicator)).setImageResource(R.drawable.icon_edit);
                }
                
                // INVISIBLE, not GONE, keeps the indicator's space so text lines up across rows.
                if(mIsManaging || (address.status != null && address.status == 1)){
                    convertView.findViewById(R.id.address_indicator).setVisibility(View.VISIBLE);
                }else{
                    convertView.findViewById(R.id.address_indicator).setVisibility(View.INVISIBLE);
                }
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Outside managing mode a tap either returns a selection or does nothing.
                        if(!mIsManaging){
                            if(mIsSelecting){
                                AddressMO addressMO = addressList.get(position);
                                // An empty deliverId leaves the activity open and sets no result.
                                if(!TextUtils.isEmpty(addressMO.deliverId)){
                                    Intent intent = new Intent();
                                    intent.putExtra("DELIVER_ID", addressMO.deliverId);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }
                            
                            return;
                        }
                        
                        AddressMO address = addressList.get(position);
                        // Opens the editor in edit mode with the tapped address; the code never
                        // checks the result.
                        Intent intent = new Intent(AddressListActivity.this, ModifyAddressActivity.class);
                        intent.putExtra("ADDRESS_INFO", address);
                        intent.putExtra("ADDING_ADDRESS", false);
                        startActivityForResult(intent, MODIFY_ADDRESS_REQUEST_CODE);
                    }
                });
                return convertView;
            }

        });
        
        // Kept so the manage toggle can refresh rows through the adapter.
        mListView  = listView;
    }

    public void onAddAddressClicked(View view){ 
        // Same editor as row taps, but in add mode and with no ADDRESS_INFO extra.
        Intent intent = new Intent(AddressListActivity.this, ModifyAddressActivity.class);
        intent.putExtra("ADDING_ADDRESS", true);
        startActivityForResult(intent, MODIFY_ADDRESS_REQUEST_CODE);
    }
    
    private void setTextView(View root, int id, String value){
        if(root != null){
            TextView textView = (TextView) root.findViewById(id);
            // A missing view or a null value leaves the TextView's current text unchanged.
            if(textView != null && value != null)
                textView.setText(value);
        }
    }
    
    private View mAddAddress;
    private ListView mListView;
    
    @Override
    public void onRetry() {
        // Hides the no-data tip before fetching, so a failed retry can show it again through
        // onError_.
        dismissNoDataTip();

        getAddress();
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // Fetching on every resume covers the first display as well as returning from the editor
        // or from login.
        getAddress();
    }
}
