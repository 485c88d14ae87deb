/*
 * Holds the web-resource caching settings read from JSON: whether caching is on, a version number,
 * an extension list and a set of cache rules. A default instance is built from a bundled asset
 * file when the class loads. getsInstance serves that default until update installs a parsed
 * config with a higher version. parse builds a fresh config from a JSON string and returns null
 * when the JSON is malformed.
 */
package com.taobao.ju.android.web;

import android.content.Context;
import android.content.res.AssetManager;

import com.taobao.ju.android.common.Globals;
import com.taobao.ju.android.common.util.LogUtil;
import com.taobao.ju.android.common.util.StreamUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CacheConfig {

    private static final String ASSET_CONFIG_FILE = "web_resource_pref.json";
    /**
     * Built during class initialisation, so Globals must already hold a context before this class
     * is first used.
     */
    private static final CacheConfig DEFAULT_CONFIG = new CacheConfig(true);
    
    private static CacheConfig sInstance;

    public boolean cacheOn = true;
    public int version = 0;
    public String[] contentTypeList = {"javascript", "css"};
    public String suffixList;
    public Set<WebCacheRule> cacheRules = new HashSet<WebCacheRule>();

    private CacheConfig() {
    }

    private CacheConfig(boolean parseAsset) {
        if (parseAsset) {
            parseAssetConfig();
        }
    }

    /**
     * Falls back to the asset-based default when no config has been installed or when update was
     * last given null.
     */
    public static CacheConfig getsInstance() {
        return sInstance != null ? sInstance : DEFAULT_CONFIG;
    }

    private void parseAssetConfig() {
        Context globalContext = Globals.getGlobalContext();
        AssetManager manager = globalContext.getAssets();
        try {
            InputStream inputStream = manager.open(ASSET_CONFIG_FILE);
            String json = new String(StreamUtil.streamToByteArray(inputStream), "utf-8");
            parseConfig(json);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Missing keys get org.json defaults: enabled becomes false, version becomes 0 and extensions
     * becomes an empty string. On a JSON error, fields set before the failure keep their new
     * values and the method returns false. Each successful call adds one more rule to cacheRules,
     * because neither rule class overrides equals.
     */
    public boolean parseConfig(String json) {
        boolean parsed = true;
        try {
            JSONObject jsonObject = new JSONObject(json);
            cacheOn = jsonObject.optBoolean("enabled");
            version = jsonObject.optInt("version");
            suffixList = jsonObject.optString("extensions", "");
            JSONArray optJSONArray = jsonObject.optJSONArray("whitelist");

            String[] whites = null;
            if (optJSONArray != null) {
                whites = new String[optJSONArray.length()];
                for (int i = 0; i < optJSONArray.length(); i++) {
                    whites[i] = optJSONArray.optString(i);
                }
            }

            JSONArray blackListArray = jsonObject.optJSONArray("blacklist");
            String[] blacklists = null;
            if (blackListArray != null) {
                blacklists = new String[blackListArray.length()];
                for (int i = 0; i < blacklists.length; i++) {
                    blacklists[i] = blackListArray.optString(i);
                }
            }

            PrefixWebCacheRule prefixWebCacheRule =
                    PrefixWebCacheRule.createPrefixWebCacheRule(blacklists, whites);

            cacheRules.add(prefixWebCacheRule);

        } catch (JSONException e) {
            LogUtil.e("error", e);
            parsed = false;
        }
        return parsed;
    }

    public static void update(CacheConfig newConfig) {
        // Example: with version 3 installed, a new config of version 3 or 2 is ignored and one of
        // version 4 replaces it. A null newConfig always clears the installed config, which
        // restores the default.
        if (sInstance == null || newConfig == null || sInstance.version < newConfig.version) {
            sInstance = newConfig;
        }
    }

    public static CacheConfig parse(String json) {
        CacheConfig config = new CacheConfig();
        boolean parsed = config.parseConfig(json);
        return parsed ? config : null;
    }
}
