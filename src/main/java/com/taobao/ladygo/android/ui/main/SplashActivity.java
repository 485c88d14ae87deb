/*
 * Launch activity that shows a saved splash picture, adds a desktop shortcut the first time, and
 * then opens MainActivity. The picture's file name and display time come from settings
 * preferences. Without a name or an existing file, nothing is shown and the delay is 0. After the
 * delay, the next screen starts with the auth code and app id copied from the launch intent, and
 * the splash finishes.
 */
package com.taobao.ladygo.android.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.taobao.jusdk.config.SharedPrefNames;
import com.taobao.ladygo.android.CachedVariables;
import com.taobao.ladygo.android.LadygoApp;
import com.taobao.ladygo.android.R;
import com.taobao.ladygo.android.config.LadygoConstants;
import com.taobao.ladygo.android.utils.FileUtil;
import com.taobao.ladygo.android.utils.SharedPreferencesUtil;

import java.io.File;

/**
 * 启动页: shows the splash picture LadygoIntentService saved (SPLASH_FILENAME, shown for
 * SPLASH_DURATION ms), adds the desktop shortcut once unless CLOSE_SHORTCUT_STATUS is set, then
 * opens MainActivity with the launch intent's Alipay login extras and finishes.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout's root must be an ImageView, since it is cast to one when a picture is shown.
        View view = View.inflate(this, R.layout.ac_splash, null);
        setContentView(view);

        CachedVariables cached = LadygoApp.getApp().getCachedVariables();
        if (!cached.getCloseShortcutStatus()) {
            addShortcut();
            // Set right after the broadcast, so the shortcut is only sent on the first launch.
            cached.setCloseShortcutStatus(true);
        }

        // A delay of 0 still posts, so MainActivity starts right after onCreate returns.
        long duration = 0;
        String fileName = SharedPreferencesUtil.getString(SharedPrefNames.SP_SETTING,
                SharedPrefNames.SETTING_SPLASH_FILENAME);
        if (fileName != null) {
            File file = new File(FileUtil.getFolderPath(FileUtil.FOLDER_SPLASH), fileName);
            // A name whose file is missing shows nothing and keeps the delay at 0.
            if (file.exists()) {
                ((ImageView) view).setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
                // The saved display time is used only when the picture exists.
                duration = SharedPreferencesUtil.getLong(SharedPrefNames.SP_SETTING,
                        SharedPrefNames.SETTING_SPLASH_DURATION, 0L);
            }
        }
        // Created on the main thread, so the Runnable runs there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                // An extra missing from the launch intent is copied as null.
                intent.putExtra(LadygoConstants.KEY_AUTH_CODE, getIntent().getStringExtra(LadygoConstants.KEY_AUTH_CODE));
                intent.putExtra(LadygoConstants.KEY_APP_ID, getIntent().getStringExtra(LadygoConstants.KEY_APP_ID));
                startActivity(intent);
                // Finishing keeps the splash out of the back stack.
                finish();
            }
        }, duration);
    }

    private void addShortcut() {
        // The shortcut reopens this activity as a launcher start.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(this, SplashActivity.class);
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(this, R.drawable.ic_launcher));
        // Asks the launcher not to add the shortcut a second time.
        shortcut.putExtra("duplicate", false);
        sendBroadcast(shortcut);
    }
}
