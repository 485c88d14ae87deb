/*
 * Settings screen offering update checking, cache clearing, a toggle for receiving push messages
 * and, for a valid session, a logout button. onCreateView finds the views and wires their
 * listeners. onActivityCreated fills them from the app version name, the session and the cached
 * receive-message flag. Changing the flag stores it in the app's cached variables and registers or
 * unregisters the Agoo push service to match.
 */
package com.taobao.ladygo.android.ui.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.cache.Cache;
import com.taobao.ju.track.param.JParamBuilder;
import com.taobao.jusdk.config.AppConfig;
import com.taobao.jusdk.facade.TaobaoAgooFacade;
import com.taobao.jusdk.usertrack.JUT;
import com.taobao.jusdk.usertrack.enumtype.UTCtrlParam;
import com.taobao.ladygo.android.LadygoApp;
import com.taobao.ladygo.android.R;
import com.taobao.ladygo.android.ui.common.LadygoActionBar;
import com.taobao.ladygo.android.ui.common.LadygoActivity;
import com.taobao.ladygo.android.ui.common.LadygoFragment;
import com.taobao.ladygo.android.update.UpdateManager;
import com.taobao.login4android.Login;

public class SettingFragment extends LadygoFragment {

    private RelativeLayout mClearCacheView;

    private RelativeLayout mCheckUpdateView;

    private Button mBtnLogout;

    private RelativeLayout mReceiveMsgView;

    private CheckBox mReceiveMsgMode;

    private TextView mAppVersion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_setting_main, null);

        // initViews must run before bindActions, because bindActions dereferences the fields that
        // initViews assigns.
        initViews(root);
        bindActions();
        return root;
    }

    private void initViews(View rootView) {
        mClearCacheView = (RelativeLayout) rootView.findViewById(R.id.rl_clear_cache);

        mCheckUpdateView = (RelativeLayout) rootView.findViewById(R.id.rl_check_update);

        mBtnLogout = (Button) rootView.findViewById(R.id.bt_login_out);

        mReceiveMsgView = (RelativeLayout) rootView.findViewById(R.id.rl_receive_msg);
        mReceiveMsgMode = (CheckBox) rootView.findViewById(R.id.cb_receive_msg);

        mAppVersion = (TextView) rootView.findViewById(R.id.ladygo_app_version);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    /**
     * The version line is filled only when APP_VERSION_NAME is non-empty. The logout button
     * appears only for a valid session. The checkbox shows the stored flag without calling
     * toggleReceiveMsgMode, since setChecked does not fire click listeners.
     */
    private void initData() {
        if (!TextUtils.isEmpty(AppConfig.APP_VERSION_NAME)) {
            mAppVersion.setText(getResources().getString(R.string.ladygo_app_version, AppConfig.APP_VERSION_NAME));
        }

        if (Login.checkSessionValid()) {
            setLoginedContent();
        }

        boolean isReceiveMsg = LadygoApp.getApp().getCachedVariables().isReceiveMsgMode();
        mReceiveMsgMode.setChecked(isReceiveMsg);


    }

    private void bindActions() {

        // 检查更新
        mCheckUpdateView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UpdateManager.getInstance(SettingFragment.this.getActivity()).checkUpdate(SettingFragment.this.getActivity());
            }
        });

        // 清除缓存
        mClearCacheView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearData();
            }
        });

        // 接收消息模式
        mReceiveMsgView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Tapping the row flips the box first and then saves the new state; for example,
                // an unchecked box becomes checked and the push service is registered.
                mReceiveMsgMode.setChecked(!mReceiveMsgMode.isChecked());
                toggleReceiveMsgMode(view, mReceiveMsgMode.isChecked());
            }
        });
        // 改变接收消息模式
        mReceiveMsgMode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A direct tap on the checkbox has already toggled it, so only the resulting state
                // is saved.
                toggleReceiveMsgMode(view, mReceiveMsgMode.isChecked());
            }
        });

    }

    /**
     * Persists the choice before touching the push service. True registers Agoo with the
     * application context, false unregisters it, and then the tracking hook receives the same
     * value.
     */
    private void toggleReceiveMsgMode(View view, boolean isSaveMode) {
        LadygoApp.getApp().getCachedVariables().setReceiveMsgMode(isSaveMode);
        if (isSaveMode) {
            TaobaoAgooFacade.registAgooService(getActivity().getApplicationContext());
        } else {
            TaobaoAgooFacade.unregistAgooService();
        }
        addUTSaveTrafficPoint(view, isSaveMode);

    }

    private void addUTSaveTrafficPoint(View view, boolean isSaveMode) {
    }

    @Override
    protected void onJuActionBarUpdate(LadygoActionBar juActionBar) {
        // Left-text-right mode with a centered title, where the back button delegates to the host
        // activity's onBackPressed.
        juActionBar.setJuActionBarMode(LadygoActionBar.LadygoActionBarMode.MODE_LEFT_TEXT_RIGHT);
        juActionBar.setCenterText("设置");
        juActionBar.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLadygoActivity().onBackPressed();
            }
        });

    }

    @Override
    public void onRetry() {

    }

    /**
     * An exception from Cache.clear() is printed and swallowed, and the toast follows in either
     * case.
     */
    public void clearData() {
        try {
            Cache.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toast.makeText(getActivity(), "清除缓存成功", Toast.LENGTH_LONG).show();
    }

    /**
     * Reveals the logout button and attaches its handler. A tap passes a title and confirmation
     * text to the host LadygoActivity's logout dialog and reports the logout click. The fragment
     * itself does not sign out; it only asks the host to show the dialog.
     */
    private void setLoginedContent() {
        mBtnLogout.setVisibility(View.VISIBLE);
        mBtnLogout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Bundle bundle = new Bundle();
                bundle.putString("dialog_title", "注销登录");
                bundle.putString("dialog_content", "确定要注销登录吗?");
                ((LadygoActivity) getActivity()).showLogoutTipFragment(bundle);

                JUT.click(getActivity(), JParamBuilder.make(UTCtrlParam.SETTING_BTN_Logout));

            }
        });
    }

}
