/*
 * Shows the signed-in user's name and avatar or a login button, and routes taps on the
 * personal-menu rows to web pages, native activities or a phone dialog. onCreateView inflates the
 * layout and makes this fragment the click listener for the menu rows. onActivityCreated then
 * registers a login broadcast receiver, wires the login button and picks the logged-in or
 * logged-out header from Login.checkSessionValid(). Login-success and logout broadcasts switch
 * between those two headers until onDestroy unregisters the receiver. Each menu tap, except a
 * logged-out tap on orders, also reports a click and passes its spm value to the next page through
 * JUT.
 */
package com.taobao.ladygo.android.ui.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.akita.util.Log;
import com.alibaba.akita.util.MessageUtil;
import com.taobao.ju.track.param.JParamBuilder;
import com.taobao.jusdk.base.mtopWrapper.MtopExtWrapper;
import com.taobao.jusdk.config.EnvConfig;
import com.taobao.jusdk.image.JuImageView;
import com.taobao.jusdk.usertrack.JUT;
import com.taobao.jusdk.usertrack.ParamType;
import com.taobao.jusdk.usertrack.enumtype.UTCtrlParam;
import com.taobao.ladygo.android.R;
import com.taobao.ladygo.android.ui.address.AddressListActivity;
import com.taobao.ladygo.android.ui.common.LadygoActionBar;
import com.taobao.ladygo.android.ui.common.LadygoActivity;
import com.taobao.ladygo.android.ui.common.LadygoFragment;
import com.taobao.ladygo.android.ui.common.LoginPopupWindow;
import com.taobao.ladygo.android.ui.webview.LadygoWindVaneActivity;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的.
 */
public class MyFragment extends LadygoFragment implements View.OnClickListener {
    private static final String TAG = "MyFragment";
    private JuImageView myIcon;
    private TextView myName;
    private TextView loginBtn;
    /**
     * Created in onActivityCreated and set back to null after it is unregistered in onDestroy, so
     * the null check there skips unregistering when nothing was registered.
     */
    private BroadcastReceiver mBroadcastReceiver;

    /**
     * Only logs creation; all view setup waits for onCreateView and onActivityCreated.
     */
    public MyFragment() {
        Log.v(TAG, "fragment");
    }

    /**
     * Inflates without a parent and keeps the three header views that the login-state methods
     * change. The nine menu rows are routed to onClick below, while the login button gets its own
     * listener later in onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_my, null);
        myIcon = (JuImageView) root.findViewById(R.id.riv_my_icon);
        myName = (TextView) root.findViewById(R.id.tv_my_name);
        loginBtn = (TextView) root.findViewById(R.id.bt_login);
        root.findViewById(R.id.my_address).setOnClickListener(this);
        root.findViewById(R.id.my_saler_tel).setOnClickListener(this);
        root.findViewById(R.id.my_orders).setOnClickListener(this);
        root.findViewById(R.id.my_ems).setOnClickListener(this);
        root.findViewById(R.id.my_authentic).setOnClickListener(this);
        root.findViewById(R.id.my_sale_service).setOnClickListener(this);
        root.findViewById(R.id.my_feedback).setOnClickListener(this);
        root.findViewById(R.id.my_profile_setting).setOnClickListener(this);
        root.findViewById(R.id.my_collect).setOnClickListener(this);
        return root;
    }

    /**
     * Must run after onCreateView, because the receiver, the login button listener and the initial
     * header choice all use loginBtn, myName and myIcon.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (null != intent) {
                    // The broadcast action string is converted by name to a LoginAction constant.
                    // Only login success and logout change the header; any other action falls to
                    // default and is ignored.
                    String eventName = intent.getAction();
                    LoginAction loginAction = LoginAction.valueOf(eventName);
                    if (null != loginAction) {
                        switch (loginAction) {
                            case NOTIFY_LOGIN_SUCCESS:
                                setLoginedContent();
                                break;
                            case NOTIFY_LOGOUT:
                                logout();
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        };

        // Registered against the host activity; onDestroy unregisters the same receiver instance
        // with the same activity.
        LoginBroadcastHelper.registerLoginReceiver(this.getActivity(), mBroadcastReceiver);

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callLoginFragment();
                JUT.click(getActivity(), JParamBuilder.make(UTCtrlParam.WD_BTN_Login));
            }
        });

        // Sets the starting header, since broadcasts only report later changes.
        if (Login.checkSessionValid()) {
            setLoginedContent();
        } else {
            setNotLoginedContent();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (null != mBroadcastReceiver) {
            LoginBroadcastHelper.unregisterLoginReceiver(this.getActivity(), mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }

    @Override
    protected void onJuActionBarUpdate(LadygoActionBar juActionBar) {

    }

    /**
     * Logged-out header: the login button is shown, and the name and avatar use GONE so they take
     * no space.
     */
    private void setNotLoginedContent() {
        loginBtn.setVisibility(View.VISIBLE);
        myName.setVisibility(View.GONE);
        myIcon.setVisibility(View.GONE);
    }

    private void callLoginFragment() {
        Login.login(true);
    }

    /**
     * Checks the session again before switching, so a login-success broadcast that arrives without
     * a valid session leaves the header unchanged.
     */
    private void setLoginedContent() {

        if (Login.checkSessionValid()) {
            loginBtn.setVisibility(View.GONE);
            myName.setVisibility(View.VISIBLE);
            myIcon.setVisibility(View.VISIBLE);
            renderAfterLogin();
        }
    }

    /**
     * Acts only when the request code equals 30001: a success toast, or on cancel a toast plus the
     * logged-out header. Any other code does nothing.
     */
    private LoginPopupWindow.LoginStateListener myLoginStateListener = new LoginPopupWindow.LoginStateListener() {

        @Override
        public void onSuccess(int requestCode) {
            if (30001 == requestCode) {
                MessageUtil.showShortToast(getLadygoActivity(), "登录成功！");
            }
        }

        @Override
        public void onCancel(int requestCode) {
            if (30001 == requestCode) {
                MessageUtil.showShortToast(getLadygoActivity(), "取消登陆");
                setNotLoginedContent();
            }
        }

    };


    /**
     * Resets the name to the waiting text, empties the avatar, hides both through
     * setNotLoginedContent and drops the session from MtopExtWrapper.
     */
    private void logout() {
        myName.setText("等您登录");
        myIcon.setImageDrawable(null);

        setNotLoginedContent();
        MtopExtWrapper.unRegisterSessionInfo();
        if (null != myIcon) {
            myIcon.setImageUrl(null);
        }
    }

    /**
     * A blank nick keeps whatever text myName already holds, for example the placeholder that
     * logout set. The avatar is always requested from the head picture link through the fragment's
     * image loader.
     */
    private void renderAfterLogin() {

        if (!TextUtils.isEmpty(Login.getNick())) {
            myName.setText(Login.getNick());
        }

        this.getJuImageLoader(true).setImageDrawable(Login.getHeadPicLink(), myIcon);

    }

    @Override
    public void onRetry() {

    }

    /**
     * Dispatches on the tapped view id. Orders, address and collect need a valid session and
     * otherwise call Login.login(true). Ems, authentic, after-sale service and feedback open web
     * pages, and settings opens SettingActivity. After the action, a branch builds a tracking
     * parameter with its control name and action=click, reports it, then hands that builder's spm
     * to the next page as the spm-url property.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.my_orders) {
            if (Login.checkSessionValid()) {
                startWindVaneActivity(EnvConfig.getShoppingOrders());

                JParamBuilder paramBuilder =
                        JParamBuilder.make(UTCtrlParam.WD_BTN_QuanBuDingDan).add(ParamType.PARAM_ACTION.getName(), "click");
                JUT.click(view, paramBuilder);
                Map<String, String> nextPageProperties = new HashMap<>();
                nextPageProperties.put(ParamType.PARAM_SPM_URL.getName(), paramBuilder.getSpm());
                JUT.updateNextPage(nextPageProperties);

            } else {
                // Unlike address and collect, this logged-out path records no click and sets no
                // next-page spm.
                Login.login(true);
            }
        } else if (id == R.id.my_address) {
            // The click is tracked whether the user is sent to login or to the address list, so a
            // logged-out tap still records WD_BTN_ShouHuoDiZhi.
            if (!Login.checkSessionValid()) {
                Login.login(true);
            } else {
                Intent intent = new Intent(getActivity(), AddressListActivity.class);
                startActivity(intent);
            }

            JParamBuilder paramBuilder =
                    JParamBuilder.make(UTCtrlParam.WD_BTN_ShouHuoDiZhi).add(ParamType.PARAM_ACTION.getName(), "click");
            JUT.click(view, paramBuilder);
            Map<String, String> nextPageProperties = new HashMap<>();
            nextPageProperties.put(ParamType.PARAM_SPM_URL.getName(), paramBuilder.getSpm());
            JUT.updateNextPage(nextPageProperties);
        } else if (id == R.id.my_ems) {
            startWindVaneActivity(EnvConfig.getEmsService());

            JParamBuilder paramBuilder =
                    JParamBuilder.make(UTCtrlParam.WD_BTN_KuaiDiFuWu).add(ParamType.PARAM_ACTION.getName(), "click");
            JUT.click(view, paramBuilder);
            Map<String, String> nextPageProperties = new HashMap<>();
            nextPageProperties.put(ParamType.PARAM_SPM_URL.getName(), paramBuilder.getSpm());
            JUT.updateNextPage(nextPageProperties);
        } else if (id == R.id.my_authentic) {
            startWindVaneActivity(EnvConfig.getProductAuthentic());

            JParamBuilder paramBuilder =
                    JParamBuilder.make(UTCtrlParam.WD_BTN_ZhengPinBaoZhang).add(ParamType.PARAM_ACTION.getName(), "click");
            JUT.click(view, paramBuilder);
            Map<String, String> nextPageProperties = new HashMap<>();
            nextPageProperties.put(ParamType.PARAM_SPM_URL.getName(), paramBuilder.getSpm());
            JUT.updateNextPage(nextPageProperties);
        } else if (id == R.id.my_sale_service) {
            startWindVaneActivity(EnvConfig.getSalerService());

            JParamBuilder paramBuilder =
                    JParamBuilder.make(UTCtrlParam.WD_BTN_ShouHouFuWu).add(ParamType.PARAM_ACTION.getName(), "click");
            JUT.click(view, paramBuilder);
            Map<String, String> nextPageProperties = new HashMap<>();
            nextPageProperties.put(ParamType.PARAM_SPM_URL.getName(), paramBuilder.getSpm());
            JUT.updateNextPage(nextPageProperties);

        } else if (id == R.id.my_saler_tel) {
            // The dialog text comes from the ladygo_saler_tel string, with call and cancel button
            // labels. The host activity must be a LadygoActivity, or the cast below throws
            // ClassCastException.
            Bundle bundle = new Bundle();
            bundle.putString("dialog_content", getString(R.string.ladygo_saler_tel));
            bundle.putString("dialog_positive", "拨打");
            bundle.putString("dialog_negative", "取消");
            ((LadygoActivity) getActivity()).showTelTipFragment(bundle);

            JParamBuilder paramBuilder =
                    JParamBuilder.make(UTCtrlParam.WD_BTN_KeFuDianHua).add(ParamType.PARAM_ACTION.getName(), "click");
            JUT.click(view, paramBuilder);
            Map<String, String> nextPageProperties = new HashMap<>();
            nextPageProperties.put(ParamType.PARAM_SPM_URL.getName(), paramBuilder.getSpm());
            JUT.updateNextPage(nextPageProperties);

        } else if (id == R.id.my_feedback) {
            startWindVaneActivity(EnvConfig.getFeedbackUrl());

            JParamBuilder paramBuilder =
                    JParamBuilder.make(UTCtrlParam.WD_BTN_YiJianFanKui).add(ParamType.PARAM_ACTION.getName(), "click");
            JUT.click(view, paramBuilder);
            Map<String, String> nextPageProperties = new HashMap<>();
            nextPageProperties.put(ParamType.PARAM_SPM_URL.getName(), paramBuilder.getSpm());
            JUT.updateNextPage(nextPageProperties);
        } else if (id == R.id.my_profile_setting) {
            // Opens settings without a login check; SettingFragment shows its logout button only
            // for a valid session.
            Intent intent = new Intent(getActivity(), SettingActivity.class);
            startActivity(intent);

            JParamBuilder paramBuilder =
                    JParamBuilder.make(UTCtrlParam.WD_BTN_Setting).add(ParamType.PARAM_ACTION.getName(), "click");
            JUT.click(view, paramBuilder);
            Map<String, String> nextPageProperties = new HashMap<>();
            nextPageProperties.put(ParamType.PARAM_SPM_URL.getName(), paramBuilder.getSpm());
            JUT.updateNextPage(nextPageProperties);
        } else if (id == R.id.my_collect) {
            if (!Login.checkSessionValid()) {
                Login.login(true);
            } else {
                Intent intent = new Intent(getActivity(), CollectActivity.class);
                startActivity(intent);
            }

            JParamBuilder paramBuilder =
                    JParamBuilder.make(UTCtrlParam.WD_BTN_ShouCang).add(ParamType.PARAM_ACTION.getName(), "click");
            JUT.click(view, paramBuilder);
            Map<String, String> nextPageProperties = new HashMap<>();
            nextPageProperties.put(ParamType.PARAM_SPM_URL.getName(), paramBuilder.getSpm());
            JUT.updateNextPage(nextPageProperties);
        }

    }

    /**
     * Does nothing when the fragment is detached and getActivity() returns null. Otherwise the URL
     * goes to LadygoWindVaneActivity under the entry_url extra.
     */
    private void startWindVaneActivity(String url) {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), LadygoWindVaneActivity.class);
            intent.putExtra("entry_url", url);
            startActivity(intent);
        }
    }
}
