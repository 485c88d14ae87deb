/*
 * Persists the last login's username, sid, token and password in the app's default
 * SharedPreferences, keeping the password only as a Blowfish-encrypted value. Creating an instance
 * restores the stored values, so saveDataToLocal loads first and then overwrites the fields before
 * storing. The encryption key is derived from a random base value kept in a separate preferences
 * file, and restoring first converts any plain-text password under the password key into the
 * encrypted form. Store, restore and clear each catch exceptions and log them instead of passing
 * them on.
 */
package com.taobao.jusdk.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.akita.util.Log;
import com.taobao.jusdk.util.BlowfishUtils;
import com.taobao.jusdk.util.StringUtil;

import java.util.UUID;

public class LocalUser {
    public static final String TAG = "LocalUser";

    public String username = "";
    public String password = "";
    public String sid = "";
    // mtop app token
    public String token = "";

    private static final String USERNAME_KEY = "username";
    private static final String PASSWORD_KEY = "password";
    private static final String PASSWORD_HASH_KEY = "code_hash";
    private static final String PASSWORD_K_KEY = "push_happy_key";
    private static final String SID_KEY = "sid";
    private static final String TOKEN = "token";

    /**
     * The application context taken in the constructor; every preference read and write goes
     * through it.
     */
    private Context context;

    private LocalUser(Context context) {
        this.context = context.getApplicationContext();
        restoreLocalUser();
    }

    public static LocalUser loadLocalData(Context context) {
        return new LocalUser(context);
    }

    /**
     * The new instance first restores the stored values, then username, password and sid are
     * replaced; an empty token keeps the stored one, so a save without a token does not erase it.
     */
    public static void saveDataToLocal(Context context,
                                       String username,
                                       String password,
                                       String sid,
                                       String token) {
        LocalUser localUser = new LocalUser(context);
        localUser.username = username;
        localUser.password = password;
        localUser.sid = sid;
        if (!StringUtil.isEmpty(token)) {
            localUser.token = token;
        }

        localUser.storeLocalUser();
    }

    /**
     * Username, sid and token are written in one batch and the password separately under the
     * encrypted key; apply updates memory at once and writes to disk in the background.
     */
    public void storeLocalUser() {
        try {
            SharedPreferences shp = getDefaultSHP();
            shp.edit().putString(USERNAME_KEY, username)
                    .putString(SID_KEY, sid)
                    .putString(TOKEN, token).apply();

            trickyStorePassword(password);
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }

    }

    /**
     * On failure username, password and sid are reset to empty, while token keeps whatever was
     * read before the failure.
     */
    public void restoreLocalUser() {
        try {
            SharedPreferences shp = getDefaultSHP();
            username = shp.getString(USERNAME_KEY, "");
            sid = shp.getString(SID_KEY, "");
            token = shp.getString(TOKEN, "");

            password = trickyRestorePassword();
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
            username = "";
            password = "";
            sid = "";
        }

    }

    /**
     * Removes the stored fields and the encrypted password but leaves the base key in
     * push_key_storage, so a later store reuses it; the in-memory fields are not cleared.
     */
    public void clearLocalUser() {
        try {
            SharedPreferences shp = getDefaultSHP();
            shp.edit()
                    .remove(USERNAME_KEY)
                    .remove(SID_KEY)
                    .remove(TOKEN)
                    .remove(PASSWORD_HASH_KEY).apply();

        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
    }

    private SharedPreferences getPushKeyStorageSHP() {
        // Returns null when there is no context.
        return context != null ? context.getSharedPreferences("push_key_storage", Context.MODE_PRIVATE) : null;
    }

    private SharedPreferences getDefaultSHP() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Encrypts with the key derived by getKstrIfNoThenCreate, so a restore must derive the same
     * key to read it back.
     */
    private void trickyStorePassword(String password) {
        String k = getKstrIfNoThenCreate();
        String hash = BlowfishUtils.encryptBlowfish(password, k);
        getDefaultSHP().edit().putString(PASSWORD_HASH_KEY, hash).apply();
    }


    private String trickyRestorePassword() {
        // Converting first means a plain-text password still under the password key is encrypted
        // and removed before the encrypted value is read. An empty stored value returns an empty
        // string without deriving the key.
        oldVersionPasswordConvert();
        SharedPreferences shp = getDefaultSHP();
        String hash = shp.getString(PASSWORD_HASH_KEY, "");
        if (!TextUtils.isEmpty(hash)) {
            String k = getKstrIfNoThenCreate();
            String password = BlowfishUtils.decryptBlowfish(hash, k);
            return password;
        } else {
            return "";
        }
    }

    /**
     * A base key found in the default preferences is moved into push_key_storage; when none exists
     * anywhere, a new one is made as the MD5 hex of a random UUID and saved. The returned key is
     * the MD5 of that base plus the "salt" suffix, not the stored base itself. On any exception a
     * fixed string is returned instead.
     */
    private String getKstrIfNoThenCreate() {
        try {
            SharedPreferences shp = getPushKeyStorageSHP();
            SharedPreferences shpDefault = getDefaultSHP();
            String oriK_default = shpDefault.getString(PASSWORD_K_KEY, "");
            if (!TextUtils.isEmpty(oriK_default)) {
                //如果之前在默认地shp中存储了key，搬到新的shp中去
                shp.edit().putString(PASSWORD_K_KEY, oriK_default).apply();
                shpDefault.edit().remove(PASSWORD_K_KEY).apply();
            }

            String oriK = shp.getString(PASSWORD_K_KEY, "");
            if (TextUtils.isEmpty(oriK)) {
                String newK = UUID.randomUUID().toString();
                oriK = BlowfishUtils.DigestUtils.md5Hex(newK);
                shp.edit().putString(PASSWORD_K_KEY, oriK).apply();
            }
            return BlowfishUtils.DigestUtils.md5Hex(oriK + "salt");
        } catch (Exception e) {
            e.printStackTrace();
            return "finally_that_is_k";
        }
    }

    /**
     * Runs on every restore; once the plain value has been removed, later calls find nothing and
     * do nothing.
     */
    private void oldVersionPasswordConvert() {
        try {
            SharedPreferences shp = getDefaultSHP();
            String password = shp.getString(PASSWORD_KEY, "");
            if (!TextUtils.isEmpty(password)) {
                trickyStorePassword(password); // 初次加密
                // 删除旧的明文密码
                shp.edit().remove(PASSWORD_KEY).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
