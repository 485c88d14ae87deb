/*
 * A developer screen that lets a tester switch the backend environment, toggle the payment
 * environment flag, post a sample push notification, open a URL through page routing and flip the
 * network mock flag. onCreateView binds the views and restores the saved item id and URL from the
 * activity's private preferences. onActivityCreated then attaches the click handlers, and
 * onDestroyView writes the edited text back under the same keys. The mock flag lives in default
 * shared preferences under MOCKABLE_KEY, and setNetRequestMockalbe keeps the button label in step
 * with it. switchEnv saves the new mode, resets user and SDK state, clears caches, then restarts
 * after three seconds.
 */
package com.taobao.ladygo.android.ui.settings;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alibaba.akita.util.Log;
import com.taobao.jusdk.Ju;
import com.taobao.jusdk.config.AppConfig;
import com.taobao.jusdk.config.EnvConfig;
import com.taobao.jusdk.miscdata.MiscDataManager;
import com.taobao.jusdk.model.AgooMsg;
import com.taobao.jusdk.util.ServerTimeSynchronizer;
import com.taobao.ladygo.android.LadygoApp;
import com.taobao.ladygo.android.R;
import com.taobao.ladygo.android.ui.common.LadygoActionBar;
import com.taobao.ladygo.android.ui.common.LadygoFragment;
import com.taobao.ladygo.android.ui.main.SplashActivity;
import com.taobao.ladygo.android.ui.webview.LadygoWindVaneActivity;
import com.taobao.ladygo.android.utils.PageUtil;
import com.taobao.ladygo.android.utils.StringUtil;

import mtopsdk.mtop.global.SwitchConfig;

/**
 * lady go 沙盒环境切换页面
 */
public class DeveloperFragment extends LadygoFragment {

    /**
     * Key in the default shared preferences; when it is absent, isNetRequestMockalbe reports true,
     * so a fresh install starts in the mockable state.
     */
    private static final String MOCKABLE_KEY = "net_request_mockable";

    private EditText utdidString;

    private RelativeLayout rl_env_daily; // 日常环境
    private RelativeLayout rl_env_predeploy; // 预发环境
    private RelativeLayout rl_env_production; // 生产

    private View rl_env_usertrack;

    private ToggleButton tbtnMinipay; // 支付宝环境

    private EditText etJuId; // 商品查询
    private Button btnFindItem;
    private EditText etUrl;
    private Button btnGoWindvane;

    private Button btnSpdyLow;

    public DeveloperFragment() {
        Log.v("fragment", "fragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_setting_developer, null);
        rl_env_daily = (RelativeLayout) view.findViewById(R.id.rl_env_daily);
        rl_env_predeploy = (RelativeLayout) view.findViewById(R.id.rl_env_predeploy);
        rl_env_production = (RelativeLayout) view.findViewById(R.id.rl_env_production);

        rl_env_usertrack = view.findViewById(R.id.rl_env_usertrack);

        tbtnMinipay = (ToggleButton) view.findViewById(R.id.minipay);

        utdidString = (EditText) view.findViewById(R.id.utdid_text);

        // Shows the current utdid and the process-wide payment flag, so the screen reflects state
        // at the moment it is created.
        utdidString.setText(Ju.getInstance().getJuUser().utdid);
        tbtnMinipay.setChecked(EnvConfig.useMinipay);

        Button btn = (Button) view.findViewById(R.id.notify);
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                notifier();
            }
        });

        // ju id
        etJuId = (EditText) view.findViewById(R.id.et_devJuId);
        // Uses preferences scoped to the hosting activity; onDestroyView writes the same "item_id"
        // and "entry_url" keys back to them.
        SharedPreferences sp = getActivity().getPreferences(Activity.MODE_PRIVATE);
        String storedId = sp.getString("item_id", "");
        if (!StringUtil.isEmpty(storedId)) {
            etJuId.setText(storedId);
        }
        btnFindItem = (Button) view.findViewById(R.id.btn_devFindItem);

        // url
        etUrl = (EditText) view.findViewById(R.id.et_url);
        String url = sp.getString("entry_url", "");
        if (!StringUtil.isEmpty(url)) {
            etUrl.setText(url);
        }
        btnGoWindvane = (Button) view.findViewById(R.id.btn_goWindVane);

        btnSpdyLow = (Button) view.findViewById(R.id.jhs_btn_spdyLow);

        // Reading the flag and writing it straight back stores the default true on first open and
        // sets the button label; this must follow the btnSpdyLow lookup because both helpers take
        // their context from that button.
        boolean mockable = isNetRequestMockalbe();

        setNetRequestMockalbe(mockable);

        return view;
    }

    private boolean isNetRequestMockalbe() {
        return PreferenceManager.getDefaultSharedPreferences(btnSpdyLow.getContext()).getBoolean(MOCKABLE_KEY, true);
    }

    private void setNetRequestMockalbe(boolean mockalbe) {
        SharedPreferences sh = PreferenceManager.getDefaultSharedPreferences(btnSpdyLow.getContext());
        // apply writes asynchronously, so the label below updates without waiting for the write to
        // finish.
        sh.edit().putBoolean(MOCKABLE_KEY, mockalbe).apply();
        if (mockalbe) {
            btnSpdyLow.setText("spdy状态:已降级,可以mock");
        } else {
            btnSpdyLow.setText("spdy状态:开启未降级");
        }
    }

    /**
     * Builds a fixed sample message and wraps it in an intent to MsgActivity under the "msg"
     * extra. With request code 0 and FLAG_CANCEL_CURRENT, any earlier pending intent is replaced,
     * so the new extras are delivered.
     */
    public void notifier() {
        Intent intent = new Intent(getLadygoActivity(),MsgActivity.class);
        final AgooMsg msg = new AgooMsg();
        msg.text = "jlajflajflajflalfl";
        msg.ticker = "11111111";
        msg.title = "22222222";
        msg.url = "usercollect-remind";
        intent.putExtra("msg", msg);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(getActivity(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        Notification notification = null;
        // Notification.Builder.build needs API 16, so older devices use the constructor and
        // setLatestEventInfo path instead.
        if (Build.VERSION.SDK_INT < 16) {
            // The timestamp comes from the server-synchronised clock rather than the device clock.
            notification = new Notification(R.drawable.notification_small_icon, msg.text, ServerTimeSynchronizer.getLocalServTime());
            notification.defaults |= Notification.DEFAULT_ALL;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.setLatestEventInfo(getActivity(), msg.title, msg.text, contentIntent);
        } else {
            notification = new Notification.Builder(getActivity())
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setContentTitle(msg.title)
                    .setContentText(msg.text)
                    .setSmallIcon(R.drawable.notification_small_icon)
                    .setLargeIcon(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.notification_big_icon))
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true)
                    .build();
        }
        NotificationManager mNotificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 1 means repeated taps replace the same notification instead of stacking new
        // ones.
        mNotificationManager.notify(1, notification);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Listeners are attached here because the fields they use were assigned in onCreateView,
        // which runs first.
        super.onActivityCreated(savedInstanceState);
        /** 选择日常环境 */
        rl_env_daily.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                switchEnv(AppConfig.RunMode.DAILY, getActivity());
            }
        });

        /** 选择预发环境 */
        rl_env_predeploy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchEnv(AppConfig.RunMode.PREDEPLOY, getActivity());
            }
        });

        /** 选择正式环境 */
        rl_env_production.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                switchEnv(AppConfig.RunMode.PRODUCTION, getActivity());
            }
        });

        /** 使用支付宝环境 */
        tbtnMinipay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // By the time onClick runs, the toggle has already flipped, so isChecked gives the
                // new state to store in the static flag.
                EnvConfig.useMinipay = tbtnMinipay.isChecked();
            }
        });

        btnFindItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        btnGoWindvane.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The URL is trimmed, then handed to PageUtil.startByUrl, which picks the target
                // page.
                String url = etUrl.getText().toString().trim();
                PageUtil.startByUrl(getActivity(), url);
            }
        });

        btnSpdyLow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Inverts the stored flag and persists it. For example, stored true becomes false,
                // the label reads as not downgraded, and both the SPDY and SPDY-SSL switches are
                // turned on.
                boolean mockable = isNetRequestMockalbe();

                mockable = mockable ? false : true;

                setNetRequestMockalbe(mockable);

                // When mockable, both global SPDY switches are turned off, so mtop requests stop
                // using SPDY.
                if (mockable) {
                    //closed
                    SwitchConfig.getInstance().setGlobalSpdySslSwitchOpen(false);
                    SwitchConfig.getInstance().setGlobalSpdySwitchOpen(false);
                } else {
                    //open
                    SwitchConfig.getInstance().setGlobalSpdySslSwitchOpen(true);
                    SwitchConfig.getInstance().setGlobalSpdySwitchOpen(true);
                }

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only non-empty fields are written, so clearing a field keeps its previous saved value
        // instead of erasing it; commit writes synchronously before the view goes away.
        SharedPreferences sp = getActivity().getPreferences(Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        String id = etJuId.getText().toString().trim();
        if (!StringUtil.isEmpty(id)) {
            editor.putString("item_id", id);
        }

        String url = etUrl.getText().toString().trim();
        if (!StringUtil.isEmpty(url)) {
            editor.putString("entry_url", url);
        }
        editor.commit();
    }

    @Override
    protected void onJuActionBarUpdate(LadygoActionBar juActionBar) {
        // Sets the action bar title and routes its back button to the activity's normal back
        // handling.
        juActionBar.setJuActionBarMode(LadygoActionBar.LadygoActionBarMode.MODE_LEFT_TEXT_RIGHT);
        juActionBar.setCenterText(getString(R.string.develop_egg));
        juActionBar.setBackButton(new OnClickListener() {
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
     * 一键切换环境
     *
     * @param mode     目标环境
     * @param activity 当前 activity
     */
    public static void switchEnv(AppConfig.RunMode mode, final Activity activity) {
        // The new mode is persisted first, so the user reset, mtop re-initialisation and cache
        // clearing that follow all run against the chosen environment.
        EnvConfig.setRunModeAndSave(mode, LadygoApp.getApp());
        LadygoApp.getJu().getJuUser().reset();
        LadygoApp.getApp().initMtopSdk();
        // 清除所有缓存
        MiscDataManager.getInstance(LadygoApp.getApp()).clearAllCache();
        // The toast uses the application context, so it can still show after the activity is left
        // behind.
        Toast.makeText(LadygoApp.getApp(), "进程将被重启", Toast.LENGTH_SHORT).show();

        // 修改环境后，杀死自己进程
        final Handler mainHandler = new Handler(activity.getMainLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The splash start is requested before the process is killed, so the next launch
                // begins from the splash screen. The kill also ensures no static state from the
                // old environment survives.
                if (activity != null) {
                    Intent intent = new Intent(activity, SplashActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                }
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        };
        mainHandler.postDelayed(runnable, 3 * 1000);
    }

    /**
     * Opens the web container with the URL in the "entry_url" extra. The null check avoids
     * starting it when the fragment is no longer attached.
     */
    private void startWindVaneActivity(String url) {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), LadygoWindVaneActivity.class);
            intent.putExtra("entry_url", url);
            startActivity(intent);
        }
    }
}
