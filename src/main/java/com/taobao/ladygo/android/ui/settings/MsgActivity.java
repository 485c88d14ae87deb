/*
 * Handles a tapped notification. If the intent carries an AgooMsg under "msg", its url is opened
 * through PageUtil, with MainActivity as the fallback, and then the activity finishes.
 */
package com.taobao.ladygo.android.ui.settings;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.akita.util.Log;
import com.taobao.jusdk.model.AgooMsg;
import com.taobao.ladygo.android.ui.common.LadygoActivity;
import com.taobao.ladygo.android.ui.main.MainActivity;
import com.taobao.ladygo.android.utils.PageUtil;

import java.io.Serializable;

/**
 * 这个类用于承载系统通知栏点击后处理跳转逻辑
 * 如果你的消息需要根据不同消息内容做不同处理、显示不同界面等，需要在此类作处理
 * 默认实现为：读到什么url，就跳转到什么路由所对应界面
 *
 */
public class MsgActivity extends LadygoActivity {
    private static String TAG = MsgActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // 处理完逻辑后，这个 Activity 就没用了
        if (handleIntent()) {
            finish();
        }

    }

    /**
     * 在这个方法写你的实现逻辑
     * @return 是否已处理通知消息
     */
    private boolean handleIntent() {
        // Becomes true only when a message was present; without one the activity stays open.
        boolean isNotApp = false;
        Serializable msgObj = getIntent().getSerializableExtra("msg");
        if (msgObj != null) {
            // The extra must be an AgooMsg; any other Serializable throws ClassCastException.
            AgooMsg msg = (AgooMsg) msgObj;
            Log.i(TAG, "处理消息："+msg);

            // A null url, or a false return from PageUtil.startByUrl, falls back to opening
            // MainActivity.
            if (!readAndParseMsg(msg)) {
                startActivity(new Intent(this, MainActivity.class));
            }
            
            isNotApp = true;
        }
        return isNotApp;
    }

    
    private boolean readAndParseMsg(AgooMsg msg) {
      return msg != null && msg.url != null && PageUtil.startByUrl(this, msg.url);
    }
}
