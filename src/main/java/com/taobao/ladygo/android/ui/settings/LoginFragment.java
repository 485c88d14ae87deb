/*
 * Drives a login screen. onCreateView builds the form, and onClick checks the account, password
 * and optional check code before handing a LoginParam to LoginBusiness. LoginBusiness reports back
 * through the LoginResultFilter callbacks, which dismiss the progress dialog and save the typed
 * account under SP_SETTING/SP_LOGIN_NAME. On success they also send a local login-success
 * broadcast once the login caller's filter answers. onActivityResult and loginFromRegister start
 * the login again with the same mLoginParam, refreshed from the fields by getLoginParams.
 * mLoginBusiness is created in onAttach, so it exists before onCreate reads the fragment arguments
 * into it.
 */
package com.taobao.ladygo.android.ui.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.base.BaseFragment;
import com.ali.user.mobile.base.BaseFragmentActivity;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.info.AppInfo;
import com.ali.user.mobile.login.LoginType;
import com.ali.user.mobile.login.NotifyFinishCaller;
import com.ali.user.mobile.login.biz.LoginBusiness;
import com.ali.user.mobile.login.data.SecurityGuardManagerWraper;
import com.ali.user.mobile.login.filter.LoginResultFilter;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.rpc.HistoryAccount;
import com.ali.user.mobile.rpc.login.model.MtopMloginServiceLoginResponseData;
import com.alibaba.akita.util.AndroidUtil;
import com.taobao.android.sso.v2.launch.SsoLogin;
import com.taobao.android.sso.v2.launch.exception.SSOException;
import com.taobao.android.sso.v2.launch.model.ISsoRemoteParam;
import com.taobao.infsword.client.IAntiTrojan;
import com.taobao.ju.track.param.JExtParamBuilder;
import com.taobao.jusdk.facade.TaobaoAgooFacade;
import com.taobao.jusdk.usertrack.JUT;
import com.taobao.jusdk.usertrack.ParamType;
import com.taobao.jusdk.usertrack.enumtype.UTCtrlParam;
import com.taobao.ladygo.android.R;
import com.taobao.ladygo.android.utils.SharedPreferencesUtil;
import com.taobao.login4android.Login;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Serves three roles at once: it handles clicks on the screen's views, receives login results from
 * LoginBusiness and reacts when the account field loses focus.
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener, LoginResultFilter, View.OnFocusChangeListener {
    public static final String TAG = LoginFragment.class.getSimpleName();
    
    

    /**
     * Created in onAttach with this fragment as its result filter. It carries the register-flow
     * values isFromRegist, registAccount and utFromRegist, which initParams fills.
     */
    LoginBusiness mLoginBusiness;
    ImageView checkCodeImg;
    
    ScrollView scrollView;
    /**
     * initParams can replace this with whatever the arguments hold, including null. That is why
     * onClick recreates it and afterViews branches on it.
     */
    LoginParam mLoginParam = new LoginParam();
    Button loginBtn;
    TextView register, findpwd;
    EditText account, passwd, checkcode;
    LinearLayout linearLayout, checkcodeLayout;
    private ImageView iv_close;
    /**
     * Read from preferences in onAttach and prefilled into the account field when the view is
     * built.
     */
    private String mLastAccount;
    /**
     * Only the login button sets this; onSuccess and onError dismiss it when it is non-null.
     */
    private ProgressDialog progressDialog;
    View ssoLogin;

    /**
     * Copies register-flow state from the fragment arguments into mLoginBusiness. With no
     * arguments nothing changes; a missing key_loginParam leaves mLoginParam null and
     * registAccount empty.
     */
    private void initParams() {
        Bundle argBundle = getArguments();
        if (argBundle != null) {
            mLoginParam = (LoginParam) argBundle.get("key_loginParam");

            if (mLoginParam != null) {
                mLoginBusiness.isFromRegist = mLoginParam.isFromRegister;
                mLoginBusiness.registAccount = mLoginParam.loginAccount;
            } else {
                mLoginBusiness.registAccount = "";
            }
            // Read separately from key_loginParam, so it is false when the key is absent.
            mLoginBusiness.utFromRegist = argBundle.getBoolean("ut_from_register");
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after onAttach, which is why mLoginBusiness is already non-null here.
        initParams();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the base class view when it supplies one and inflates ac_login otherwise.
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView =  inflater.inflate(R.layout.ac_login, container, false);
        }
        contentView.findViewById(R.id.lg_login_root_ll).setOnClickListener(this);
        ssoLogin = contentView.findViewById(R.id.lg_ssologin_img);
        // The SSO entry stays hidden unless the SSO library reports support on this device.
        contentView.findViewById(R.id.lg_login_ssologin_container).setVisibility(SsoLogin.isSupportTBSsoV2(getActivity())?View.VISIBLE:View.GONE);
        ssoLogin.setOnClickListener(this);
        account = (EditText) contentView.findViewById(R.id.et_login_username);
        passwd = (EditText) contentView.findViewById(R.id.et_login_password);
        checkcode = (EditText) contentView.findViewById(R.id.edt_checkcode);
        loginBtn = (Button) contentView.findViewById(R.id.bt_login);
        checkCodeImg = (ImageView) contentView.findViewById(R.id.img_checkcode);
        checkcodeLayout = (LinearLayout) contentView.findViewById(R.id.checkcode_layout);
        register = (TextView)contentView.findViewById(R.id.bt_reg);
        register.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        findpwd = (TextView)contentView.findViewById(R.id.bt_forget_password);
        findpwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        iv_close = (ImageView)contentView.findViewById(R.id.btn_close);

        register.setOnClickListener(this);
        findpwd.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        iv_close.setOnClickListener(this);

        
        // Putting the cursor after the remembered account lets the user keep typing at its end.
        if(!TextUtils.isEmpty(mLastAccount)){
            account.setText(mLastAccount);
            account.setSelection(mLastAccount.length());
        }
        
        account.setOnFocusChangeListener(this);

        // afterViews may overwrite the prefilled account with mLoginParam.loginAccount and may
        // start a login at once.
        afterViews();
        return contentView;
    }

    @Override
    public void onAttach(Activity activity) {
        // Kept so the register and forgot-password calls in onClick have an activity to start
        // from.
        this.attachedAtcitity = activity;
        super.onAttach(activity);
        // The cast requires a BaseFragmentActivity host; any other host throws ClassCastException
        // here.
        mLoginBusiness = new LoginBusiness((BaseFragmentActivity)activity,this);
        mLastAccount = SharedPreferencesUtil.getString("SP_SETTING", "SP_LOGIN_NAME");
    }
    
    /**
     * A single handler covers the login, register, forgot-password, close, SSO and background-tap
     * views, dispatched by view id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_login) {
            if (mLoginParam == null) {
                mLoginParam = new LoginParam();
            }
            mLoginParam.loginAccount = account.getText().toString();
            mLoginParam.loginPassword = passwd.getText().toString();
            // The check code is sent only after onCheckCodeRefresh has made its row visible.
            // Otherwise any earlier value in mLoginParam is kept.
            if(checkcodeLayout.isShown())
                mLoginParam.checkCode = checkcode.getText().toString();

            // The checks run in order: network, then both fields empty, then each field alone. An
            // empty account and an empty password therefore give one combined toast, not two.
            if (!AndroidUtil.networkStatusOK(getActivity().getApplicationContext())) {
                Toast.makeText(getActivity(), "亲，网络未连接哦", Toast.LENGTH_LONG).show();
            } else if (TextUtils.isEmpty(mLoginParam.loginAccount) && TextUtils.isEmpty(mLoginParam.loginPassword)) {
                Toast.makeText(getActivity(), "账号和密码都为空", Toast.LENGTH_LONG).show();
            } else if (TextUtils.isEmpty(mLoginParam.loginAccount)) {
                Toast.makeText(getActivity(), "账号为空", Toast.LENGTH_LONG).show();
            } else if (TextUtils.isEmpty(mLoginParam.loginPassword)) {
                Toast.makeText(getActivity(), "密码为空", Toast.LENGTH_LONG).show();
            } else {
                // The dialog is kept so this filter's result callbacks can dismiss it.
                progressDialog =  ProgressDialog.show(getActivity(), null, "登录中...");
                mLoginBusiness.login(mLoginParam);
            }
        } else if (id == R.id.bt_reg) {
            mLoginBusiness.toRegist(attachedAtcitity, null);
        } else if (id == R.id.bt_forget_password) {
            mLoginBusiness.toForgetPassword(attachedAtcitity);

        } else if (id == R.id.btn_close) {

		// The keyboard is hidden only while the input method reports itself active; the host
		// activity is finished either way.
		if (((InputMethodManager) getActivity().getSystemService(
				Activity.INPUT_METHOD_SERVICE)).isActive()) {
			/*
			 * 如果软键盘处于显示状态就关闭
			 */
			closeInputMethod(v);
		}
		getActivity().finish();
        } else if (id == R.id.lg_ssologin_img) {

            
            // Gives the SSO launch its device and app identifiers, read from the data provider and
            // AppInfo when the library asks for them.
            ISsoRemoteParam cb=new ISsoRemoteParam() {
                
                @Override
                public String getTtid() {
                    return DataProviderFactory.getDataProvider().getTTID();
                }
                
                @Override
                public String getImei() {
                    return DataProviderFactory.getDataProvider().getImei();
                }
                
                @Override
                public String getImsi() {
                    return DataProviderFactory.getDataProvider().getImsi();
                }
                
                @Override
                public String getServerTime() {
                    return "null";
                }
                
                @Override
                public String getDeviceId() {
                    return DataProviderFactory.getDataProvider().getDeviceId();
                }
                
                @Override
                public String getAppKey() {
                    return DataProviderFactory.getDataProvider().getAppkey();
                }
                
                @Override
                public String getApdid() {
                    return AppInfo.getInstance().getApdid();
                }
                
                @Override
                public String getUmidToken() {
                    return AppInfo.getInstance().getUmid();
                }
                
                @Override
                public String getAtlas() {
                    // An env type of 1 sends "daily"; any other value sends an empty string.
                    return DataProviderFactory.getDataProvider().getEnvType() == 1 ? "daily" : "";
                }

           
            };
            try {
                SsoLogin.launchTao(getActivity(), cb);
            } catch (SSOException e) {
            }
            
        } else if (id == R.id.lg_login_root_ll) {
		// 点击空白处把软键盘收起
		if (((InputMethodManager) getActivity().getSystemService(
				Activity.INPUT_METHOD_SERVICE)).isActive()) {
			/*
			 * 如果软键盘处于显示状态就关闭
			 */
			closeInputMethod(v);
		}
        }
    }

    @Override
    public void onSuccess(MtopMloginServiceLoginResponseData unifyLoginRes, final boolean isFromRegist) {
        // This is null for logins started from afterViews or onActivityResult, because only the
        // button sets it.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Toast.makeText(attachedAtcitity, "登录成功", Toast.LENGTH_SHORT).show();
        Log.i("login_dbg", "on success outer username: " + Login.getNick());
        
        // Saves what is typed in the field, not an account the server returned, so the next
        // onAttach prefills it.
        SharedPreferencesUtil.save("SP_SETTING", "SP_LOGIN_NAME", account.getText());
        // The broadcast, push binding and tracking update run only when the filter calls
        // notifyPacelable, not directly from this callback.
        AliUserLogin.mLoginCaller.filterLogin(unifyLoginRes, new NotifyFinishCaller() {
            
            @Override
            public void notifyPacelable(Parcelable pacel) {
                Intent intent = new Intent("com.ali.user.sdk.login.SUCCESS");
                intent.putExtra("from_register", isFromRegist);
                Log.i("login_dbg", "on success inner username: " + Login.getNick());
                LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(DataProviderFactory
                        .getApplicationContext());
                broadcastManager.sendBroadcast(intent);
                TaobaoAgooFacade.bindUser(Login.getUserId());

                JUT.updateUserAccount(Login.getNick());
            }
        });
    }

    @Override
    public void onError(MtopMloginServiceLoginResponseData unifyLoginRes) {
        // Dismisses only while the fragment is still attached. The account is saved even when
        // login fails, so a mistyped account is remembered too.
        if (getActivity() != null && progressDialog != null) {
            progressDialog.dismiss();
        }
        SharedPreferencesUtil.save("SP_SETTING", "SP_LOGIN_NAME", account.getText());
    }
    
    @Override
    public void onCheckCodeRefresh(Drawable checkCodeDrawable) {
        // A null drawable leaves the check-code row as it is. A non-null one reveals the row,
        // which makes onClick include the typed code.
        if (checkCodeDrawable != null) {
            checkCodeImg.setImageDrawable(checkCodeDrawable);
            checkcode.setVisibility(View.VISIBLE);
            checkCodeImg.setVisibility(View.VISIBLE);
            checkcodeLayout.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onPwdError() {
        
    }
    
    @Override
    protected void initPageViews() {
        List<EditText> editViews = new ArrayList<EditText>();
        editViews.add(account);
        editViews.add(checkcode);

        List<View> views = new ArrayList<View>();
        views.add(checkCodeImg);
        views.add(loginBtn);
        views.add(register);
        views.add(findpwd);
        List<EditText> pwdViews = new ArrayList<EditText>();
        pwdViews.add(passwd);
        List<View> screenViews = new ArrayList<View>();
        screenViews.add(loginBtn);
        // Tags the page as P_login with the security wrapper; onFocusChange later tags it again
        // with the activity's class name.
        SecurityGuardManagerWraper.initPage("P_login");

    }
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Acts only when the account field loses focus with text in it; an empty field does
        // nothing.
        if (!hasFocus&&!TextUtils.isEmpty(account.getText().toString())) {
            SecurityGuardManagerWraper.initPage(mAttachedActivity.getLocalClassName());
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        registerLoginReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterLoginReceiver();
    }
    
    @Override
    public void onDestroy() {
        // LoginBusiness is released before the base teardown and is not created again, so no login
        // may start after this.
        mLoginBusiness.release();
        super.onDestroy();
    }
    
    private void registerLoginReceiver() {
        IntentFilter filter = new IntentFilter("com.ali.user.sdk.login.FAIL");
        filter.addAction("com.ali.user.sdk.login.SUCCESS");
    }
    
    private void unregisterLoginReceiver() {

    }
    
    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }
    
    /**
     * Handles only request 257. Every result reaches the base class afterwards, except the cancel
     * branch, which returns early. For example, resultCode 259 with data logs in again using the
     * returned h5 query string.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 257) {
            if (resultCode == 0 || resultCode == 258
                    || resultCode == 259) {
                // A quit action or resultCode 0 ends the flow. cleanData drops the check code, and
                // if a scene is set it also drops the scene, token and _ap_action.
                if ((data != null && "quit".equals(data
                        .getStringExtra("action"))) || resultCode == 0) {
                    cleanData();
                    return;
                } else {
                    // resultCode 259 with data always submits again, whether or not mLoginParam
                    // could store the query string.
                    if (data != null && 259 == resultCode) {
                        String h5QueryString = data.getStringExtra("aliusersdk_h5querystring");
                        if (mLoginParam != null) {
                            mLoginParam.h5QueryString = h5QueryString;
                        }
                        loginInCurrentEnv();
                    } else {
                        // This covers 258, and 259 without data. It submits again when the param
                        // asks to continue login or an activity is attached, and the query string
                        // becomes null when there is no data.
                        if (mLoginParam != null && mLoginParam.externParams != null
                                && "continueLogin".equals(mLoginParam.externParams
                                        .get("_ap_action"))) {
                            mLoginParam.h5QueryString = data == null ? null : data
                                    .getStringExtra("aliusersdk_h5querystring");
                            loginInCurrentEnv();
                        } else if (mAttachedActivity != null && mLoginParam != null) {
                            mLoginParam.h5QueryString = data == null ? null : data
                                    .getStringExtra("aliusersdk_h5querystring");
                            loginInCurrentEnv();
                        }
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Refreshes mLoginParam from the fields before submitting. If registAccount is "a" and the
     * field now holds "b", isFromRegist is switched off before login.
     */
    private void loginInCurrentEnv() {
        getLoginParams(mLoginParam);
        if (mLoginBusiness.isFromRegist) {
            if (!TextUtils.equals(mLoginBusiness.registAccount, mLoginParam.loginAccount)) {
                mLoginBusiness.isFromRegist = false;
            }
        }
        mLoginBusiness.login(mLoginParam);
    }
    
    private void cleanData() {
        cleanLoginParam();
        updateUIWhenClean();
    }
    
    /**
     * Needs mLoginParam to be non-null, and externParams to be non-null whenever scene is
     * non-empty.
     */
    private void cleanLoginParam() {
        mLoginParam.checkCodeId = null;
        mLoginParam.checkCode = null;

        if (!TextUtils.isEmpty(mLoginParam.scene)) {
            // 用户取消凭借框，当前的登陆流程终止
            mLoginParam.scene = null;
            mLoginParam.token = null;
            mLoginParam.externParams.remove("_ap_action");
        }
    }
    
    /**
     * Hiding the row also stops onClick from reading the check-code field on the next button
     * press.
     */
    private void updateUIWhenClean() {
        passwd.setText("");
        checkcode.setVisibility(View.GONE);
        checkCodeImg.setVisibility(View.GONE);
        checkcodeLayout.setVisibility(View.GONE);
    }
    
    /**
     * Shows the base progress indicator, overwrites loginParam from the fields and starts the
     * background report. It does not set progressDialog.
     */
    protected void getLoginParams(LoginParam loginParam) {
        showProgress("登录中...");
        getLoginParamOnActivityResult(loginParam);
        antiTorjan();
    }
    
    // reports the login to the anti-trojan service on a background thread
    private void antiTorjan() {
        new Thread() {
            @Override
            public void run() {
                // The same userLogin action is sent through both JUT and TBS under the IAntiTrojan
                // name.
                JUT.ext(IAntiTrojan.class.getSimpleName(), JExtParamBuilder.make(UTCtrlParam.EVENT).forceAdd(ParamType.PARAM_ACTION.getName(), "userLogin"));
                Properties newData = new Properties();
                newData.put("action", "userLogin");
                TBS.Ext.commitEvent(IAntiTrojan.class.getSimpleName(), newData);
                String loginAccount = account.getText().toString();
                IAntiTrojan aniAntiTrojan = IAntiTrojan.Stub.createInstance();
                aniAntiTrojan.init(getActivity(), loginAccount, DataProviderFactory.getDataProvider().getAppkey());
            }
        }.start();
    }
    
    /**
     * Unlike onClick, this always copies the check code (an empty string when the field is blank)
     * and also sets the login type and TID.
     */
    private void getLoginParamOnActivityResult(LoginParam loginParam) {
        loginParam.loginAccount = account.getText().toString();
        loginParam.loginPassword = passwd.getText().toString();
        loginParam.loginType = LoginType.TAOBAO_ACCOUNT.getType();

        // A matching history account adds its device token key and user id; with no match those
        // fields keep their earlier values.
        HistoryAccount historyAccount = SecurityGuardManagerWraper.matchHistoryAccount(loginParam.loginAccount);
        if (historyAccount != null) {
            loginParam.deviceTokenKey = historyAccount.tokenKey;
            loginParam.havanaId = historyAccount.userId;
        }
        loginParam.checkCode = ""+checkcode.getText();
        loginParam.tid = DataProviderFactory.getDataProvider().getTID();
    }


    /**
     * Called from onCreateView once the fields exist. A non-empty token in mLoginParam starts a
     * login at once through loginFromRegister, with no button press.
     */
    @Override
    protected void afterViews() {
        super.afterViews();
        if (mLoginParam != null) {
            initAccount(mLoginParam.loginAccount);
            if (!TextUtils.isEmpty(mLoginParam.token)) {
                loginFromRegister();
            }
        } else {
            loadRecentLoginedAccount();
        }
        account.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        if (checkCodeImg != null) {
            checkCodeImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Records the tap before asking LoginBusiness to reload the check code.
                    TBS.Adv.ctrlClicked("Page_Login", CT.Button, "Button_refreshCode", mLoginBusiness.getTBSFrom());
                    mLoginBusiness.reloadCheckCode();
                }
            });
        }
    }

    /**
     * A null or empty account leaves the field as it is, such as the value loaded from
     * preferences.
     */
    private void initAccount(String latestLoginAccount) {
        if (!TextUtils.isEmpty(latestLoginAccount)) {
            account.setText(latestLoginAccount);
        }
    }

    protected void loadRecentLoginedAccount() {

    }

    /**
     * Follows the same steps as loginInCurrentEnv, and also remembers the account in mLastAccount
     * and the field.
     */
    private void loginFromRegister() {
        if (mLoginParam != null) {
            mLastAccount = mLoginParam.loginAccount;
            initAccount(mLoginParam.loginAccount);
            getLoginParams(mLoginParam);

            if (mLoginBusiness.isFromRegist) {
                if (!TextUtils.equals(mLoginBusiness.registAccount, mLoginParam.loginAccount)) {
                    mLoginBusiness.isFromRegist = false;
                }
            }
            mLoginBusiness.login(mLoginParam);
        }
    }
    
    @Override
    public void onResetCheckCode() {
        
    }
   
    
}
